package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Drives the game with simulated keys and frames to check the map menu, item use and a save and
 * load round trip. menu opens the menu with the left soft key and sets the selection directly
 * before confirming; use goes from the bag through the hero choice to confirmation. Between steps
 * the tests set GameCanvas.currentState back to MAP instead of pressing back.
 */
public class BagSaveTest extends HostTest {
	GameCanvas gc;

	monster hero(int i) {
		return (monster) gc.allMonsterVec.elementAt(i);
	}

	void menu(int entry) {
		keys(KEYCODE_SOFT_LEFT);
		// Writing menuSel skips the cursor moves.
		GameCanvas.menuSel = entry;
		keys(KEYCODE_DPAD_CENTER);
	}

	@Test
	public void theMenuOpensEachEntryAndBackCloses() {
		gc = toMap();
		// Entries 0 to 4 each lead to their own state code.
		int[] states = { GameCanvas.BAG, 84, 122, 80, 78 };
		for (int i = 0; i < states.length; i++) {
			menu(i);
			assertEquals(states[i], GameCanvas.currentState);
			GameCanvas.currentState = GameCanvas.MAP;
		}
		// The right soft key closes the open menu to the map, and from entry 3's screen it returns
		// to the menu.
		keys(KEYCODE_SOFT_LEFT, KEYCODE_SOFT_RIGHT);
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		menu(3);
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals(GameCanvas.MENU, GameCanvas.currentState);
		GameCanvas.currentState = GameCanvas.MAP;
		// Entry 5 needs frames to switch to the main menu canvas, after which the map image buffer
		// is gone.
		menu(5);
		frames(40);
		assertEquals(CanvasID.GAME_MENU, game.canvasID);
		assertEquals(21, GameCanvas.currentState);
		assertNull(GameCanvas.imgMapBuffer1);
	}

	// picks bag row and hero, then confirms
	void use(int itemID, int heroIndex) {
		menu(0);
		// If the item fills more than one row, the last of them is selected.
		for (int i = 0; i < gc.bagVec.size(); i++) {
			if (((item) gc.bagVec.elementAt(i)).itemID == itemID) {
				gc.bagSel = i;
			}
		}
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(GameCanvas.HERO, GameCanvas.currentState);
		gc.heroSel = heroIndex;
		keys(KEYCODE_DPAD_CENTER);
		keys(KEYCODE_DPAD_CENTER);
		GameCanvas.currentState = GameCanvas.MAP;
	}

	@Test
	public void consumablesHealAndEquipmentGoesIntoItsSlot() {
		gc = toMap();
		gc.addItemToBag1(gc.createItem(0, 2));
		gc.addItemToBag1(gc.createItem(100, 1));
		gc.addItemToBag1(gc.createItem(103, 1));
		gc.addItemToBag1(gc.createItem(101, 1));
		gc.addItemToBag1(gc.createItem(300, 1));
		monster m = hero(0);
		// Item 0 takes life from 10 to 90, a heal of 80, and one of the two is used.
		m.currentLife = 10;
		use(0, 0);
		assertEquals(90, m.currentLife);
		assertEquals(1, ((item) gc.bagVec.elementAt(0)).count);
		int power = m.currentPower;
		use(100, 0);
		assertEquals(100, m.dfdItem[0].itemID);
		// Item 100 adds 8 power and item 103 adds 20; putting on 103 sends 100 back to the end of
		// the bag.
		assertEquals(power + 8, m.currentPower);
		use(103, 0);
		assertEquals(103, m.dfdItem[0].itemID);
		assertEquals(power + 20, m.currentPower);
		assertEquals(1, ((item) gc.bagVec.lastElement()).count);
		assertEquals(100, ((item) gc.bagVec.lastElement()).itemID);
		// 碧玉簪 is 苏瑶's: refused for 凌风
		use(101, 0);
		assertEquals(103, m.dfdItem[0].itemID);
		use(101, 1);
		assertEquals(101, hero(1).dfdItem[0].itemID);
		int life = hero(2).maxLife;
		// Item 300 goes to slot 2 of the third hero and adds 20 to its max life.
		use(300, 2);
		assertEquals(300, hero(2).dfdItem[2].itemID);
		assertEquals(life + 20, hero(2).maxLife);
	}

	@Test
	public void aSavedGameComesBack() {
		gc = toMap();
		talkTo(gc, 0);
		// Talking to the first object and confirming moves its event on; after loading, its event
		// id is expected to be 2.
		keys(KEYCODE_DPAD_CENTER, KEYCODE_SOFT_LEFT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		gc.addItemToBag1(gc.createItem(0, 3));
		monster m = hero(1);
		monster.levelUp(m, true);
		m.currentExp = 7;
		monster.addMagic(m, 5, 1);
		m.dfdItem[0] = gc.createItem(101, 1);
		monster.acculateCurrentAttribute(m);
		m.currentLife = 33;
		m.currentMag = 20;
		int maxLife = m.maxLife, power = m.currentPower;
		gc.mainMan.currentX = 304;
		gc.mainMan.currentY = 320;
		GameCanvas.isKey = true;
		int time = GameCanvas.gameTime;
		menu(2);
		keys(KEYCODE_DPAD_CENTER);
		// The save lands in slot 0, whose description begins with the map name, the first hero and
		// its level.
		assertTrue(GameCanvas.savestr[0].startsWith("青石村 凌风 等级1"));
		GameCanvas.currentState = GameCanvas.MAP;
		menu(5);
		frames(40);
		// Money and isKey change only after saving, so loading has to bring back 500 and true.
		GameCanvas.money = 0;
		GameCanvas.isKey = false;
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(122, GameCanvas.currentState);
		// the elder's yes is not this list's answer: an empty slot still asks
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		assertEquals("没有记录，是否开始新游戏？", GameCanvas.hintStr);
		// The right soft key dismisses the prompt, up returns to slot 0 and center loads it.
		keys(KEYCODE_SOFT_RIGHT, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
		frames(40);
		gc = (GameCanvas) game.unit;
		assertEquals(GameCanvas.MAP, GameCanvas.currentState);
		assertEquals(304, gc.mainMan.currentX);
		assertEquals(320, gc.mainMan.currentY);
		assertEquals(500, GameCanvas.money);
		assertTrue(GameCanvas.isKey);
		// Time keeps counting while frames run after loading, so only greater or equal holds.
		assertTrue(GameCanvas.gameTime >= time);
		m = hero(1);
		assertEquals(2, m.level);
		assertEquals(7, m.currentExp);
		assertEquals(33, m.currentLife);
		assertEquals(20, m.currentMag);
		assertEquals(maxLife, m.maxLife);
		assertEquals(power, m.currentPower);
		assertTrue(monster.isHaveMagic(m, 4));
		assertTrue(monster.isHaveMagic(m, 5));
		assertEquals(101, m.dfdItem[0].itemID);
		// Two bag rows, the three of item 0 being the second.
		assertEquals(2, gc.bagVec.size());
		assertEquals(3, ((item) gc.bagVec.elementAt(1)).count);
		baseObj chief = (baseObj) gc.objVec.elementAt(0);
		assertEquals("2", chief.gameEventVec.elementAt(0));
	}
}
