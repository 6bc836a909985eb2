package com.NORBELIA;

import javax.microedition.lcdui.Image;

/**
 * A building's picture and the part of it, relative to its top left corner, that nobody walks
 * through.
 */
public class ResObj {
	int id;
	Image img;
	Rect col;
}
