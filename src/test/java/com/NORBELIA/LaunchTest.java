/*
 * Walks the program from launch to the main menu using the HostTest helpers. One frame puts a
 * GameLogo in game.unit. Center presses, or 66 idle frames, advance each logo, and a further frame
 * loads the data tables and reaches the sound prompt. A soft key there either starts music at
 * volume 40 or leaves it at 0. The last test instead fires the fake surface's callbacks and polls
 * the static GameCanvas.currentState, because the game's own thread advances it there, not tick.
 */
package com.NORBELIA;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.view.KeyEvent;
import android.view.SurfaceHolder;

public class LaunchTest extends HostTest {
	@Test
	public void logosThenLoadingThenSoundPromptThenMainMenu() {
		frames(1);
		assertEquals(92, GameCanvas.currentState);
		GameLogo logo = (GameLogo) game.unit;
		assertEquals(0, logo.currentCount);
		assertNotNull(logo.imgLogo[0]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		assertEquals(1, logo.currentCount);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Two frames after the second press are enough for loading to finish, with state 0 on the
		// menu canvas.
		frames(2);
		// every table loaded, the bar run to its end
		assertEquals(8, monster.monsters.length);
		assertEquals(7, item.itemType.length);
		assertEquals(12, magicApp.magicArray.length);
		assertEquals(3, GameCanvas.mtree.length);
		assertEquals(17, GameCanvas.achiev.length);
		assertNotNull(GameCanvas.mapManTypeArray);
		assertNotNull(GameCanvas.manAttArray);
		assertNotNull(GameCanvas.taskVec);
		assertNotNull(GameCanvas.mapData);
		assertNotNull(GameCanvas.littleGame);
		assertNotNull(GameCanvas.mapValue);
		assertNotNull(GameCanvas.loadingHint);
		assertNotNull(monsterApp.monsterImgArray);
		assertEquals(2, mainMenu.introArray.length);
		assertEquals("http://localhost/more", Game.url);
		assertTrue(game.moveStep >= Game.screenw - 63);
		assertEquals(0, GameCanvas.currentState);
		assertEquals(CanvasID.GAME_MENU, game.canvasID);

		// Soft left answers the prompt with music on, at volume 40 in state 15. Forty frames later
		// the menu state 21 is reached.
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(40, GameCanvas.musicVolume);
		assertTrue(GameCanvas.soundPlay.player.isPlaying());
		assertEquals(15, GameCanvas.currentState);
		frames(40);
		assertEquals(21, GameCanvas.currentState);
	}

	@Test
	public void noTurnsTheMusicOff() {
		frames(1);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		// Soft right answers the prompt with music off: volume 0 and no player at all, so the null
		// is the expected result.
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(0, GameCanvas.musicVolume);
		assertNull(GameCanvas.soundPlay.player);
	}

	@Test
	public void logosPassByThemselves() {
		// Without keys each logo lasts 66 frames: after 66 the count is 1, and 66 more plus one
		// frame reach state 0.
		frames(66);
		assertEquals(1, ((GameLogo) game.unit).currentCount);
		frames(66);
		frames(1);
		assertEquals(0, GameCanvas.currentState);
	}

	@Test
	public void theLoopRunsOnItsOwnThreadOnceTheSurfaceIsThere() throws Exception {
		SurfaceHolder holder = game.getHolder();
		// Calling every registered surfaceCreated callback by hand is what gets game.thread
		// running here.
		for (SurfaceHolder.Callback c : shadowOf(game).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		long end = System.currentTimeMillis() + 10000;
		// The loop runs on that thread, so the test polls the static state for up to ten seconds
		// instead of calling tick.
		while (System.currentTimeMillis() < end && GameCanvas.currentState != 92) {
			Thread.sleep(20);
		}
		assertEquals(92, GameCanvas.currentState);
		Thread t = game.thread;
		// stopthread must end the thread within two seconds and leave the activity finishing.
		game.stopthread();
		t.join(2000);
		assertFalse(t.isAlive());
		assertTrue(activity.isFinishing());
	}
}
