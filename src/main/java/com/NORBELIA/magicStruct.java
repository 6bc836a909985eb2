/*
 * Tracks one on-screen copy of a magic effect during playback.
 */
package com.NORBELIA;

public class magicStruct {
	int waitFrame = 0;
	boolean isOver = false;
	monster m;
	int currentX;
	int currentY;
	boolean isMyOwn = false;
	int actionID = 0;
	int frameID = 0;
	int entryIndex = 0;

}
