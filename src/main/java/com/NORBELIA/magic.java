/*
 * Plays a magic effect over a group of monsters and offers static lookups of magic attributes.
 * init loads the effect script through magicAttackDraw and builds one magicStruct per copy per
 * monster. After gotoMagicAttackNow, each update counts down delays and advances frames, and draw
 * renders the copies that have started. The state turns ATTACK_OVER once all copies finish. The
 * static getters read magicApp.magicArray through getMagicAtt, and some of them scale the value by
 * level.
 */
package com.NORBELIA;

import javax.microedition.lcdui.Graphics;

public class magic {
	/**
	 * The first three codes are the values currentState takes; the rest form a separate set in
	 * which SEL and ONLYOWN share the value 4.
	 */
	final static int ATTACK_OVER = 0, ATTACK_NOW = 1, ATTACK_WAIT = 2, ONEATTACK = 0,
			ALLATTACK = 1, ONEOWN = 2, ALLOWN = 3, SEL = 4, ONLYOWN = 4;// 魔法攻击状态。。
	// 等待。。攻击中，攻击完成。。。
	GameCanvas gameCanvas = null;
	magicAttackDraw mad;
	int side;
	boolean frameAdvanced = false;
	int currentState;
	// 魔法结构数组。。。
	magicStruct[] msArray = null;
	monster[] monsterArray = null;
	int magicID;

	// 得到魔法的使用类型。。。
	static int getMagicUseType(int magicID, GameCanvas _gameCanvas) {
		magicApp ma = new magicApp(_gameCanvas);
		return ma.getMagicUseType(magicID);
	}

	static String getMagicScript(int id, GameCanvas _gameCanvas) {
		magicApp ma = new magicApp(_gameCanvas);
		return ma.getMagicScript(id);
	}

	/**
	 * Adds levUpAdd once per level above 1, and only when levUpAdd is positive: rate 10, levUpAdd
	 * 2, lev 4 gives 10 + 3 * 2 = 16, while lev 1 or below returns the base value.
	 */
	static int getMagicRate(int id, GameCanvas _gameCanvas, int lev) {
		magicApp ma = new magicApp(_gameCanvas);
		int rate = ma.getMagicRate(id);
		if (lev > 1) {
			int levUpAdd = ma.getMagicLevUpAdd(id);
			if (levUpAdd > 0) {
				rate += (lev - 1) * levUpAdd;
			}
		}
		return rate;
	}

	// 得到魔法的简介。。
	static String getMagicIntro(int id, GameCanvas _gameCanvas) {
		magicApp ma = new magicApp(_gameCanvas);
		return ma.getMagicIntro(id);
	}

	// 得到魔法的名字。。。
	static String getMagicName(int _id, GameCanvas _gameCanvas) {
		magicApp ma = new magicApp(_gameCanvas);
		return ma.getMagicName(_id);
	}

	/**
	 * Only records canvas and id; init must run before isOver, release or an ATTACK_NOW update or
	 * draw, since they read msArray and mad.
	 */
	public magic(GameCanvas _gameCanvas, int _magicID, int _level) {
		gameCanvas = _gameCanvas;
		magicID = _magicID;
	}

	// 得到魔法消耗魔法值。
	static int getMagicMag(int magicID, GameCanvas _gameCanvas) {
		magicApp m = new magicApp(_gameCanvas);
		return m.getMagicMag(magicID);
	}

	static int getMagicLevUpCount(int magicID, GameCanvas _gameCanvas) {
		magicApp m = new magicApp(_gameCanvas);
		return m.getMagicLevUpCount(magicID);
	}

	static int getMagicLevUpAdd(int magicID, GameCanvas _gameCanvas) {
		magicApp m = new magicApp(_gameCanvas);
		return m.getMagicLevUpAdd(magicID);
	}

	// 初始化魔法。。
	void init(int _side, monster[] _monsterArray, monster m) {
		monsterArray = _monsterArray;
		mad = new magicAttackDraw(gameCanvas);
		// 读取魔法脚本。。以,进行分割。。
		int entryCount = mad.init(magic.getMagicScript(magicID, gameCanvas));
		// side is reset to _side on each pass, so an entry flagged isMyOwn flips 1 to -1 or -1 to
		// 1 relative to the caller's side; other values stay.
		for (byte j = 0; j < entryCount; j++) {
			side = _side;
			currentState = ATTACK_WAIT;
			// 每个魔法需要显示的动画。。 分配魔法内存。。
			msArray = new magicStruct[mad.magicd[j].count
					* monsterArray.length];
			if (mad.magicd[j].isMyOwn) {
				if (side == -1) {
					side = 1;
				} else if (side == 1) {
					side = -1;
				}
			}
			// 初始化魔法数组。。。
			for (int k = 0; k < monsterArray.length; k++) {
				for (int i = 0; i < mad.magicd[j].count; i++) {
					magicStruct ms = new magicStruct();
					// Copies of one entry start in turn: with frame 4, copies 0, 1 and 2 wait 0, 4
					// and 8 updates before they show.
					ms.waitFrame = mad.magicd[j].frame * i;
					ms.isMyOwn = mad.magicd[j].isMyOwn;
					ms.m = monsterArray[k];
					// Copies are grouped by monster: with count 3, copy 1 of monster 2 goes to
					// slot 3 * 2 + 1 = 7.
					msArray[mad.magicd[j].count * k + i] = ms;
					initCurrentXY(msArray[mad.magicd[j].count * k + i],
							monsterArray[k], mad.magicd[j]);
				}
			}
		}

	}

	void initCurrentXY(magicStruct ms, monster m, magicAttackDraw entry) {
		int sx = m.startX;
		int sy = m.startY;
		int width = m.width;
		int height = m.height;
		// Any position other than the named random ones leaves the copy at the monster's startX
		// and startY, just as middle does.
		if (!entry.initPosition.equals("middle")) {
			if (entry.initPosition.equals("randomall")) {
				// height / 3 * 2 is integer math: height 10 gives 3 * 2 = 6 and height 30 gives
				// 20; randomBottom adds the same value as a fixed offset.
				sx = sx + Tool.GetRndNum(GameCanvas.rnd, width);
				sy = sy + Tool.GetRndNum(GameCanvas.rnd, height / 3 * 2);
			} else if (entry.initPosition.equals("randomTop")) {
				sx = sx + Tool.GetRndNum(GameCanvas.rnd, width);
				sy = sy + 0;
			} else if (entry.initPosition.equals("randomBottom")) {
				sx = sx + Tool.GetRndNum(GameCanvas.rnd, width);
				sy = sy + height / 3 * 2;
			} else if (entry.initPosition.equals("randomMiddle")) {
				sx = sx + Tool.GetRndNum(GameCanvas.rnd, width);
				sy = sy + height / 2;
			} else if (entry.initPosition.equals("randomTopLeft")) {
				// Only the x start moves, and only for side -1, where it becomes startX + width.
				if (side == -1) {
					sx = sx + width;
				}
			}
		}
		ms.currentX = sx;
		ms.currentY = sy;
	}

	void gotoMagicAttackOver() {
		currentState = ATTACK_OVER;
	}

	void gotoMagicAttackNow() {
		currentState = ATTACK_NOW;
	}

	// 得到魔法的应用对象。。
	static int getMagicApp(int _magicID, GameCanvas _gameCanvas) {
		magicApp ma = new magicApp(_gameCanvas);
		return ma.getMagicApp(_magicID);
	}

	int updateCount = 0;

	void update() {
		updateCount++;
		if (updateCount > 1000) {
			updateCount = 0;
		}
		if (currentState == ATTACK_NOW) {
			for (int i = 0; i < msArray.length; i++) {
				if (msArray[i] == null || msArray[i].isOver) {
					continue;
				}
				// 魔法延时控制。。

				if (msArray[i].waitFrame > 0) {
					msArray[i].waitFrame--;
				} else {
					magicStruct ms = msArray[i];
					// Each copy steps through the entries by its own entryIndex.
					if (ms.frameID < Ani.getActionFrames(
							mad.magicd[ms.entryIndex].magicAni, ms.actionID)) {
						// 每个动画对象有一个动画对象。
						// 动画的延时进行控制。。
						if (updateCount % 3 == 0) {
							// Frames advance on every third update only, so a 4-frame action lasts
							// about 12 updates.
							ms.frameID++;
							frameAdvanced = true;
						}
						// Past the last frame, a copy moves on to the next script entry from frame
						// 0; after the final entry it is marked over and entryIndex returns to 0,
						// which keeps magicd indexing in range.
						if (ms.frameID >= Ani.getActionFrames(
								mad.magicd[ms.entryIndex].magicAni,
								ms.actionID)) {
							ms.entryIndex++;
							if (ms.entryIndex < mad.magicd.length) {
								ms.frameID = 0;
							} else {
								ms.isOver = true;
								ms.entryIndex = 0;
							}
						}
					}
				}
			}
			// 魔法是否都播放完了。。
			if (isOver()) {
				// Once every copy is null or over, the state leaves ATTACK_NOW and both update and
				// draw stop doing work.
				gotoMagicAttackOver();
			}
		}
	}

	// 魔法是否结束。
	boolean isOver() {
		int c = 0;
		for (int i = 0; i < msArray.length; i++) {
			if (msArray[i] == null || msArray[i].isOver) {
				c++;
			}
		}
		// Null slots count as finished; an empty msArray yields 0 == 0 and so reports over.
		return c == msArray.length;
	}

	void draw(Graphics g) {
		if (currentState == ATTACK_NOW) {
			for (int i = 0; i < msArray.length; i++) {
				if (msArray[i] == null || msArray[i].isOver) {
					continue;
				}
				if (msArray[i].waitFrame <= 0) {
					magicStruct ms = msArray[i];
					Ani.draw(mad.magicd[ms.entryIndex].magicAni, g,
							ms.currentX, ms.currentY, ms.actionID, ms.frameID,
							Tool.isHMirror(side));
				}
			}
		}
	}

	// 根据魔法ID查找魔法属性。。
	// 参数，魔法ID
	// 返回值，魔法，找不到时为null
	static magicAtt getMagicAtt(int magicID) {
		// Linear search that returns the first record whose id matches; because magicAtt.magicID
		// is a byte, an id outside -128 to 127 never matches.
		for (int i = 0; i < magicApp.magicArray.length; i++) {
			if (magicApp.magicArray[i].magicID == magicID) {
				return magicApp.magicArray[i];
			}
		}
		return null;
	}

	void release() {
		msArray = null;
		mad.release();
		mad = null;
	}

	/**
	 * levUpCount is added for every level above 1, whatever its sign: count 2, levUpCount 1,
	 * magiclev 3 gives 2 + 2 * 1 = 4.
	 */
	static int getMagicAttackUseCount(int magicID, GameCanvas _gameCanvas,
			int magiclev) {
		magicApp ma = new magicApp(_gameCanvas);
		int count = ma.getMagicAttackUseCount(magicID);
		int levUpCount = ma.getMagicLevUpCount(magicID);
		if (magiclev > 1) {
			count = count + (magiclev - 1) * levUpCount;
		}
		return count;
	}

	static int getMagicAV(int magicID, GameCanvas _gameCanvas, int lev) {
		magicApp ma = new magicApp(_gameCanvas);
		int av = ma.getAV(magicID);
		if (lev > 1) {
			int levUpAdd = ma.getMagicLevUpAdd(magicID);
			if (levUpAdd > 0) {
				av += (lev - 1) * levUpAdd;
			}
		}
		return av;
	}

	static int getMagicAttack(int magicID, GameCanvas _gameCanvas, int lev) {
		magicApp ma = new magicApp(_gameCanvas);
		int attack = ma.getMagicAttack(magicID);
		if (lev > 1) {
			int levUpAdd = ma.getMagicLevUpAdd(magicID);
			if (levUpAdd > 0) {
				attack += (lev - 1) * levUpAdd;
			}
		}
		return attack;
	}

	/**
	 * Since the multiplier is 0, the result always equals _id.
	 */
	static int getItemID(int _id) {
		int itemID = item.idsPerType * 0 + _id;
		return itemID;
	}
}
