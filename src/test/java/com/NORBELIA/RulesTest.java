package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest extends HostTest {
	@Test
	public void recordStoresKeepRecordsFromIdOne() throws Exception {
		assertNull(Tool.loadRecord("none"));
		Tool.saveRecord("pay", "3&10");
		Tool.saveRecord("pay", "later");
		assertEquals("3&10", Tool.loadRecord("pay"));
		RecordStore rs = RecordStore.openRecordStore("pay", false);
		assertEquals(2, rs.getNumRecords());
		rs.setRecord(1, new byte[] { 7 }, 0, 1);
		rs.closeRecordStore();
		assertArrayEquals(new byte[] { 7 }, RecordStore.openRecordStore("pay", false).getRecord(1));
		try {
			RecordStore.openRecordStore("missing", false);
			fail();
		} catch (Exception e) {
		}
		try {
			RecordStore.openRecordStore("pay", false).getRecord(3);
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void assetTextAndAnimations() {
		assertTrue(game.getTextByUTF("/tt").startsWith("@about="));
		assertEquals(game.getTextByUTF("tt"), game.getTextByUTF("/tt"));
		assertNull(game.getTextByUTF("/none"));
		Ani a = new Ani("/ani/m0.ani");
		assertEquals(2, Ani.getActionCounts(a));
		assertEquals(4, Ani.getActionFrames(a, 1));
		assertEquals("ani/m0.png", a.imgFile[0]);
		assertEquals(40, Ani.getACollision(a, 1, 2).width);
		assertEquals(0, Ani.getACollision(a, 1, 1).width);
		assertArrayEquals(new int[] { 40, 48 }, Ani.getFrameWidthHeight(a, 0, 0));
		assertFalse(Ani.load(new Ani("/ani/m0.ani"), "/tt"));
	}

	@Test
	public void androidKeysBecomeJ2meCodes() {
		int[][] map = { { KEYCODE_DPAD_UP, -1 }, { KEYCODE_DPAD_DOWN, -2 }, { KEYCODE_DPAD_LEFT, -3 }, { KEYCODE_DPAD_RIGHT, -4 },
				{ KEYCODE_DPAD_CENTER, -5 }, { KEYCODE_ENTER, -5 }, { KEYCODE_SOFT_LEFT, -6 }, { KEYCODE_MENU, -6 },
				{ KEYCODE_SOFT_RIGHT, -7 }, { KEYCODE_2, 2 }, { KEYCODE_5, 5 }, { KEYCODE_8, 8 }, { KEYCODE_A, 0 } };
		for (int[] m : map) {
			assertEquals(m[1], Game.getKeyCode(m[0]));
		}
		assertFalse(game.onKeyDown(KEYCODE_A, null));
	}

	@Test
	public void theLoadingBarRunsThenShowsWhatFollows() {
		toMainMenu();
		GameCanvas.updateLoadingBar(false);
		GameCanvas.loadingcase = 5;
		assertEquals(15, GameCanvas.currentState);
		assertEquals(0, game.moveStep);
		frames(1);
		assertEquals(6, game.moveStep);
		frames(29);
		assertEquals(Game.screenw - 60, game.moveStep);
		assertEquals(15, GameCanvas.currentState);
		frames(1);
		assertEquals(21, GameCanvas.currentState);
	}
}
