/*
 * Plain data holder for one attack: its monsters, magic ID and level, magic states, and damage
 * values.
 */
package com.NORBELIA;

public class attackObj {

	monster m;
	int state;
	int side;
	monster beattmon;
	monster[] magicbehit;
	int magicID;
	int magicLevel;
	int count = 0;
	boolean fanji = false;
	boolean isBomb = false;
	monster changeMonster;
	monster appearMonster; 			// 出现的怪物
	String str = "";
	magicState[] magicStateArray;	

	int attackValue;

	int[] attackValueArray;
}
