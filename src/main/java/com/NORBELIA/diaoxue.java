package com.NORBELIA;

/**
 * A number floating up over monster m: diaoxue is the value (negative hurts), islan shows it as
 * magic, isbomb as a critical hit.
 */
public class diaoxue {
	monster m;
	int diaoxue;
	boolean islan;
	boolean isbomb;
	int frame = 0;
}
