/*
 * Parses the game's text tables into the static arrays the rest of the game reads: man types, men,
 * magic trees, events, maps, mini games, tile values, achievements and hints in GameCanvas, item
 * types in item, monsters in monster, monster images in monsterApp, magics in magicApp and the
 * exit links in Game and mainMenu. Each table has one parser taking the whole text. The init
 * methods feed it from an asset and the ...1 methods from successive readUTF strings of one
 * stream, so the ...1 calls must follow the order in which the stream was written. The helpers
 * rows, toInt, flag, pairs and ints do all splitting and number conversion, and each parser
 * replaces its target array as a whole.
 */
package com.NORBELIA;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Loads the game data: each table from its text asset under data/ (one record a line, fields
 * separated by ','), or, in the ...1 twins, the same text from the packed data file.
 */
public class jx {
	Game game;

	public jx(Game _game) {
		game = _game;
	}

	/**
	 * Builds the asset path from the table name, so "monster" reads /data/monster.txt, and leaves
	 * decoding to Game.getTextByUTF.
	 */
	String read(String name) {
		return game.getTextByUTF("/data/" + name + ".txt");
	}

	// the non-empty lines of a table, each cut into at most n fields
	static String[][] rows(String text, int n) {
		// Lines are trimmed before the emptiness test, so blank lines are skipped and a trailing
		// \r is dropped. The limit n keeps any further commas inside the last field: with n = 3,
		// "1,a,b,c" gives {"1", "a", "b,c"}, which lets a trailing text such as an intro hold
		// commas.
		Vector vec = new Vector();
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() > 0) {
				vec.addElement(line.split(",", n));
			}
		}
		String[][] out = new String[vec.size()][];
		vec.copyInto(out);
		return out;
	}

	static int toInt(String s) {
		// Spaces around a number are allowed; a field that is not a number throws
		// NumberFormatException, which none of these parsers catches.
		return Integer.parseInt(s.trim());
	}

	static boolean flag(String s) {
		// Only the text 1 counts as true; 0 or anything else is false.
		return s.trim().equals("1");
	}

	// "a:b;c:d" as {{a,b},{c,d}}; "-" for none
	static int[][] pairs(String s) {
		// A lone - yields an empty array rather than null, so callers can loop over the result;
		// "3:50;7:10" yields {{3,50},{7,10}}.
		if (s.trim().equals("-")) {
			return new int[0][];
		}
		String[] p = s.split(";");
		int[][] out = new int[p.length][2];
		for (int k = 0; k < p.length; k++) {
			String[] ab = p[k].split(":");
			out[k][0] = toInt(ab[0]);
			out[k][1] = toInt(ab[1]);
		}
		return out;
	}

	/**
	 * Reads count consecutive fields starting at from; itemTypeInfo and monsterAtt use it for the
	 * eight attributes.
	 */
	static int[] ints(String[] r, int from, int count) {
		int[] out = new int[count];
		for (int k = 0; k < count; k++) {
			out[k] = toInt(r[from + k]);
		}
		return out;
	}

	void mapManType(String text) {
		String[][] r = rows(text, 2);
		GameCanvas.mapManTypeArray = new mapManType[r.length];
		for (int k = 0; k < r.length; k++) {
			mapManType t = new mapManType();
			t.id = (byte) toInt(r[k][0]);
			t.srcPath = r[k][1];
			GameCanvas.mapManTypeArray[k] = t;
		}
	}

	void manInfo(String text) {
		String[][] r = rows(text, 4);
		GameCanvas.manAttArray = new manAtt[r.length];
		for (int k = 0; k < r.length; k++) {
			manAtt m = new manAtt();
			m.id = (short) toInt(r[k][0]);
			m.name = r[k][1];
			m.headSrc = r[k][2];
			m.mapManID = (short) toInt(r[k][3]);
			GameCanvas.manAttArray[k] = m;
		}
	}

	void magictree(String text) {
		// Rows are grouped by their first field into three lists for h = 0, 1 and 2, each keeping
		// file order, so an entry's index in GameCanvas.mtree[h] depends only on the earlier rows
		// of the same group; rows with any other first field are dropped. The whole table is
		// scanned once per group.
		String[][] r = rows(text, 10);
		GameCanvas.mtree = new magictree[3][];
		for (int h = 0; h < 3; h++) {
			Vector vec = new Vector();
			for (int k = 0; k < r.length; k++) {
				if (toInt(r[k][0]) == h) {
					magictree mt = new magictree();
					mt.id = toInt(r[k][1]);
					mt.name = r[k][2];
					mt.maxlev = toInt(r[k][3]);
					mt.addneng = (byte) toInt(r[k][4]);
					mt.levupadd = (byte) toInt(r[k][5]);
					mt.base = toInt(r[k][6]);
					mt.addmagic = (byte) toInt(r[k][7]);
					mt.imgid = toInt(r[k][8]);
					mt.intro = r[k][9];
					vec.addElement(mt);
				}
			}
			GameCanvas.mtree[h] = new magictree[vec.size()];
			vec.copyInto(GameCanvas.mtree[h]);
		}
	}

	// each event: its id, then one command a field
	void taskInfo(String text) {
		// Commands are split on |, not on commas, so a command may contain commas. Element 0 stays
		// the id string: GameEvent starts its index at 1 to pass it, and saveAndLoad turns it into
		// an int.
		GameCanvas.taskVec = new Vector();
		String[] lines = text.split("\n");
		for (int k = 0; k < lines.length; k++) {
			String line = lines[k].trim();
			if (line.length() > 0) {
				Vector ev = new Vector();
				String[] cmd = line.split("\\|");
				for (int c = 0; c < cmd.length; c++) {
					ev.addElement(cmd[c]);
				}
				GameCanvas.taskVec.addElement(ev);
			}
		}
	}

	void itemTypeInfo(String types, String items) {
		// Each type collects the item rows whose id divided by item.idsPerType equals the type id,
		// keeping file order; with 100 per type, item 402 joins type 4. item.getItemInfo indexes
		// itemType by id / 100 and items by id % 100, so it finds the right record when type rows
		// stand at the index of their id and each type's item ids follow 0, 1, 2 in file order.
		String[][] r = rows(types, 9);
		String[][] it = rows(items, 14);
		item.itemType = new ItemTypeInfo[r.length];
		for (int k = 0; k < r.length; k++) {
			ItemTypeInfo t = new ItemTypeInfo();
			t.id = (byte) toInt(r[k][0]);
			t.name = r[k][1];
			t.isDrop = flag(r[k][2]);
			t.isShopShow = flag(r[k][3]);
			t.isW = flag(r[k][4]);
			t.isUse = flag(r[k][5]);
			t.isEquip = flag(r[k][6]);
			t.imgID = (byte) toInt(r[k][7]);
			t.imgPath = r[k][8];
			Vector vec = new Vector();
			for (int j = 0; j < it.length; j++) {
				if (toInt(it[j][0]) / item.idsPerType == t.id) {
					itemInfo info = new itemInfo();
					info.id = toInt(it[j][0]);
					info.type = toInt(it[j][1]);
					info.name = it[j][2];
					info.price = toInt(it[j][3]);
					info.useCount = toInt(it[j][4]);
					// Fields 5 to 12 are the eight attributes and field 13, the last of fourteen,
					// is the intro, which may hold commas.
					info.attribute = ints(it[j], 5, 8);
					info.intro = it[j][13];
					vec.addElement(info);
				}
			}
			t.items = new itemInfo[vec.size()];
			vec.copyInto(t.items);
			item.itemType[k] = t;
		}
	}

	void monsterAtt(String text) {
		String[][] r = rows(text, 17);
		// Unlike the other tables, rows go to the index given by their id rather than to their row
		// number, so ids have to lie between 0 and the row count minus one. A repeated id
		// overwrites the earlier row.
		monster.monsters = new monsterAtt[r.length];
		for (int k = 0; k < r.length; k++) {
			monsterAtt m = new monsterAtt();
			m.id = toInt(r[k][0]);
			m.monsterName = r[k][1];
			m.useWeaponID = toInt(r[k][2]);
			m.monsterImgID = (short) toInt(r[k][3]);
			m.level = toInt(r[k][4]);
			m.exp = toInt(r[k][5]);
			m.money = toInt(r[k][6]);
			// Fields 7 to 14 are the attributes, 15 the drops and 16 the starting magics, both in
			// the a:b;c:d form that pairs reads.
			m.attribute = ints(r[k], 7, 8);
			m.itemArray = pairs(r[k][15]);
			m.magics = pairs(r[k][16]);
			monster.monsters[m.id] = m;
		}
	}

	// the maps: one record a line, the first field its kind (map, tile, res, top, npc, appear)
	void bigWorldMap(String text) {
		// Kept as string rows of at most eight fields; nothing is converted here.
		GameCanvas.mapData = rows(text, 8);
	}

	void littleGame(String text) {
		GameCanvas.littleGame = rows(text, 8);
	}

	void monsterImg(String text) {
		String[][] r = rows(text, 2);
		monsterApp.monsterImgArray = new monsterImgType[r.length];
		for (int k = 0; k < r.length; k++) {
			monsterImgType t = new monsterImgType();
			t.id = toInt(r[k][0]);
			t.srcPath = r[k][1];
			monsterApp.monsterImgArray[k] = t;
		}
	}

	// per ground tile: 1 where nobody walks
	void mapValue(String text) {
		String[][] r = rows(text, 2);
		// Sized by the row count but indexed by tile id, so tile ids have to run from 0 to the row
		// count minus one.
		GameCanvas.mapValue = new int[r.length];
		for (int k = 0; k < r.length; k++) {
			GameCanvas.mapValue[toInt(r[k][0])] = toInt(r[k][1]);
		}
	}

	void chengjiu(String text) {
		String[][] r = rows(text, 3);
		GameCanvas.achiev = new chengjiu[r.length];
		for (int k = 0; k < r.length; k++) {
			chengjiu c = new chengjiu();
			c.id = toInt(r[k][0]);
			c.name = r[k][1];
			c.intro = r[k][2];
			GameCanvas.achiev[k] = c;
		}
	}

	void hintTxt(String text) {
		// A limit of 1 keeps each whole line, commas included, as one hint.
		String[][] r = rows(text, 1);
		GameCanvas.loadingHint = new String[r.length];
		for (int k = 0; k < r.length; k++) {
			GameCanvas.loadingHint[k] = r[k][0];
		}
	}

	void magicAtt(String text) {
		String[][] r = rows(text, 13);
		magicApp.magicArray = new magicAtt[r.length];
		for (int k = 0; k < r.length; k++) {
			magicAtt m = new magicAtt();
			m.magicID = (byte) toInt(r[k][0]);
			m.magicName = r[k][1];
			m.magicCost = (short) toInt(r[k][2]);
			m.magicAttackValue = (short) toInt(r[k][3]);
			m.aV = (short) toInt(r[k][4]);
			m.rate = (byte) toInt(r[k][5]);
			m.levupadd = (byte) toInt(r[k][6]);
			m.levupcount = (byte) toInt(r[k][7]);
			m.mApp = (byte) toInt(r[k][8]);
			m.magicCount = (byte) toInt(r[k][9]);
			m.useType = (byte) toInt(r[k][10]);
			m.magicScript = r[k][11];
			m.magicIntro = r[k][12];
			magicApp.magicArray[k] = m;
		}
	}

	void initMapManType() {
		mapManType(read("mapmantype"));
	}

	void initManInfo() {
		manInfo(read("man"));
	}

	void initmagictree(Game g) {
		magictree(read("magictree"));
	}

	void initTaskInfo(Game g) {
		taskInfo(read("task"));
	}

	void initItemTypeInfo(Game g) {
		itemTypeInfo(read("itemtype"), read("item"));
	}

	void initMonsterAtt(Game g) {
		monsterAtt(read("monster"));
	}

	void initBigWorldMap(Game g) {
		bigWorldMap(read("map"));
	}

	void Init_Little_Game(Game g) {
		littleGame(read("littlegame"));
	}

	void initMonsterImg(Game g) {
		monsterImg(read("monsterimg"));
	}

	void initMapValue(Game g) {
		mapValue(read("mapvalue"));
	}

	// the address of 更多游戏, then the recommendations: image, address, text
	void initExitUrl(Game g) {
		// The first row's first field is the address of 更多游戏; every later row is one
		// recommendation, so the three mainMenu arrays hold one entry fewer than the table has
		// rows, in file order.
		String[][] r = rows(read("exiturl"), 3);
		Game.url = r[0][0];
		mainMenu.imgPathArray = new String[r.length - 1];
		mainMenu.urlArray = new String[r.length - 1];
		mainMenu.introArray = new String[r.length - 1];
		for (int k = 1; k < r.length; k++) {
			mainMenu.imgPathArray[k - 1] = r[k][0];
			mainMenu.urlArray[k - 1] = r[k][1];
			mainMenu.introArray[k - 1] = r[k][2];
		}
	}

	void initchengjiu(Game g) {
		chengjiu(read("chengjiu"));
	}

	void initHintTxt(Game g) {
		hintTxt(read("hint"));
	}

	void initMagicAtt(Game g) {
		magicAtt(read("magic"));
	}

	/**
	 * readUTF takes a two-byte length and then modified UTF-8, so each table read this way fits in
	 * 65535 encoded bytes; initItemTypeInfo1 reads two strings, the types before the items.
	 */
	void initMapManType1(DataInputStream is) throws IOException {
		mapManType(is.readUTF());
	}

	void initManInfo1(DataInputStream is) throws IOException {
		manInfo(is.readUTF());
	}

	void initmagictree1(DataInputStream is) throws IOException {
		magictree(is.readUTF());
	}

	void initTaskInfo1(DataInputStream is) throws IOException {
		taskInfo(is.readUTF());
	}

	void initItemTypeInfo1(DataInputStream is) throws IOException {
		itemTypeInfo(is.readUTF(), is.readUTF());
	}

	void initMonsterAtt1(DataInputStream is) throws IOException {
		monsterAtt(is.readUTF());
	}

	void initBigWorldMap1(DataInputStream is) throws IOException {
		bigWorldMap(is.readUTF());
	}

	void initMonsterImg1(DataInputStream is) throws IOException {
		monsterImg(is.readUTF());
	}

	void initMapValue1(DataInputStream is) throws IOException {
		mapValue(is.readUTF());
	}

	void initHintTxt1(DataInputStream is) throws IOException {
		hintTxt(is.readUTF());
	}

	void initchengjiu1(DataInputStream is) throws IOException {
		chengjiu(is.readUTF());
	}

	void initMagicAtt1(DataInputStream is) throws IOException {
		magicAtt(is.readUTF());
	}

	void Init_Little_Game1(DataInputStream is) throws IOException {
		littleGame(is.readUTF());
	}
}
