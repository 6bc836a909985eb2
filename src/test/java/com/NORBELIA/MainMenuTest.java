/*
 * Checks the main menu reached by HostTest.toMainMenu, where game.unit is a mainMenu and
 * GameCanvas.currentState is 21. Tests move the selection either by keys or by writing
 * currentSelect directly. Center opens an entry and soft right goes back. Outgoing links are read
 * from the shadow activity's next started intent, and the exit question from Robolectric's latest
 * alert dialog. Volume is checked on the shared GameCanvas.soundPlay, which the tests expect to
 * drop its player once volume reaches 0.
 */
package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

public class MainMenuTest extends HostTest {
	/**
	 * The unit is read afresh on each call rather than kept in a field, since game.unit is the
	 * live value after every key.
	 */
	mainMenu menu() {
		return (mainMenu) game.unit;
	}

	@Test
	public void entriesWrapAndEachOpens() {
		toMainMenu();
		assertEquals(21, GameCanvas.currentState);
		// Up from the first entry wraps to the last, index 6, whose center press opens Game.url.
		// Down from 6 wraps back to 0.
		keys(KEYCODE_DPAD_UP);
		assertEquals(6, menu().currentSelect);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(Game.url, shadowOf(activity).getNextStartedActivity().getDataString());
		keys(KEYCODE_DPAD_DOWN);
		assertEquals(0, menu().currentSelect);
		// Expected state for entries 0 to 5 in order. The -1 marks entry 1, which is skipped
		// because it starts a new game rather than opening a page.
		int[] states = { 122, -1, 80, 78, 79, 93 };
		for (int i = 0; i < states.length; i++) {
			if (states[i] == -1) {
				continue;
			}
			menu().currentSelect = i;
			keys(KEYCODE_DPAD_CENTER);
			assertEquals(states[i], GameCanvas.currentState);
			// Entry 5 is left out of the soft-right check, because soft right on that page
			// finishes the activity.
			if (i < 5) {
				keys(KEYCODE_SOFT_RIGHT);
				assertEquals(21, GameCanvas.currentState);
			}
		}
	}

	@Test
	public void emptySlotsAskForANewGame() {
		toMainMenu();
		// Entry 0 opens three save slots, each an empty string when nothing is stored. Up from
		// slot 0 wraps to slot 2.
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(122, GameCanvas.currentState);
		assertArrayEquals(new String[] { "", "", "" }, GameCanvas.savestr);
		keys(KEYCODE_DPAD_UP);
		assertEquals(2, GameCanvas.savesel);
		keys(KEYCODE_DPAD_CENTER);
		// An empty slot raises a yes/no hint in state 8. Soft right declines back to the slots;
		// center then soft left accepts and starts the story with gameTime 0.
		assertEquals(8, GameCanvas.currentState);
		assertEquals("没有记录，是否开始新游戏？", GameCanvas.hintStr);
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals(122, GameCanvas.currentState);
		keys(KEYCODE_DPAD_CENTER, KEYCODE_SOFT_LEFT);
		assertEquals(CanvasID.GAME_INTRO_CANVAS, game.canvasID);
		assertEquals(0, GameCanvas.gameTime);
	}

	@Test
	public void volumeStepsAndLeavingRestartsOrStopsTheMusic() {
		toMainMenu();
		// Entry 2 is the volume page, starting at 0 since toMainMenu turned music off. Each right
		// press adds 20, so two presses give 40, and five more stop at 100 instead of 140.
		menu().currentSelect = 2;
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
		assertEquals(40, GameCanvas.musicVolume);
		for (int i = 0; i < 5; i++) {
			keys(KEYCODE_DPAD_RIGHT);
		}
		assertEquals(100, GameCanvas.musicVolume);
		// Confirming returns to 21 with track 3 playing at volume 100. Pausing and resuming the
		// activity stops and restarts the player.
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(21, GameCanvas.currentState);
		assertTrue(GameCanvas.soundPlay.player.isPlaying());
		assertEquals(3, GameCanvas.soundPlay.track);
		assertEquals(100, GameCanvas.soundPlay.volume);
		controller.pause();
		assertFalse(GameCanvas.soundPlay.player.isPlaying());
		controller.resume();
		assertTrue(GameCanvas.soundPlay.player.isPlaying());
		keys(KEYCODE_DPAD_CENTER);
		// Six left presses from 100 bottom out at 0, since five would already get there. Leaving
		// with soft right then drops the player.
		for (int i = 0; i < 6; i++) {
			keys(KEYCODE_DPAD_LEFT);
		}
		assertEquals(0, GameCanvas.musicVolume);
		keys(KEYCODE_SOFT_RIGHT);
		assertNull(GameCanvas.soundPlay.player);
	}

	@Test
	public void helpAndAboutShowTheirTextsAndScroll() {
		toMainMenu();
		menu().currentSelect = 3;
		// Entry 3 is help. Down moves the line from 0 to 1, and two ups go to 0 and then wrap to
		// the last line.
		keys(KEYCODE_DPAD_CENTER);
		assertTrue(GameCanvas.hintStr.contains("操作说明"));
		int lines = mainMenu.itemIntroArray.length;
		assertTrue(lines > 9);
		keys(KEYCODE_DPAD_DOWN);
		assertEquals(1, mainMenu.currentItemIntroSelected);
		keys(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
		assertEquals(lines - 1, mainMenu.currentItemIntroSelected);
		keys(KEYCODE_SOFT_RIGHT);
		menu().currentSelect = 4;
		// Entry 4 shows a different text in state 79.
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(79, GameCanvas.currentState);
		assertTrue(mainMenu.itemIntroArray[0].startsWith("本游戏"));
	}

	@Test
	public void aRecommendationScrollsAndItsKeysEndTheProgram() {
		toMainMenu();
		// Entry 5 is the recommendation page in state 93. Its text matches one of the two intro
		// texts, and txtY falls by one per frame, so five frames lower it by 5.
		menu().currentSelect = 5;
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(93, GameCanvas.currentState);
		assertTrue(mainMenu.introArray[0].startsWith(menu().txtArray[0]) || mainMenu.introArray[1].startsWith(menu().txtArray[0]));
		int y = menu().txtY;
		frames(5);
		assertEquals(y - 5, menu().txtY);
		// Soft right finishes the activity without opening anything. Center afterwards still opens
		// gotoUrl.
		keys(KEYCODE_SOFT_RIGHT);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(menu().gotoUrl, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeTheProgramEnds() {
		toMainMenu();
		// Back raises a dialog. The negative button only closes it, while the positive one sets
		// game.isexit and finishes the activity. Idling the looper lets work posted by each click
		// run before the checks.
		key(KEYCODE_BACK);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(activity.isFinishing());
		key(KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isexit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeKeysWorkOnlyAfterTheSoundPrompt() {
		// Before the sound prompt, volume up is ignored. After it, each press moves volume by 20,
		// and reaching 0 drops the player.
		frames(1);
		key(KEYCODE_VOLUME_UP);
		assertEquals(0, GameCanvas.musicVolume);
		toMainMenu();
		key(KEYCODE_VOLUME_UP);
		assertEquals(20, GameCanvas.musicVolume);
		assertTrue(GameCanvas.soundPlay.player.isPlaying());
		key(KEYCODE_VOLUME_DOWN);
		assertEquals(0, GameCanvas.musicVolume);
		assertNull(GameCanvas.soundPlay.player);
	}
}
