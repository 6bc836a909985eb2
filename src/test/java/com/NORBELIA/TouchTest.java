/*
 * Drives the menus by taps at screen coordinates and checks that each tap acts as the key it
 * stands for: the logo screen, the volume control, the main menu arrows, then the options, help
 * and save screens reached from it, with frames() letting transitions finish between taps.
 */
package com.NORBELIA;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TouchTest extends HostTest {
	@Test
	public void tapsOnButtonsActAsTheirKeys() {
		frames(1);
		tap(100, 100);
		frames(1);
		assertEquals(1, ((GameLogo) game.unit).currentCount);
		key(KEYCODE_DPAD_CENTER);
		frames(2);
		tap(20, 305);
		assertEquals(40, GameCanvas.musicVolume);
		frames(40);
		mainMenu menu = (mainMenu) game.unit;
		tap(170, 290);
		assertEquals(1, menu.currentSelect);
		tap(20, 290);
		// From selection 1, two taps on the left arrow give 6, so the selection wraps past 0 to
		// the last entry.
		tap(20, 290);
		assertEquals(6, menu.currentSelect);
		// options: the right arrow, then 返回
		menu.currentSelect = 2;
		tap(96, 290);
		frames(6);
		assertEquals(80, GameCanvas.currentState);
		tap(170, 145);
		assertEquals(60, GameCanvas.musicVolume);
		tap(120, 165);
		assertEquals(21, GameCanvas.currentState);
		frames(1);
		// help: the down arrow, then 返回
		menu.currentSelect = 3;
		tap(96, 290);
		frames(1);
		tap(116, 250);
		assertEquals(1, mainMenu.currentItemIntroSelected);
		tap(220, 310);
		assertEquals(21, GameCanvas.currentState);
		frames(1);
		// saves: the first tap selects a slot, the second confirms it
		menu.currentSelect = 0;
		tap(96, 290);
		frames(1);
		tap(120, 160);
		assertEquals(1, GameCanvas.savesel);
		assertEquals(122, GameCanvas.currentState);
		tap(120, 160);
		assertEquals(8, GameCanvas.currentState);
		frames(1);
		tap(220, 310);
		assertEquals(122, GameCanvas.currentState);
	}
}
