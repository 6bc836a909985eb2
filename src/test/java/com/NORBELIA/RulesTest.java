/*
 * Checks three rules through the HostTest harness: Tool's named records, the mapping from Android
 * key codes to J2ME codes, and the loading bar, which is stepped by frame counts while
 * GameCanvas.currentState and game.moveStep are watched.
 */
package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest extends HostTest {
	@Test
	public void recordStoresKeepRecordsFromIdOne() throws Exception {
		assertNull(Tool.loadRecord("none"));
		Tool.saveRecord("pay", "3&10");
		// A second save under a name that already holds a value leaves the first value, 3&10, in
		// place.
		Tool.saveRecord("pay", "later");
		assertEquals("3&10", Tool.loadRecord("pay"));
	}

	@Test
	public void androidKeysBecomeJ2meCodes() {
		int[][] map = { { KEYCODE_DPAD_LEFT, -3 }, { KEYCODE_DPAD_CENTER, -5 }, { KEYCODE_SOFT_RIGHT, -7 }, { KEYCODE_8, 8 },
				{ KEYCODE_A, 0 } };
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
