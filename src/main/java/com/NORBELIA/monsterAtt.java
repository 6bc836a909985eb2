package com.NORBELIA;

/**
 * One row of the monster table. attribute holds life, mag, power, tec, defend, magic defend,
 * speed and luck; itemArray the drops as {item id, rate in percent}; magics the magics a hero
 * starts with as {magic id, level}.
 */
public class monsterAtt {
	int id;
	String monsterName;
	int useWeaponID;
	short monsterImgID;
	int level;
	int exp;
	int money;
	int[] attribute;
	int[][] itemArray;
	int[][] magics;
}
