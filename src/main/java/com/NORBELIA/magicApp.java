/*
 * Reads single fields of the magic record that magic.getMagicAtt finds in the shared static
 * magicArray, and formats a magic's description text. Only getMagicUseType handles a missing
 * record, returning 0 for it.
 */
package com.NORBELIA;

public class magicApp {
	/**
	 * Shared by every instance and read by magic.getMagicAtt, so it must be filled before any
	 * lookup.
	 */
	static magicAtt[] magicArray = null;
	GameCanvas gameCanvas;

	public magicApp(GameCanvas _gameCanvas) {
		gameCanvas = _gameCanvas;
	}

	// 得到魔法的应用范围。
	int getMagicApp(int magicID) {
		magicAtt ma = magic.getMagicAtt(magicID);
		return ma.mApp;
	}

	int getMagicMag(int magicID) {
		magicAtt ma = magic.getMagicAtt(magicID);
		return ma.magicCost;
	}

	int getMagicLevUpAdd(int magicID) {
		magicAtt ma = magic.getMagicAtt(magicID);
		return ma.levupadd;
	}

	int getMagicLevUpCount(int magicID) {
		magicAtt ma = magic.getMagicAtt(magicID);
		return ma.levupcount;
	}

	int getMagicAttackUseCount(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		return ma.magicCount;
	}

	int getMagicRate(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		return ma.rate;
	}

	int getAV(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		return ma.aV;
	}

	int getMagicAttack(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		return ma.magicAttackValue;
	}

	String getMagicScript(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		return ma.magicScript;
	}

	int getMagicUseType(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		int useType = 0;
		if (ma == null) {
			useType = 0;
		} else {
			useType = ma.useType;
		}
		return useType;
	}

	/**
	 * Builds the intro, then "&", the cost label, "#", the cost and "/": intro X with cost 5 gives
	 * X&消耗内力#5/.
	 */
	String getMagicIntro(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		String str = ma.magicIntro;
		str = str + "&";
		int mc = getMagicMag(id);
		String t1 = "消耗内力";
		t1 = t1 + "#" + mc + "/";
		str = str + t1;
		magicState mg = new magicState();
		mg.attackCount = ma.magicCount;
		mg.attackValue = ma.magicAttackValue;
		mg.state = ma.mApp;
		mg.rate = ma.rate;
		mg.aV = ma.aV;
		return str;
	}

	String getMagicName(int id) {
		magicAtt ma = magic.getMagicAtt(id);
		return ma.magicName;
	}
}
