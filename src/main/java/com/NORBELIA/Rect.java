package com.NORBELIA;

/**
 * A rectangle: collision boxes of animation frames and the touch areas of KeyControl.
 */
public class Rect {
	int startX;
	int startY;
	int width;
	int height;

	public Rect(int x, int y, int w, int h) {
		startX = x;
		startY = y;
		width = w;
		height = h;
	}
}
