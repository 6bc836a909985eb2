/*
 * Plain data holder: a short id plus arrays of key codes, Rect areas and booleans.
 */
package com.NORBELIA;

public class KeyControl {
	short id;
	int[] key;
	Rect[] rect;
	boolean[] iscanflig;
}
