package com.NORBELIA;

/**
 * One achievement; havepay is 1 once the purchase it stands for was made.
 */
public class chengjiu {
	int id;
	String name;
	String intro;
	int havepay = 0;
}
