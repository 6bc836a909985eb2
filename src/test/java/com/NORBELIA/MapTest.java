/*
 * Plays the world map reached through HostTest.toMap, with GameCanvas as game.unit and mainMan as
 * the hero moving in 16-pixel tiles. Tests steer the hero by keys, taps or by writing currentX,
 * currentY and GameCanvas.rnd directly. They reach people through talkTo, which stands the hero
 * below an objVec entry and presses center. Talks run as TALK and hint states and fights as
 * BATTLE, with winBattle forcing a quick win. Saves are reloaded by setting nextCanvasID to
 * LOAD_GAME and running 45 frames, after which game.unit is a new GameCanvas that must be read
 * again.
 */
package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class MapTest extends HostTest {
	@Test
	public void aNewGameTellsTheStoryThenShowsTheMap() {
		toMainMenu();
		// Entry 1 of the menu starts a new game: the intro canvas shows the story, center skips
		// it, and 45 frames later the map is up with three level-1 monsters at full life, IDs 0 to
		// 2, and no money.
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		assertEquals(CanvasID.GAME_INTRO_CANVAS, game.canvasID);
		frames(15);
		assertTrue(mainMenu.itemIntroArray[0].startsWith("很久以前"));
		key(KEYCODE_DPAD_CENTER);
		frames(45);
		GameCanvas gc = (GameCanvas) game.unit;
		assertEquals(CanvasID.GAME_CANVAS, game.canvasID);
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		assertEquals(3, gc.allMonsterVec.size());
		for (int i = 0; i < 3; i++) {
			monster m = (monster) gc.allMonsterVec.elementAt(i);
			assertEquals(i, m.monsterID);
			assertEquals(1, m.level);
			assertEquals(m.maxLife, m.currentLife);
		}
		assertEquals(0, GameCanvas.money);
		assertNotNull(GameCanvas.imgMapBuffer1);
		int t = GameCanvas.gameTime;
		// gameTime rises by 2 over 30 frames, about one unit per 15 frames.
		frames(30);
		assertEquals(t + 2, GameCanvas.gameTime);
	}

	@Test
	public void theHeroWalksByTilesWhereTheMapIsFree() {
		GameCanvas gc = toMap();
		// A fixed seed and an empty appearMonsterVec make the walks below repeat the same way each
		// run.
		GameCanvas.rnd = new Random(3);
		gc.appearMonsterVec.removeAllElements();
		int x = gc.mainMan.currentX, y = gc.mainMan.currentY;
		// One left press moves one tile, 16 pixels, in four frames, leaving actionID at 2.
		keys(KEYCODE_DPAD_LEFT);
		frames(4);
		assertEquals(x - 16, gc.mainMan.currentX);
		assertEquals(2, gc.mainMan.actionID);
		// by touch: the pad's up arrow
		frames(1);
		tap(44, 234);
		// Five frames after the tap the hero stands one tile, 16 pixels, higher.
		frames(5);
		assertEquals(y - 16, gc.mainMan.currentY);
		// free ground, a tree, a house, a person, outside the map
		assertEquals(0, gc.ckManMove2(200, 200, 16, 6, gc.mainMan));
		assertEquals(2, gc.ckManMove2(4, 200, 16, 6, gc.mainMan));
		assertEquals(3, gc.ckManMove2(40, 360, 16, 6, gc.mainMan));
		assertEquals(4, gc.ckManMove2(186, 380, 16, 6, gc.mainMan));
		assertEquals(1, gc.ckManMove2(-4, 200, 16, 6, gc.mainMan));
		// held against the border it stops there, and the view follows it
		gc.mainMan.currentX = 32;
		gc.mainMan.currentY = 224;
		key(KEYCODE_DPAD_LEFT);
		frames(4);
		assertEquals(24, gc.mainMan.currentX);
		assertEquals(0, gc.camX);
		// off the grid a press still walks one tile
		key(KEYCODE_DPAD_DOWN);
		frames(6);
		assertEquals(240, gc.mainMan.currentY);
		gc.mainMan.currentX = 400;
		frames(1);
		assertEquals(240, gc.camX);
		// pausing stops the walk
		game.onKeyDown(KEYCODE_DPAD_DOWN, null);
		frames(1);
		controller.pause();
		assertEquals(0, gc.moveDir);
	}

	@Test
	public void talkingRunsAPersonsEventAndItsBranches() {
		GameCanvas gc = toMap();
		// Person 0 first asks a yes/no question. Soft right declines with a closing line, center
		// returns to MAP, and the question stays for the next talk. Accepting with soft left pays
		// 500 and then gives one KEY_ITEM.
		talkTo(gc, 0);
		assertEquals(GameCanvas.TALK, GameCanvas.currentState);
		assertEquals("村长", gc.talkName);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals("你愿意替村子除去妖怪吗？", GameCanvas.hintStr);
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals("唉，那就算了。", gc.talkStr);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		talkTo(gc, 0);
		keys(KEYCODE_DPAD_CENTER, KEYCODE_SOFT_LEFT, KEYCODE_DPAD_CENTER);
		assertEquals("获得银两500", gc.talkStr);
		assertEquals(500, GameCanvas.money);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(1, gc.bagVec.size());
		assertEquals(GameCanvas.KEY_ITEM, ((item) gc.bagVec.elementAt(0)).itemID);
		keys(KEYCODE_DPAD_CENTER);
		// the person moved on to its next event: a fight, after which it goes on
		talkTo(gc, 0);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(GameCanvas.BATTLE, GameCanvas.currentState);
		assertEquals(3, gc.enemyMonsterArray[0].monsterID);
		assertEquals(3, gc.enemyMonsterArray[1].monsterID);
		// running away ends the event: the elder keeps his fight
		GameCanvas.rnd = new Random(0);
		for (int i = 0; i < 2000 && GameCanvas.currentState != GameCanvas.MAP; i++) {
			if (GameCanvas.currentState == GameCanvas.BATTLE && gc.gameAttack.phase == GameAttack.COMMAND) {
				gc.gameAttack.cmdSel = 4;
				key(KEYCODE_DPAD_CENTER);
			}
			frames(1);
		}
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		// A flight clears currentEvent but leaves the elder on his fight event, so talking again
		// starts the same battle, and only a win moves him on.
		assertNull(GameCanvas.currentEvent);
		talkTo(gc, 0);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(GameCanvas.BATTLE, GameCanvas.currentState);
		winBattle(gc);
		assertEquals(GameCanvas.TALK, GameCanvas.currentState);
		assertTrue(gc.talkStr.startsWith("好身手"));
	}

	// from x just below the way north, held up for a while: how far north the hero gets
	int walkNorth(GameCanvas gc, int x) {
		gc.mainMan.currentX = x;
		gc.mainMan.currentY = 224;
		// Twelve held frames plus four after release leave room for several four-frame tiles. A
		// result of 192 or more from 224 means the hero got at most one tile north.
		game.onKeyDown(KEYCODE_DPAD_UP, null);
		frames(12);
		game.onKeyUp(KEYCODE_DPAD_UP, null);
		frames(4);
		return gc.mainMan.currentY;
	}

	@Test
	public void theGuardHoldsTheWayNorthUntilTheStoryIsUnlocked() {
		GameCanvas gc = toMap();
		gc.appearMonsterVec.removeAllElements();
		// Both columns 208 and 240 are blocked while the guard stands.
		assertTrue(walkNorth(gc, 208) >= 192);
		assertTrue(walkNorth(gc, 240) >= 192);
		talkTo(gc, 4);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals("未激活剧情，不能通过。", gc.talkStr);
		keys(KEYCODE_DPAD_CENTER);
		// With paysForTest the payment succeeds. A record under gameName + jqid0 holds true and
		// achievement 12 is paid, while money stays 0. The guard's object is deleted, so column
		// 240 opens.
		cn.game189.sms.SMS.paysForTest = true;
		talkTo(gc, 4);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals("剧情已激活，请通过！", gc.talkStr);
		assertEquals("true", Tool.loadRecord(Game.gameName + "jqid0"));
		assertEquals(1, GameCanvas.achiev[12].havepay);
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		assertEquals(0, GameCanvas.money);
		assertTrue(((baseObj) gc.objVec.elementAt(4)).isDel);
		assertTrue(walkNorth(gc, 240) < 176);
		// the auto-save was written before he went: loaded, he asks no payment again and goes
		cn.game189.sms.SMS.paysForTest = false;
		// Reloading slot 2 brings the guard back, blocking at 192 or more. The stored record makes
		// one more talk let the hero pass without a payment.
		GameCanvas.savesel = 2;
		game.nextCanvasID = CanvasID.LOAD_GAME;
		frames(45);
		gc = (GameCanvas) game.unit;
		gc.appearMonsterVec.removeAllElements();
		assertTrue(walkNorth(gc, 240) >= 192);
		talkTo(gc, 4);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals("你早已激活剧情，请通过！", gc.talkStr);
		keys(KEYCODE_DPAD_CENTER);
		assertTrue(walkNorth(gc, 240) < 176);
		// saved after he went, he stays gone
		new saveAndLoad(gc, game).saveGame(false);
		game.nextCanvasID = CanvasID.LOAD_GAME;
		frames(45);
		gc = (GameCanvas) game.unit;
		assertTrue(((baseObj) gc.objVec.elementAt(4)).isDel);
	}

	@Test
	public void aChestOpensWithAKeyOrOffersTheSkill() {
		GameCanvas gc = toMap();
		// Without a key the chest opens hint state 7 with a send-failed message and gives nothing;
		// center closes it.
		talkTo(gc, 3);
		assertEquals(7, GameCanvas.currentState);
		assertEquals("信息发送失败，请重新发送。", GameCanvas.hintStr);
		assertEquals(0, gc.bagVec.size());
		keys(KEYCODE_DPAD_CENTER);
		// With a KEY_ITEM added, opening leaves one item in the bag worth at least 3500. A third
		// visit finds the chest empty.
		gc.addItemToBag1(gc.createItem(GameCanvas.KEY_ITEM, 1));
		talkTo(gc, 3);
		assertTrue(gc.talkStr.startsWith("打开宝箱"));
		assertEquals(1, gc.bagVec.size());
		item it = (item) gc.bagVec.elementAt(0);
		assertTrue(item.getItemPrice(it.itemID, gc) >= 3500);
		keys(KEYCODE_DPAD_CENTER);
		talkTo(gc, 3);
		assertEquals("宝箱已经空了。", gc.talkStr);
	}

	@Test
	public void theLastFightEndsTheStory() {
		GameCanvas gc = toMap();
		// Person 5 starts the fight with monster 6. Winning, one center press and two frames bring
		// the win canvas in state 81 with the ending text. Then 400 and 40 frames return to menu
		// state 21.
		talkTo(gc, 5);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(6, gc.enemyMonsterArray[0].monsterID);
		winBattle(gc);
		keys(KEYCODE_DPAD_CENTER);
		frames(2);
		assertEquals(CanvasID.GAME_WIN, game.canvasID);
		assertEquals(81, GameCanvas.currentState);
		assertTrue(mainMenu.itemIntroArray[0].startsWith("妖王伏诛"));
		frames(400);
		assertEquals(CanvasID.GAME_MENU, game.canvasID);
		frames(40);
		assertEquals(21, GameCanvas.currentState);
	}

	@Test
	public void monstersAppearOnFootButNotInFlight() {
		GameCanvas gc = toMap();
		// With seed 7, starting at (432, 224) and holding down, the hero is sent back to y 224
		// whenever it reaches 336. This keeps it walking until an encounter, within 200 frames.
		GameCanvas.rnd = new Random(7);
		int x = 432, y = 224;
		gc.mainMan.currentX = x;
		gc.mainMan.currentY = y;
		game.onKeyDown(KEYCODE_DPAD_DOWN, null);
		for (int i = 0; i < 200 && GameCanvas.currentState == GameCanvas.MAP; i++) {
			frames(1);
			if (gc.mainMan.currentY >= 336) {
				gc.mainMan.currentY = y;
			}
		}
		assertEquals(GameCanvas.BATTLE, GameCanvas.currentState);
		// After the win the hero stands exactly where the fight began.
		int bx = gc.mainMan.currentX, by = gc.mainMan.currentY;
		winBattle(gc);
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		assertEquals(bx, gc.mainMan.currentX);
		assertEquals(by, gc.mainMan.currentY);
		// With yudi cleared, 300 frames of the same walk bring no battle.
		gc.yudi = false;
		game.onKeyDown(KEYCODE_DPAD_DOWN, null);
		for (int i = 0; i < 300; i++) {
			frames(1);
			if (gc.mainMan.currentY >= 336) {
				gc.mainMan.currentY = y;
			}
		}
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
	}
}
