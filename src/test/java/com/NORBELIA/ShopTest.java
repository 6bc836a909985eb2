/*
 * Exercises the shop under the stubbed SMS billing: buy() walks from the map into the shop (state
 * 84), points msgApp.cCount at an entry and confirms it, and a center press dismisses the
 * resulting hint (state 7) back to the shop. With SMS.paysForTest unset, billed entries fail and
 * no game value changes; with it set, each entry's effect and the record it persists under
 * Game.gameName plus a suffix are checked. The last test writes those records before a game starts
 * to show they are read back.
 */
package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import org.junit.Test;

import cn.game189.sms.SMS;

public class ShopTest extends HostTest {
	GameCanvas gc;

	/**
	 * Opens the shop only when not already there, so buys can follow one another once a hint is
	 * dismissed; cCount is set directly instead of scrolling.
	 */
	void buy(int entry) {
		if (GameCanvas.currentState != 84) {
			GameCanvas.currentState = GameCanvas.MAP;
			keys(KEYCODE_SOFT_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		}
		msgApp.cCount = entry;
		keys(KEYCODE_DPAD_CENTER);
	}

	monster hero(int i) {
		return (monster) gc.allMonsterVec.elementAt(i);
	}

	@Test
	public void unpaidPurchasesFailAndChangeNothing() {
		gc = toMap();
		// Entry 4 is left out because it answers with a flight message rather than a billing
		// failure.
		for (int entry : new int[] { 0, 1, 2, 3, 5 }) {
			buy(entry);
			assertEquals(7, GameCanvas.currentState);
			assertEquals("信息发送失败，请重新发送。", GameCanvas.hintStr);
			keys(KEYCODE_DPAD_CENTER);
			assertEquals(84, GameCanvas.currentState);
		}
		buy(4);
		assertEquals("神兽飞行功能稍后开启", GameCanvas.hintStr);
		assertEquals(0, GameCanvas.isDouble);
		assertEquals(0, GameCanvas.money);
		assertEquals(0, gc.bagVec.size());
		assertEquals(1, hero(0).level);
		assertFalse(GameCanvas.isKey);
		assertNull(Tool.loadRecord(Game.gameName + "save"));
		assertTrue(Game.needChange);
	}

	@Test
	public void paidPurchasesTakeEffectAndSaveToSlotTwo() {
		gc = toMap();
		SMS.paysForTest = true;
		buy(0);
		assertEquals(2, GameCanvas.isDouble);
		assertEquals(2, GameCanvas.getMoney);
		assertEquals("2", Tool.loadRecord(Game.gameName + "jyfb"));
		// A paid purchase also fills save slot 2.
		assertTrue(GameCanvas.savestr[2].startsWith("青石村"));
		keys(KEYCODE_DPAD_CENTER);
		buy(0);
		assertEquals("已开通过奖励翻倍，无需开通", GameCanvas.hintStr);
		keys(KEYCODE_DPAD_CENTER);
		buy(1);
		assertEquals(10000, GameCanvas.money);
		keys(KEYCODE_DPAD_CENTER);
		buy(2);
		item it = (item) gc.bagVec.elementAt(0);
		assertEquals(400, it.itemID);
		assertEquals(200, it.count);
		keys(KEYCODE_DPAD_CENTER);
		buy(3);
		assertEquals(11, hero(0).level);
		assertEquals(11, hero(2).level);
		keys(KEYCODE_DPAD_CENTER);
		// With the first three heroes at maxLevel, the next level purchase is refused with a hint.
		for (int i = 0; i < 3; i++) {
			hero(i).level = monster.maxLevel;
		}
		buy(3);
		assertEquals("队伍中所有成员等级达到100", GameCanvas.hintStr);
		keys(KEYCODE_DPAD_CENTER);
		buy(5);
		assertTrue(GameCanvas.isKey);
		assertEquals("1", Tool.loadRecord(Game.gameName + "key"));
		// back out of the shop to the menu
		keys(KEYCODE_DPAD_CENTER, KEYCODE_SOFT_RIGHT);
		frames(6);
		assertEquals(GameCanvas.MENU, GameCanvas.currentState);
	}

	@Test
	public void flightIsOfferedThenBoughtThenToggled() {
		gc = toMap();
		// talkTo(gc, 2) and a center press set isfunopen[2] and lead to state 8, where confirming
		// bills; unpaid, isCannotouch stays false.
		talkTo(gc, 2);
		keys(KEYCODE_DPAD_CENTER);
		assertTrue(gc.isfunopen[2]);
		assertEquals(8, GameCanvas.currentState);
		keys(KEYCODE_DPAD_CENTER);
		assertEquals("信息发送失败，请重新发送。", GameCanvas.hintStr);
		assertFalse(GameCanvas.isCannotouch);
		keys(KEYCODE_DPAD_CENTER);
		SMS.paysForTest = true;
		talkTo(gc, 2);
		keys(KEYCODE_DPAD_CENTER, KEYCODE_SOFT_LEFT);
		assertTrue(GameCanvas.isCannotouch);
		assertEquals(33, gc.mainMan.objID);
		assertFalse(gc.yudi);
		assertEquals("开启", Tool.loadRecord(Game.gameName + "jynt"));
		// flying, the hero passes over the pond; landing there is refused
		gc.mainMan.currentX = 352;
		gc.mainMan.currentY = 176;
		buy(4);
		assertEquals("无法降落于此处", GameCanvas.hintStr);
		assertFalse(gc.yudi);
		keys(KEYCODE_DPAD_CENTER);
		// x 432 at the same y lies off the pond, so landing is accepted and objID returns to 0.
		gc.mainMan.currentX = 432;
		buy(4);
		assertEquals("神兽飞行已关闭", GameCanvas.hintStr);
		assertTrue(gc.yudi);
		assertEquals(0, gc.mainMan.objID);
		keys(KEYCODE_DPAD_CENTER);
		buy(4);
		assertEquals("神兽飞行已开启", GameCanvas.hintStr);
		assertEquals(33, gc.mainMan.objID);
	}

	@Test
	public void purchasesMadeBeforeHoldInANewGame() {
		frames(1);
		// Written before toMap starts a game, these records stand for purchases made earlier.
		Tool.saveRecord(Game.gameName + "jyfb", "2");
		Tool.saveRecord(Game.gameName + "jynt", "开启");
		Tool.saveRecord(Game.gameName + "key", "1");
		gc = toMap();
		assertEquals(2, GameCanvas.isDouble);
		assertEquals(2, GameCanvas.getMoney);
		assertTrue(GameCanvas.isCannotouch);
		assertTrue(GameCanvas.isKey);
	}
}
