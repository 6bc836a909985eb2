package com.NORBELIA;

/**
 * One item of an item type table. type is the equipment kind that monster.getItemArrayID maps to
 * a slot; attribute holds life, mag, power, tec, defend, magic defend, speed and luck.
 */
public class itemInfo {
	int id;
	int type;
	String name;
	int price;
	int useCount;
	int[] attribute;
	String intro;
}
