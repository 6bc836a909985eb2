/*
 * Parses a magic's effect script into entries. The same class serves as the container, holding the
 * entries in magicd, and as each entry, with its animation, start position, copy count, copy
 * spacing and isMyOwn flag.
 */
package com.NORBELIA;

public class magicAttackDraw {
	magicAttackDraw[] magicd;
	Ani magicAni = null;
	// 魔法动画初始化的位置..
	String initPosition = "middle";
	int count = 0;// 魔法的个数..
	int frame = 0;// 每个魔法之间间隔的帧数..
	boolean isMyOwn = false;
	GameCanvas gameCanvas;

	public magicAttackDraw(GameCanvas _gameCanvas) {
		gameCanvas = _gameCanvas;
	}

	// patharray为以,分隔的脚本路径，返回读取到的魔法个数，读取失败返回0
	public  int init(String patharray) {

		int index = 0;
		int t = 0;
		for (int i = 0; i < patharray.length(); i++) {
			if (patharray.substring(i, i + 1).equals(",")) {
				t++;
			}
		}

		// One slot per comma plus one, so "a,b" holds 2 paths; if any path's text is null or
		// empty, init returns 0 at once.
		magicd = new magicAttackDraw[t + 1];
		t = 0;
		do {
			int end = patharray.indexOf(",", index);
			if (end == -1) {
				end = patharray.length();
			}

			String path = patharray.substring(index, end);
			index = end + 1;
			String str = GameCanvas.game.getTextByUTF(path);
			if (str == null || str.equals("")) {
				return 0;
			}
			int index1 = str.indexOf("<init>", 0);
			int end1 = str.indexOf("</init>", index1);
			// Keeps the text from one character after the '<' of <init> up to </init>.
			String initStr = str.substring(index1 + 1, end1);
			magicd[t] = getInit(initStr);
			t++;
		} while (patharray.indexOf(",", index - 1) != -1);
		return t;
	}

	magicAttackDraw getInit(String str) {
		magicAttackDraw entry = new magicAttackDraw(gameCanvas);
		// Each value runs from the colon after its key to the next \r\n, so every key line must
		// end with CRLF; count and frame must be integers, or parseInt throws
		// NumberFormatException.
		int index = str.indexOf("@name:", 0);
		index = str.indexOf(":", index);
		int end = str.indexOf("\r\n", index);
		String aniPath = str.substring(index + 1, end);
		entry.magicAni = new Ani(aniPath);

		if (str.indexOf("@middle",0) != -1) {
			entry.initPosition = "middle";
		}
		if (str.indexOf("@randomtop!", 0)!=-1) {
			entry.initPosition = "randomTop";
		}
		if (str.indexOf("@randombottom!", 0)!=-1) {
			entry.initPosition = "randomBottom";
		}
		if (str.indexOf("@randommiddle!", 0)!=-1) {
			entry.initPosition = "randomMiddle";
		}
		if (str.indexOf("@randomtopleft!", 0)!=-1) {
			entry.initPosition = "randomTopLeft";
		}
		// Position flags are tested in order and a later match overwrites an earlier one, so
		// @randomall wins over any other flag.
		if (str.indexOf("@randomall", 0)!=-1) {
			entry.initPosition = "randomall";
		}
		if (str.indexOf("@myOwn",0) != -1) {
			entry.isMyOwn = true;
		}
		index = str.indexOf("@count", 0);
		index = str.indexOf(":", index);
		end = str.indexOf("\r\n", index);
		String countStr = str.substring(index + 1, end);
		entry.count = Integer.parseInt(countStr);

		index = str.indexOf("@frame", 0);
		index = str.indexOf(":", index);
		end = str.indexOf("\r\n", index);
		String frameStr = str.substring(index + 1, end);
		entry.frame = Integer.parseInt(frameStr);
		return entry;
	}

	void release() {
		for (byte i = 0; i < magicd.length; i++) {
			if (magicd[i] != null) {
				
					if (magicd[i].magicAni != null) {
						Ani.release(magicd[i].magicAni);
					}
				
			}
		}
	}
}
