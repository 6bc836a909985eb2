package com.NORBELIA;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for a screen driven by the game loop: setup, per-frame update, drawing, key input and
 * release.
 */
public interface GameUnit {
	// release resources
	public void release();

	// initialize
	public void init();

	// per-frame update
	public void updateFrame();

	// draw
	public void paint(Graphics g);

	// key pressed
	public void keypressed(int keyCode);

	// key released
	public void keyreleased(int keyCode);

	public void showNotify();

	public void hideNotify();
	
	
	public void KeyPresscontrol(int id,int value);
	
	public void KeyReleasecontrol(int id);
}
