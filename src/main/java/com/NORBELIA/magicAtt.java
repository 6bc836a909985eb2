/*
 * Holds one magic's attributes as stored in magicApp.magicArray and read by its getters.
 */
package com.NORBELIA;

public class magicAtt {
	
	byte magicID, rate;
	short aV;
	String magicName, magicIntro;
	short magicCost;// 魔法消耗的内力
	short magicAttackValue;
	byte levupadd;
	byte levupcount;
	byte mApp;//魔法的应用对象
	byte magicCount;//魔法使用的次数
	byte useType;//魔法使用的类型
	String magicScript;
}
