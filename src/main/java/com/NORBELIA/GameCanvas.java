/*
 * Runs the in-game screens as a state machine on the static currentState: updateFrame advances the
 * current state, paint draws it, and keypressed routes keys to one handler per state.
 * KeyPresscontrol turns touches into the same key codes. initMap builds the current map from
 * mapData records into a pre-drawn ground image plus buildings, people and encounter tables.
 * updateMap walks the hero with collision from ckManMove2 and can start a GameAttack battle.
 * People run scripted events through doEvent, which pauses on commands that wait for the player;
 * the TALK and hint key handlers resume it. The touch tables are indexed by Game.NowKeyCt, which
 * each drawing routine sets for the screen it draws.
 */
package com.NORBELIA;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game itself (map, people and their events, the in-game menu and bag; battles through
 * GameAttack), and the home of the statics that every screen shares: hints, panels, buttons, the
 * loading bar, the touch tables and the music.
 */
public class GameCanvas implements GameUnit {
	static Game game;
	/**
	 * The screen this class runs; the values the code uses here are 7 (self-closing hint), 8
	 * (yes/no hint), 15 (loading bar), 30 to 40 (map, talk, menu, bag, hero chooser, battle), 78,
	 * 80, 84 and 122.
	 */
	static int currentState = 0;
	/**
	 * Frame counter that wraps to 0 after passing 1000; updateMap advances the walking animation
	 * on its even values.
	 */
	static int updateFrame = 0;
	/**
	 * Current opening step of the drawbegin panel, between 1 and 5.
	 */
	static int rollStep = 1;
	static boolean isadd = false;
	/**
	 * Stack of "state@selection" strings that goBack pops from the end.
	 */
	static Vector backVec = new Vector();
	/**
	 * Touch tables indexed by the value the drawing code stores in Game.NowKeyCt.
	 */
	static KeyControl[] keycontrol;
	static Random rnd = new Random();

	// hints
	static String hintStr = null;
	/**
	 * The state a hint returns to when it closes; paint also draws this state under the hint.
	 */
	static int hintOldState = 0;
	static boolean isOk = false;
	/**
	 * Counts frames since the hint opened; the self-closing hint closes once it passes 30.
	 */
	static int hintFrame = 0;

	// images every screen uses
	static Image[] imgui = new Image[22];
	static Image[] word = new Image[11];
	static Image imgHand;
	static Image[] state1 = new Image[2];
	static Ani[] state = new Ani[3];
	static Image imgShandow;
	// battle animations
	static Ani dustAni, dust2Ani, beAttackAni, jian, mu, shu, xiaoshi, defend;

	/**
	 * Decides where drawLoadingBar goes once the bar is full: 5 leads to state 21, 1 to the map,
	 * and any other value keeps the bar on screen.
	 */
	static int loadingcase = 0;
	static String loadingStr = null;

	static sound soundPlay = new sound();
	static int musicVolume = 0;
	static int optionBackState = 0;
	static Image imgMapBuffer1 = null;
	static int mapMusic = 1;

	static int savesel = 0;
	static String[] savestr = { "", "", "" };
	static int gameTime = 0;

	static int money = 0;
	static int allmoney = 0;
	static int getMoney = 1;
	static int getShengwang = 1;
	static int isDouble = 0;
	static boolean isKey = false;
	static boolean isCannotouch = false;
	static boolean nback = false;
	static chengjiu[] achiev;
	// growth per level of life, mag, power, tec, defend, magic defend, speed, luck: heroes 0..2,
	// then every other monster
	static int[][] levupadd = { { 30, 8, 5, 2, 3, 2, 1, 1 }, { 22, 14, 3, 5, 2, 4, 2, 1 },
			{ 36, 6, 4, 3, 4, 2, 1, 1 }, { 20, 5, 3, 3, 2, 2, 1, 1 } };
	static magictree[][] mtree;
	static boolean isteshu = false;
	/**
	 * The running event script; doEvent works through it and endEvent clears it.
	 */
	static GameEvent currentEvent = null;

	// data tables loaded by jx
	static mapManType[] mapManTypeArray;
	static manAtt[] manAttArray;
	static Vector taskVec;
	static String[][] mapData;
	static String[][] littleGame;
	static int[] mapValue;
	static String[] loadingHint;

	public GameCanvas(Game _game) {
		game = _game;
	}

	// ---------------------------------------------------------------- touch tables

	static KeyControl keyControl(int[] key, Rect[] rect) {
		KeyControl kc = new KeyControl();
		kc.key = key;
		kc.rect = rect;
		return kc;
	}

	// the soft keys, then one confirming area a row
	static KeyControl rowControl(Rect[] rows) {
		int[] key = new int[rows.length + 2];
		Rect[] rect = new Rect[rows.length + 2];
		key[0] = -6;
		key[1] = -7;
		rect[0] = leftSoft();
		rect[1] = rightSoft();
		for (int i = 0; i < rows.length; i++) {
			key[i + 2] = -5;
			rect[i + 2] = rows[i];
		}
		return keyControl(key, rect);
	}

	static Rect leftSoft() {
		// A 56 by 24 strip in the bottom-left corner; rightSoft is its mirror on the right.
		return new Rect(0, Game.screenh - 24, 56, 24);
	}

	static Rect rightSoft() {
		return new Rect(Game.screenw - 56, Game.screenh - 24, 56, 24);
	}

	// the touch areas of each screen, where it draws its buttons
	static void initKeyControl() {
		// px and py center the 176 by 208 panel that drawList and the shop use, so each area here
		// lines up with what those draw.
		int w = Game.screenw, h = Game.screenh;
		int fh = Game.font.getHeight();
		int px = (w - 176) >> 1, py = (h - 208) >> 1;
		keycontrol = new KeyControl[20];
		keycontrol[0] = keyControl(new int[] { -5 }, new Rect[] { new Rect(0, 0, w, h) });
		keycontrol[1] = rowControl(new Rect[0]);
		// Table 2 is measured from Game.trueh, not from screenh.
		int my = Game.trueh - 40;
		keycontrol[2] = keyControl(new int[] { -3, -4, -5 }, new Rect[] { new Rect(8, my - 6, 30, 38),
				new Rect(154, my - 6, 30, 38), new Rect(40, my - 12, 112, 51) });
		int oh = fh * 2 + 30, ox = (w - 140) >> 1, oy = (h - oh) >> 1;
		keycontrol[3] = keyControl(new int[] { -3, -4, -7, -6 }, new Rect[] { new Rect(ox + 62, oy + 6, 20, 24),
				new Rect(ox + 114, oy + 6, 20, 24), new Rect(ox, oy + 13 + fh, 140, fh), leftSoft() });
		keycontrol[4] = keyControl(new int[] { -1, -2, -6, -7 }, new Rect[] { new Rect(px + 68, py + 26, 32, 24),
				new Rect(px + 68, py + 186, 32, 24), leftSoft(), rightSoft() });
		keycontrol[5] = rowControl(new Rect[0]);
		keycontrol[6] = rowControl(new Rect[] { new Rect(px + 22, py + 44, 132, 41), new Rect(px + 22, py + 90, 132, 41),
				new Rect(px + 22, py + 136, 132, 41) });
		// One row per shop entry, each 97 wide and 26 pixels below the last.
		Rect[] shop = new Rect[msgApp.smsShopMenu.length];
		for (int i = 0; i < shop.length; i++) {
			shop[i] = new Rect((w - 97) >> 1, py + 46 + i * 26, 97, 20);
		}
		keycontrol[19] = rowControl(shop);
		initGameKeyControl(w, h);
	}

	// ---------------------------------------------------------------- hints

	// a yes/no question; the confirming key sets isOk and goes back to hintOldState's handler
	static void gotoHint(String str) {
		// Stores the previous state first, because hintKey and paint both need it after
		// currentState becomes 8.
		hintOldState = currentState;
		hintStr = str;
		isOk = false;
		hintFrame = 0;
		currentState = 8;
	}

	// a message that closes by itself; a second one while it shows is added below it
	static void gotoAutoHint(String str, Object o) {
		if (currentState == 7) {
			// The texts are joined with "&", and the frame count is reset so the combined message
			// gets a full 30 frames.
			hintStr = hintStr + "&" + str;
		} else {
			hintOldState = currentState;
			hintStr = str;
			currentState = 7;
		}
		hintFrame = 0;
	}

	static void updateAutoHint() {
		// With hintFrame starting at 0, the hint closes on the 31st update.
		hintFrame++;
		if (hintFrame > 30) {
			closeAutoHint();
		}
	}

	static void closeAutoHint() {
		hintStr = null;
		currentState = hintOldState;
	}

	static void updateHint() {
		hintFrame++;
		// Keeps the counter bounded by wrapping it back to 0.
		if (hintFrame > 1000) {
			hintFrame = 0;
		}
	}

	static void drawHint(Graphics g) {
		// Table 1 (soft keys only) is used while a question shows; table 0 (the whole screen
		// confirms) is used for a self-closing message.
		Game.NowKeyCt = currentState == 8 ? 1 : 0;
		if (hintStr == null) {
			return;
		}
		int w = Game.screenw - 40;
		// On a 240-wide screen the box is 200 wide and the text wraps at 184 pixels; the box
		// height is the number of lines times the font height plus 16, centered vertically.
		String[] lines = Tool.getStringArray(hintStr, w - 16, game, Game.font.stringWidth("一"));
		int fh = Game.font.getHeight();
		int h = lines.length * fh + 16;
		int x = 20, y = (Game.screenh - h) >> 1;
		drawBookRect(g, x, y, w, h);
		g.setColor(0x2d1555);
		for (int i = 0; i < lines.length; i++) {
			Tool.drawCustomStr1(game, g, lines[i], x + 8, y + 8 + i * fh, 0, Game.font);
		}
		if (currentState == 8) {
			drawButton(g, true, true);
		}
	}

	// ---------------------------------------------------------------- panels and buttons

	static void drawBookRect(Graphics g, int x, int y, int w, int h) {
		// A cream fill with two brown borders, the second inset by 2 pixels.
		g.setColor(0xf3e2bd);
		g.fillRect(x, y, w, h);
		g.setColor(0x7e553a);
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
	}

	static void drawBookRect3(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x99703f);
		g.fillRect(x, y, w, h);
		g.setColor(0x9c6b3c);
		g.drawRect(x, y, w - 1, h - 1);
	}

	static void drawBookRect5(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x1e0f3c);
		g.fillRect(x, y, w, h);
		g.setColor(0xca06e7);
		g.drawRect(x, y, w - 1, h - 1);
	}

	// a title plate 108 wide
	static void drawTaitou(Graphics g, int x, int y, String str) {
		g.setColor(0x7e553a);
		g.fillRect(x, y, 108, 22);
		g.setColor(0xffffff);
		// Centers the text in the 108 by 22 plate.
		g.drawString(str, x + ((108 - Game.font.stringWidth(str)) >> 1), y + ((22 - Game.font.getHeight()) >> 1), 0);
	}

	// the soft key labels: 确定 on the left, 返回 on the right
	static void drawButton(Graphics g, boolean left, boolean right) {
		// The colour is saved and restored so the caller's drawing colour survives.
		int oldColor = g.getColor();
		if (left) {
			drawSoftKey(g, leftSoft(), "确定");
		}
		if (right) {
			drawSoftKey(g, rightSoft(), "返回");
		}
		g.setColor(oldColor);
	}

	static void drawSoftKey(Graphics g, Rect r, String str) {
		g.setColor(0x5a2d0c);
		// The fill is inset 2 pixels inside the touch rectangle, and the label is centered in it.
		g.fillRect(r.startX + 2, r.startY + 2, r.width - 4, r.height - 4);
		g.setColor(0xffd870);
		g.drawString(str, r.startX + ((r.width - Game.font.stringWidth(str)) >> 1),
				r.startY + ((r.height - Game.font.getHeight()) >> 1), 0);
	}

	static void drawShopBg(Graphics g) {
		g.setColor(0x3a2414);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
	}

	// a panel that opens over five frames while isadd and closes when it is cleared; true once open
	static boolean drawbegin(Graphics g, int w, int h) {
		if (isadd) {
			// Opening counts rollStep up to 5; once it is at 5 the method returns true without
			// drawing, and the caller draws the full panel itself.
			if (rollStep < 5) {
				rollStep++;
			}
			if (rollStep >= 5) {
				return true;
			}
		} else if (rollStep > 1) {
			rollStep--;
		}
		// Scales the box by rollStep fifths; for example a 176-wide panel is 70 wide at step 2.
		int cw = w * rollStep / 5, ch = h * rollStep / 5;
		drawBookRect(g, (Game.screenw - cw) >> 1, (Game.screenh - ch) >> 1, cw, ch);
		return false;
	}

	// back to the state and selection that the last "state@selection" entry names
	static void goBack() {
		if (backVec.size() > 0) {
			String str = (String) backVec.lastElement();
			backVec.removeElementAt(backVec.size() - 1);
			int index = str.indexOf("@");
			// For example "32@2" restores state 32 with menuSel 2; an entry without "@" or digits
			// makes parseInt throw.
			currentState = Integer.parseInt(str.substring(0, index));
			menuSel = Integer.parseInt(str.substring(index + 1));
		}
	}

	// type 0 damage, 1 healing, 2 a small count, 3 magic
	static void drawNumberL(Graphics g, int n, int x, int y, byte type) {
		// The type value picks a colour from this table.
		int[] colors = { 0xff3936, 0x4cff4c, 0xffffff, 0x4ca6ff };
		Tool.drawWords(g, "" + n, x, y, colors[type], 0);
	}

	// a life bar 24 wide over a monster
	void drawattlife(Graphics g, monster m, int x, int y) {
		g.setColor(0x200000);
		g.fillRect(x, y - 5, 26, 5);
		g.setColor(0xe82020);
		// The red part is 24 times current life over max life; 30 of 120 gives 6 pixels, and a max
		// life of 0 draws no red part.
		g.fillRect(x + 1, y - 4, m.maxLife > 0 ? 24 * m.currentLife / m.maxLife : 0, 3);
	}

	// ---------------------------------------------------------------- loading bar

	// starts the loading bar (state 15); b keeps the part already run
	static void updateLoadingBar(boolean b) {
		// When b is false the bar restarts at 0; when true it goes on from game.moveStep.
		if (!b) {
			game.moveStep = 0;
		}
		if (loadingHint != null && loadingHint.length > 0) {
			// Picks a random tip to show under the bar when tips are loaded.
			loadingStr = loadingHint[Tool.GetRndNum(rnd, loadingHint.length)];
		}
		currentState = 15;
	}

	void drawLoadingBar(Graphics g) {
		int w = Game.screenw, h = Game.screenh;
		// The bar spans 30 to w - 30; the frame is drawn one pixel outside it.
		int end = w - 60;
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		g.drawString("载入中", (w - Game.font.stringWidth("载入中")) >> 1, h / 2 - 30, 0);
		if (loadingStr != null) {
			String[] lines = Tool.getStringArray(loadingStr, w - 20, game, Game.font.stringWidth("一"));
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], 10, h / 2 + 20 + i * Game.font.getHeight(), 0);
			}
		}
		g.setColor(0x7e553a);
		g.drawRect(29, h / 2 - 1, end + 1, 9);
		g.setColor(0xffc040);
		g.fillRect(30, h / 2, game.moveStep, 8);
		// The bar grows 6 pixels a frame and is clamped to end; on a 240-wide screen (end 180) it
		// fills in 30 frames, and only then does loadingcase choose the next state.
		if (game.moveStep < end) {
			game.moveStep += 6;
			if (game.moveStep > end) {
				game.moveStep = end;
			}
			return;
		}
		// what follows the bar
		switch (loadingcase) {
		case 5:
			currentState = 21;
			break;
		case 1:
			currentState = MAP;
			break;
		}
	}

	// the images every screen needs, loaded once
	static void initMustFirstImg() {
		// Each call passes in the current image, presumably so that one already loaded is kept;
		// the animations are created only while their slot is null.
		imgui[6] = Tool.createImage(imgui[6], "/ui/button.png");
		imgui[21] = Tool.createImage(imgui[21], "/ui/arrow.png");
		word[10] = Tool.createImage(word[10], "/ui/shopword.png");
		imgHand = Tool.createImage(imgHand, "/ui/hand.png");
		state1[0] = Tool.createImage(state1[0], "/ui/state.png");
		state1[1] = Tool.createImage(state1[1], "/ui/statetext.png");
		imgShandow = Tool.createImage(imgShandow, "/ui/shadow.png");
		for (int i = 0; i < state.length; i++) {
			if (state[i] == null) {
				state[i] = new Ani("/ani/state" + i + ".ani");
			}
		}
	}

	// ---------------------------------------------------------------- the game

	static final int MAP = 30, TALK = 31, MENU = 32, BAG = 33, HERO = 34, BATTLE = 40;
	static final int TILE = 16, KEY_ITEM = 401;
	/**
	 * The order of these rows is the order menuKey's selection switch expects.
	 */
	static final String[] menuStr = { "物品", "商店", "存档", "设置", "帮助", "返回主菜单" };
	static int menuSel = 0;

	Vector allMonsterVec = new Vector();
	Vector bagVec = new Vector();
	int bagSel = 0, heroSel = 0;
	int timeFrame = 0;

	// the map
	int mapID = 0;
	String mapName = "";
	BgTileObj[][] bgTile;
	Vector topVec = new Vector();
	Vector objVec = new Vector();
	Vector appearMonsterVec = new Vector();
	baseObj mainMan;
	boolean yudi = true;
	boolean isset = false;
	/**
	 * Slot 2 is set by the "fly" event command.
	 */
	boolean[] isfunopen = new boolean[4];
	// the way the hero walks and how far since the key; once released it stops a whole tile on
	int moveDir = 0, steps = 0, moved = 0;
	boolean moveStop = false;
	int camX, camY;
	// set by a loaded save: where the hero stands, each person's event
	int loadX = -1, loadY, loadAni;
	/**
	 * One first-event index per "npc" record of the map, in record order, used in place of the
	 * record's own value.
	 */
	int[] loadEvent;

	// events
	int yesID, noID;
	String talkName, talkStr;

	// the battle
	GameAttack gameAttack;
	monster[] ourMonsterArray = new monster[3];
	monster[] enemyMonsterArray = new monster[3];
	monster ourMonster, enemyMonster;
	monster[] magicAttackMonster;
	int[] ourInitXArray = new int[3];
	int[] enemyInitXArray = new int[3];
	int appearMonsterInitX = 0;
	int leftMonsterX, leftMonsterY, rightMonsterX, rightMonsterY;
	boolean isBomb = false;
	int shakeFrame = 0;
	int isCanAttackSel = 0;
	int fightState = 0;
	boolean needAliveHint = true;

	static void initGameKeyControl(int w, int h) {
		// Table 7 is the map's touch pad: up, left, right and down arrows, the action button, then
		// the left soft key; drawMap outlines the first five.
		keycontrol[7] = keyControl(new int[] { -1, -3, -4, -2, -5, -6 }, new Rect[] { new Rect(30, h - 100, 28, 28),
				new Rect(2, h - 72, 28, 28), new Rect(58, h - 72, 28, 28), new Rect(30, h - 44, 28, 20),
				new Rect(w - 50, h - 74, 44, 44), leftSoft() });
		keycontrol[8] = listControl(menuStr.length, 0);
		keycontrol[9] = listControl(7, 0);
		keycontrol[10] = keyControl(new int[] { -5 }, new Rect[] { new Rect(0, 0, w, h) });
		// Table 11 is the hero chooser list, 40 pixels lower than the bag list so both can show at
		// once.
		keycontrol[11] = listControl(3, 40);
		GameAttack.initKeyControl(w, h);
	}

	// n rows of the panel list from y offset dy
	static KeyControl listControl(int n, int dy) {
		Rect[] rows = new Rect[n];
		for (int i = 0; i < n; i++) {
			// Rows are 160 wide and 22 apart, starting 46 + dy below the top of the centered
			// 208-high panel.
			rows[i] = new Rect((Game.screenw - 160) >> 1, ((Game.screenh - 208) >> 1) + 46 + dy + i * 22, 160, 20);
		}
		return rowControl(rows);
	}

	/**
	 * Map coordinates pass through unchanged.
	 */
	static int acculateX(int x) {
		return x;
	}

	static int acculateY(int y) {
		return y;
	}

	GameAttack getGameAttack() {
		return gameAttack;
	}

	// a new game: heroes 0, 1 and 2 at level 1, no money, the first map
	void newGame() {
		// Resets the shared money, flags and achievement payments, then appends heroes 0 to 2 at
		// level 1 to allMonsterVec.
		gameTime = 1;
		money = 0;
		allmoney = 0;
		isDouble = 0;
		getMoney = 1;
		getShengwang = 1;
		isKey = false;
		isCannotouch = false;
		for (int i = 0; i < achiev.length; i++) {
			achiev[i].havepay = 0;
		}
		for (int i = 0; i < 3; i++) {
			allMonsterVec.addElement(createHero(i, 1));
		}
	}

	monster createHero(int id, int level) {
		monster m = new monster(this, id);
		monster.initMonsterAttribute(m, level, true);
		// Each row of the template's magics is a pair handed to addMagic.
		int[][] mg = monster.monsters[id].magics;
		for (int i = 0; i < mg.length; i++) {
			monster.addMagic(m, mg[i][0], mg[i][1]);
		}
		return m;
	}

	int acculateNextExp(monster m, int level) {
		// For example level 3 needs 3·3·10 + 40 = 130.
		return level * level * 10 + 40;
	}

	void allLevelUp() {
		for (int i = 0; i < allMonsterVec.size(); i++) {
			monster.levelUp((monster) allMonsterVec.elementAt(i), true);
		}
	}

	item createItem(int id, int count) {
		return new item(this, id, count);
	}

	void addItemToBag1(item it) {
		// Stacks with an item of the same id already in the bag by adding counts; only an
		// unmatched item object is stored itself.
		for (int i = 0; i < bagVec.size(); i++) {
			item b = (item) bagVec.elementAt(i);
			if (b.itemID == it.itemID) {
				b.count += it.count;
				return;
			}
		}
		bagVec.addElement(it);
	}

	// takes one of the item from the bag; false when there is none
	boolean useBagItem(int itemID) {
		for (int i = 0; i < bagVec.size(); i++) {
			item b = (item) bagVec.elementAt(i);
			if (b.itemID == itemID) {
				// The stack is removed when its count reaches 0, so indexes after it shift down by
				// one.
				if (--b.count <= 0) {
					bagVec.removeElementAt(i);
				}
				return true;
			}
		}
		return false;
	}

	public void init() {
		// The map is built before the loading bar starts, and loadingcase 1 sends the bar to MAP
		// when it fills; drawLoadingBar reads it only then, so setting it after updateLoadingBar
		// is enough.
		initMap();
		msgApp.loadAllReadyBuy();
		updateLoadingBar(false);
		loadingcase = 1;
		if (musicVolume > 0) {
			soundPlay.startSound(-1);
			soundPlay.setVolume(musicVolume);
			soundPlay.playAgain();
		} else {
			soundPlay.stopSound();
		}
	}

	// builds the current map from its records: ground, buildings, people, encounters
	void initMap() {
		int cols = 0, rows = 0, sx = 0, sy = 0, npc = 0;
		ResObj[] res = new ResObj[8];
		// Every record has its kind in column 0 and its map id in column 1; records of other maps
		// are skipped. Order matters: "map" must come before "tile" (it sizes bgTile and cols),
		// and a "res" must come before the "top" records that use its slot.
		for (int k = 0; k < mapData.length; k++) {
			String[] r = mapData[k];
			if (jx.toInt(r[1]) != mapID) {
				continue;
			}
			if (r[0].equals("map")) {
				mapName = r[2];
				cols = jx.toInt(r[3]);
				rows = jx.toInt(r[4]);
				mapMusic = jx.toInt(r[5]);
				bgTile = new BgTileObj[rows][cols];
			} else if (r[0].equals("tile")) {
				int y = jx.toInt(r[2]);
				for (int x = 0; x < cols; x++) {
					BgTileObj t = new BgTileObj();
					// Each character of the row string is one tile id; for example "0012" gives
					// tiles 0, 0, 1 and 2.
					t.resId = (short) (r[3].charAt(x) - '0');
					t.x = (short) (x * TILE);
					t.y = (short) (y * TILE);
					bgTile[y][x] = t;
				}
			} else if (r[0].equals("res")) {
				ResObj ro = new ResObj();
				ro.id = jx.toInt(r[2]);
				ro.img = Tool.createImage(null, r[3]);
				ro.col = new Rect(jx.toInt(r[4]), jx.toInt(r[5]), jx.toInt(r[6]), jx.toInt(r[7]));
				// Resources go into an 8-slot table by their own id, so ids run from 0 to 7.
				res[ro.id] = ro;
			} else if (r[0].equals("top")) {
				MapTopObj t = new MapTopObj();
				t.building = res[jx.toInt(r[2])];
				t.x = jx.toInt(r[3]);
				t.y = jx.toInt(r[4]);
				// j keeps the record index and i the position in topVec.
				t.j = k;
				t.i = topVec.size();
				topVec.addElement(t);
			} else if (r[0].equals("npc")) {
				manAtt ma = GameCanvas.manAttArray[jx.toInt(r[2])];
				baseObj o = new baseObj(this, jx.toInt(r[3]), jx.toInt(r[4]), ma.mapManID, ma.id, null, 0);
				String[] ev = r[6].split(";");
				for (int e = 0; e < ev.length; e++) {
					o.addNPCEvent(getTask(jx.toInt(ev[e])));
				}
				// A loaded save overrides the record's starting event, matched by the order of
				// people on the map.
				int first = loadEvent != null ? loadEvent[npc] : jx.toInt(r[5]);
				o.setNPCEventVec(o.getEvent(first));
				// a person left without an event has gone from the map
				o.isDel = o.gameEventVec == null;
				objVec.addElement(o);
				npc++;
			} else if (r[0].equals("appear")) {
				monsterAppearAtt a = new monsterAppearAtt();
				a.monsterID = jx.toInt(r[2]);
				a.level = jx.toInt(r[3]);
				a.maxCount = jx.toInt(r[4]);
				appearMonsterVec.addElement(a);
			} else if (r[0].equals("start")) {
				sx = jx.toInt(r[2]);
				sy = jx.toInt(r[3]);
			}
		}
		if (loadX != -1) {
			// loadX stays -1 unless a save set it, in which case the saved position and animation
			// replace the map's start record.
			sx = loadX;
			sy = loadY;
		}
		mainMan = new baseObj(this, sx, sy, loadX != -1 ? loadAni : 0, 0, null, 1);
		// the ground, drawn once
		imgMapBuffer1 = Image.createImage(cols * TILE, rows * TILE);
		Graphics g = imgMapBuffer1.getGraphics();
		Image tiles = Tool.createImage(null, "/map/tile.png");
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				BgTileObj t = bgTile[y][x];
				// Tile id t picks the 16-pixel cell at x = t·16 in the first row of tile.png.
				Tool.drawRegion(g, tiles, t.resId * TILE, 0, TILE, TILE, 0, t.x, t.y, 0);
			}
		}
	}

	static Vector getTask(int id) {
		for (int i = 0; i < taskVec.size(); i++) {
			Vector v = (Vector) taskVec.elementAt(i);
			// Each task is a Vector whose first element is its id as text; null means no match.
			if (jx.toInt((String) v.elementAt(0)) == id) {
				return v;
			}
		}
		return null;
	}

	Ani getMapManAni(baseObj obj) {
		for (int i = 0; i < mapManTypeArray.length; i++) {
			mapManType t = mapManTypeArray[i];
			if (t.id == obj.objID) {
				// Animations are loaded on first use and cached on the type, so everyone with the
				// same objID shares one.
				if (t.aniObj == null) {
					t.aniObj = new Ani(t.srcPath);
				}
				return t.aniObj;
			}
		}
		return null;
	}

	// gives every object of that kind (1 the hero) the map animation id: 0 on foot, 33 flying
	void setManNewAni(int objType, int id) {
		if (mainMan.objType == objType) {
			mainMan.objID = id;
		}
	}

	static boolean cross(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		// Strict comparisons, so rectangles that only touch do not cross: x 0 to 16 and x2 16 to
		// 32 give 16 < 16, which is false.
		return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
	}

	// 0 where the map rectangle is free; on foot ground, buildings and people block too
	int ckManMove2(int x, int y, int w, int h, baseObj obj) {
		// Codes: 1 outside the map, 2 a blocked tile, 3 a building, 4 another person. While yudi
		// is false only the map edge blocks.
		if (x < 0 || y < 0 || x + w > bgTile[0].length * TILE || y + h > bgTile.length * TILE) {
			return 1;
		}
		if (!yudi) {
			return 0;
		}
		// Scans every tile the rectangle covers; x 20 with w 12 covers only column 1, because (20
		// + 12 - 1) / 16 = 1. A tile blocks when mapValue for its id is 1.
		for (int ty = y / TILE; ty <= (y + h - 1) / TILE; ty++) {
			for (int tx = x / TILE; tx <= (x + w - 1) / TILE; tx++) {
				if (mapValue[bgTile[ty][tx].resId] == 1) {
					return 2;
				}
			}
		}
		for (int i = 0; i < topVec.size(); i++) {
			MapTopObj t = (MapTopObj) topVec.elementAt(i);
			Rect c = t.building.col;
			if (cross(x, y, w, h, t.x + c.startX, t.y + c.startY, c.width, c.height)) {
				return 3;
			}
		}
		for (int i = 0; i < objVec.size(); i++) {
			baseObj o = (baseObj) objVec.elementAt(i);
			// Skips the mover itself and people who have left the map.
			if (o != obj && !o.isDel) {
				Rect c = Ani.getCollision(getMapManAni(o), 0, 0);
				if (cross(x, y, w, h, o.currentX + c.startX, o.currentY + c.startY, c.width, c.height)) {
					return 4;
				}
			}
		}
		return 0;
	}

	void updateMap() {
		if (moveDir == 0) {
			mainMan.frameID = 0;
			return;
		}
		// actions: 0 down, 1 up, 2 left, 3 right
		int[][] d = { { 0, 1 }, { 0, -1 }, { -1, 0 }, { 1, 0 } };
		// moveDir holds the action plus one, so 0 can mean standing still.
		int a = moveDir - 1;
		Ani ani = getMapManAni(mainMan);
		mainMan.setActionID(a, ani);
		mainMan.currentDirection = a;
		if (updateFrame % 2 == 0) {
			mainMan.frameID = (mainMan.frameID + 1) % Ani.getActionFrames(ani, a);
		}
		// A step is 4 pixels, or 8 when isset is set, so a tile takes 4 or 2 steps.
		int step = isset ? 8 : 4;
		int nx = mainMan.currentX + d[a][0] * step, ny = mainMan.currentY + d[a][1] * step;
		Rect r = Ani.getCollision(ani, a, mainMan.frameID);
		// The collision box of the current frame is tested at the next position; when the way is
		// blocked the hero stays put, and a released key also ends the walk.
		if (ckManMove2(r.startX + acculateX(nx), r.startY + acculateY(ny), r.width, r.height, mainMan) != 0) {
			if (moveStop) {
				moveDir = 0;
			}
			return;
		}
		mainMan.currentX = nx;
		mainMan.currentY = ny;
		moved += step;
		// After release the hero goes on until the distance walked since the press is a whole
		// number of tiles: with 4-pixel steps, after 4, 8 or 12 of them.
		if (moveStop && moved % TILE == 0) {
			moveDir = 0;
		}
		// on foot monsters may appear
		if (yudi && appearMonsterVec.size() > 0 && ++steps > 12 && Tool.GetRndNum(rnd, 100) < 6) {
			steps = 0;
			moveDir = 0;
			// up to maxCount of one of the map's monsters
			monsterAppearAtt ap = (monsterAppearAtt) appearMonsterVec.elementAt(Tool.GetRndNum(rnd, appearMonsterVec.size()));
			// The group size is one plus GetRndNum of maxCount; every member has the same monster
			// id and level.
			int n = 1 + Tool.GetRndNum(rnd, ap.maxCount);
			int[] ids = new int[n], levels = new int[n];
			for (int i = 0; i < n; i++) {
				ids[i] = ap.monsterID;
				levels[i] = ap.level;
			}
			startBattle(ids, levels);
		}
	}

	void startBattle(int[] ids, int[] levels) {
		// Each battle gets a fresh GameAttack, which endBattle drops afterwards.
		gameAttack = new GameAttack(this);
		gameAttack.start(ids, levels);
		currentState = BATTLE;
	}

	// back on the map after a battle; an event that started it goes on only after a victory
	void endBattle() {
		// A nonzero endResult ends the current event, so doEvent below resumes it only when
		// endResult is 0.
		if (gameAttack.endResult != 0) {
			endEvent();
		}
		gameAttack = null;
		currentState = MAP;
		if (musicVolume > 0) {
			soundPlay.startSound(-1);
			soundPlay.playAgain();
		}
		if (currentEvent != null) {
			doEvent();
		}
	}

	void mapKey(int k) {
		// Each press starts a new walk, so the tile count for the stop after release starts from
		// zero.
		moveStop = false;
		moved = 0;
		switch (k) {
		// -1 or 2 walks up (action 1), -2 or 8 down (action 0), -3 or 4 left, -4 or 6 right; -5 or
		// 5 talks, and -6 opens the menu.
		case -1:
		case 2:
			moveDir = 2;
			break;
		case -2:
		case 8:
			moveDir = 1;
			break;
		case -3:
		case 4:
			moveDir = 3;
			break;
		case -4:
		case 6:
			moveDir = 4;
			break;
		case -5:
		case 5:
			talk();
			break;
		case -6:
			menuSel = 0;
			currentState = MENU;
			break;
		}
	}

	// the person the hero faces runs its event
	void talk() {
		int[][] d = { { 0, 1 }, { 0, -1 }, { -1, 0 }, { 1, 0 } };
		// Looks one tile ahead; for a hero at (32, 48) facing right the spot is (48, 48), and a
		// person at (56, 50) is close enough because both differences are under 16. Only the first
		// match talks, and people without events are passed over.
		int px = mainMan.currentX + d[mainMan.currentDirection][0] * TILE;
		int py = mainMan.currentY + d[mainMan.currentDirection][1] * TILE;
		for (int i = 0; i < objVec.size(); i++) {
			baseObj o = (baseObj) objVec.elementAt(i);
			if (Math.abs(o.currentX - px) < TILE && Math.abs(o.currentY - py) < TILE && o.gameEventVec != null) {
				currentEvent = new GameEvent(o, o.gameEventVec);
				o.currentEvent = currentEvent;
				doEvent();
				return;
			}
		}
	}

	// the event goes on at yes or no
	void eventChange(int yes, int no, GameEvent ev, boolean ok) {
		if (ev != null) {
			currentEvent = ev;
			// Jumps the script to the yes or no command index, then runs from there; a null event
			// does nothing.
			ev.index = ok ? yes : no;
			doEvent();
		}
	}

	void endEvent() {
		if (currentEvent != null) {
			// Unlinks the event from its person before clearing the shared reference.
			currentEvent.obj.currentEvent = null;
		}
		currentEvent = null;
		currentState = MAP;
	}

	void say(String name, String str) {
		talkName = name;
		talkStr = str;
		currentState = TALK;
	}

	// runs the current event's commands until one waits for the player
	void doEvent() {
		while (currentEvent != null) {
			GameEvent ev = currentEvent;
			// Running past the last command ends the event like "end".
			if (ev.index >= ev.vec.size()) {
				endEvent();
				return;
			}
			// Commands are comma-separated, so their text cannot contain commas. Commands that
			// show something or wait for the player return, and the TALK or hint key handler calls
			// back in. "next" and "gone" fall through and the loop continues, and an unknown
			// command is skipped.
			String[] c = ((String) ev.vec.elementAt(ev.index++)).split(",");
			String cmd = c[0];
			if (cmd.equals("say")) {
				say(manAttArray[jx.toInt(c[1])].name, c[2]);
				return;
			} else if (cmd.equals("ask")) {
				// Format "ask,question,yes index,no index"; hintKey later jumps to one of the two.
				yesID = jx.toInt(c[2]);
				noID = jx.toInt(c[3]);
				gotoHint(c[1]);
				return;
			} else if (cmd.equals("money")) {
				money += jx.toInt(c[1]);
				allmoney += jx.toInt(c[1]);
				say("", "获得银两" + c[1]);
				return;
			} else if (cmd.equals("item")) {
				item it = createItem(jx.toInt(c[1]), jx.toInt(c[2]));
				addItemToBag1(it);
				say("", "获得" + item.getItemInfo(it.itemID).name + "×" + it.count);
				return;
			} else if (cmd.equals("fight")) {
				// Format "fight,id;id;…,level"; every enemy gets the same level.
				String[] id = c[1].split(";");
				int[] ids = new int[id.length], levels = new int[id.length];
				for (int i = 0; i < id.length; i++) {
					ids[i] = jx.toInt(id[i]);
					levels[i] = jx.toInt(c[2]);
				}
				startBattle(ids, levels);
				return;
			} else if (cmd.equals("pay")) {
				yesID = jx.toInt(c[1]);
				noID = jx.toInt(c[2]);
				msgApp.gotoSmsEvent(this, jx.toInt(c[3]), c[4]);
				return;
			} else if (cmd.equals("fly")) {
				endEvent();
				isfunopen[2] = true;
				msgApp.gotoOpenFly();
				return;
			} else if (cmd.equals("chest")) {
				// With isKey set the chest opens without taking a key; otherwise one key item is
				// used up. With neither, the event ends and the key offer opens.
				if (!isKey && !useBagItem(KEY_ITEM)) {
					endEvent();
					msgApp.gotoKey(this);
					return;
				}
				item it = msgApp.getTopItem(this);
				addItemToBag1(it);
				say("", "打开宝箱，获得" + item.getItemInfo(it.itemID).name);
				return;
			} else if (cmd.equals("next")) {
				// Moves the person to another of its events for the next talk, and the script goes
				// on.
				ev.obj.setNPCEventVec(ev.obj.getEvent(jx.toInt(c[1])));
			} else if (cmd.equals("gone")) {
				ev.obj.isDel = true;
				ev.obj.setNPCEventVec(null);
			} else if (cmd.equals("win")) {
				endEvent();
				game.nextCanvasID = CanvasID.GAME_WIN;
				return;
			} else if (cmd.equals("end")) {
				endEvent();
				return;
			}
		}
	}

	void hintKey(int k) {
		switch (k) {
		case -7:
			// The state is restored before the event resumes, so a say or ask in the script can
			// set a new state over it.
			currentState = hintOldState;
			hintStr = null;
			if (msgApp.isFly) {
				msgApp.isFly = false;
			} else {
				eventChange(yesID, noID, currentEvent, false);
			}
			break;
		case -6:
		case -5:
		case 5:
			isOk = true;
			currentState = hintOldState;
			hintStr = null;
			if (msgApp.isFly) {
				msgApp.isFly = false;
				// After the flight question a yes opens the follow-up screen, while a no just
				// closes it; neither resumes an event.
				msgApp.gotoOpennotouch(this);
			} else {
				eventChange(yesID, noID, currentEvent, true);
			}
			break;
		}
	}

	void menuKey(int k) {
		switch (k) {
		case -1:
		case 2:
			// Adding length - 1 wraps upward: from row 0 it goes to row 5.
			menuSel = (menuSel + menuStr.length - 1) % menuStr.length;
			break;
		case -2:
		case 8:
			menuSel = (menuSel + 1) % menuStr.length;
			break;
		case -7:
			currentState = MAP;
			break;
		case -6:
		case -5:
		case 5:
			switch (menuSel) {
			case 0:
				bagSel = 0;
				currentState = BAG;
				break;
			case 1:
				msgApp.gotoSMSShop(this);
				break;
			case 2:
				new mainMenu(game).isCanLoad();
				savesel = 0;
				currentState = 122;
				break;
			case 3:
				mainMenu.gotoGameOption(currentState);
				break;
			case 4:
				mainMenu.gotoHelpMenu(game);
				break;
			case 5:
				game.state = 21;
				game.nextCanvasID = CanvasID.GAME_MENU;
				break;
			}
			break;
		}
	}

	void saveKey(int k) {
		switch (k) {
		case -1:
		case -2:
		case 2:
		case 8:
			// Toggles between the two save choices.
			savesel = 1 - savesel;
			break;
		case -7:
			currentState = MENU;
			break;
		case -6:
		case -5:
		case 5:
			new saveAndLoad(this, game).saveGame(true);
			// MENU is set before the hint so that closing the hint returns to the menu.
			currentState = MENU;
			gotoAutoHint("存档成功", null);
			break;
		}
	}

	void bagKey(int k) {
		int n = bagVec.size();
		switch (k) {
		case -1:
		case 2:
			if (n > 0) {
				// Up and down wrap around the bag and do nothing when it is empty.
				bagSel = (bagSel + n - 1) % n;
			}
			break;
		case -2:
		case 8:
			if (n > 0) {
				bagSel = (bagSel + 1) % n;
			}
			break;
		case -7:
			currentState = MENU;
			break;
		case -6:
		case -5:
		case 5:
			if (n > 0) {
				// The item's type is its id divided by idsPerType; only usable or equippable types
				// open the hero chooser.
				ItemTypeInfo t = item.itemType[((item) bagVec.elementAt(bagSel)).itemID / item.idsPerType];
				if (t.isUse || t.isEquip) {
					heroSel = 0;
					currentState = HERO;
				}
			}
			break;
		}
	}

	void heroKey(int k) {
		int n = allMonsterVec.size();
		switch (k) {
		case -1:
		case 2:
			heroSel = (heroSel + n - 1) % n;
			break;
		case -2:
		case 8:
			heroSel = (heroSel + 1) % n;
			break;
		case -7:
			currentState = BAG;
			break;
		case -6:
		case -5:
		case 5:
			useItem((item) bagVec.elementAt(bagSel), (monster) allMonsterVec.elementAt(heroSel));
			// Using the item may have removed the last of its stack, so the selection goes back to
			// the top when it is past the end.
			if (bagSel >= bagVec.size()) {
				bagSel = 0;
			}
			break;
		}
	}

	// a consumable restores life or magic; equipment goes into its slot, the old piece into the bag
	void useItem(item it, monster m) {
		int type = it.itemID / item.idsPerType;
		int[] a = item.getItemAttribute(it, it.itemID, this);
		if (item.itemType[type].isUse) {
			if (!m.isAlive) {
				gotoAutoHint(monster.getMonsterName(m.monsterID, this) + "已经阵亡", null);
				return;
			}
			useBagItem(it.itemID);
			// Both values are capped at their maximum; 90 of 100 life plus 30 gives 100.
			m.currentLife = Math.min(m.maxLife, m.currentLife + a[0]);
			m.currentMag = Math.min(m.maxMag, m.currentMag + a[1]);
			// BAG is set before the hint so that closing it leaves the hero chooser; the two
			// refusals keep HERO and return there.
			currentState = BAG;
			gotoAutoHint(monster.getMonsterName(m.monsterID, this) + "使用了" + item.getItemInfo(it.itemID).name, null);
			return;
		}
		int slot = monster.getItemArrayID(it, type);
		if (slot < 0 || !monster.isItemForWeaponType(it, type, monster.getManCanUseWeaponType(m.monsterID, this))) {
			gotoAutoHint(monster.getMonsterName(m.monsterID, this) + "无法装备" + item.getItemInfo(it.itemID).name, null);
			return;
		}
		// The new piece is taken from the bag first, then the old one goes back, then the stats
		// are recomputed with the new piece in place.
		useBagItem(it.itemID);
		if (m.dfdItem[slot] != null) {
			addItemToBag1(m.dfdItem[slot]);
		}
		m.dfdItem[slot] = createItem(it.itemID, 1);
		monster.acculateCurrentAttribute(m);
		currentState = BAG;
		gotoAutoHint(monster.getMonsterName(m.monsterID, this) + "装备了" + item.getItemInfo(it.itemID).name, null);
	}

	public void keypressed(int k) {
		switch (currentState) {
		// Any key closes a self-closing hint at once.
		case 7:
			closeAutoHint();
			break;
		case 8:
			hintKey(k);
			break;
		case MAP:
			mapKey(k);
			break;
		case TALK:
			// -5, -6 and 5 move the conversation on to the next command.
			if (k == -5 || k == -6 || k == 5) {
				doEvent();
			}
			break;
		case MENU:
			menuKey(k);
			break;
		case BAG:
			bagKey(k);
			break;
		case HERO:
			heroKey(k);
			break;
		case 122:
			saveKey(k);
			break;
		case 84:
			msgApp.keyPressed(k, this);
			break;
		case 80:
			mainMenu.gameOptionKeyCode(k);
			break;
		case 78:
			mainMenu.helpAboutKeyCode(k);
			break;
		case BATTLE:
			gameAttack.keypressed(k);
			break;
		}
	}

	public void keyreleased(int k) {
		if (currentState == MAP) {
			// The walk goes on until it ends on a tile boundary.
			moveStop = true;
		}
	}

	public void updateFrame() {
		updateFrame++;
		if (updateFrame > 1000) {
			updateFrame = 0;
		}
		// Game time rises once every 15 frames, except while loading; timeFrame does not count
		// during loading either.
		if (currentState != 15 && ++timeFrame % 15 == 0) {
			gameTime++;
		}
		switch (currentState) {
		case 7:
			updateAutoHint();
			break;
		case MAP:
			updateMap();
			break;
		case BATTLE:
			gameAttack.update();
			break;
		}
	}

	public void paint(Graphics g) {
		switch (currentState) {
		case 15:
			drawLoadingBar(g);
			break;
		case 7:
		case 8:
			// The hint states draw the screen they cover first, then the hint box on top.
			drawState(g, hintOldState);
			drawHint(g);
			break;
		default:
			drawState(g, currentState);
			break;
		}
	}

	void drawState(Graphics g, int s) {
		switch (s) {
		// Talk, the menu and the options screen draw the map behind them.
		case MAP:
			drawMap(g);
			break;
		case TALK:
			drawMap(g);
			drawTalk(g);
			break;
		case MENU:
			drawMap(g);
			drawList(g, "菜单", menuStr, menuSel, 0, 8);
			break;
		case BAG:
		case HERO:
			drawBag(g);
			break;
		case 122:
			mainMenu.drawsave(g);
			break;
		case 84:
			msgApp.drawSmsShop(g, this);
			break;
		case 80:
			drawMap(g);
			mainMenu.drawGameOption(g);
			break;
		case 78:
			mainMenu.drawHelpAbout(g);
			break;
		case BATTLE:
			gameAttack.paint(g);
			break;
		}
	}

	void drawMap(Graphics g) {
		if (currentState != MAP) {
			// When another screen is drawn over the map, the walk is stopped.
			moveDir = 0;
		}
		// Overlays drawn after this, such as drawTalk and drawList, replace the touch table, so
		// the last one drawn decides how touches are read.
		Game.NowKeyCt = 7;
		int w = Game.screenw, h = Game.screenh;
		// Centers the hero but keeps the view on the map: with a 480-wide map and a 240-wide
		// screen, a hero at x 100 gives 0 and one at 400 gives 240; a map narrower than the screen
		// gives 0.
		camX = Math.max(0, Math.min(mainMan.currentX - w / 2, imgMapBuffer1.getWidth() - w));
		camY = Math.max(0, Math.min(mainMan.currentY - h / 2, imgMapBuffer1.getHeight() - h));
		g.drawImage(imgMapBuffer1, -camX, -camY, 0);
		// buildings and people from back to front
		Vector all = new Vector();
		for (int i = 0; i < topVec.size(); i++) {
			all.addElement(topVec.elementAt(i));
		}
		for (int i = 0; i < objVec.size(); i++) {
			if (!((baseObj) objVec.elementAt(i)).isDel) {
				all.addElement(objVec.elementAt(i));
			}
		}
		all.addElement(mainMan);
		// Repeatedly draws the remaining object with the smallest base line, so lower ones cover
		// those behind. With equal base lines the earlier entry is drawn first: buildings, then
		// people, then the hero.
		while (all.size() > 0) {
			int best = 0;
			for (int i = 1; i < all.size(); i++) {
				if (baseY(all.elementAt(i)) < baseY(all.elementAt(best))) {
					best = i;
				}
			}
			Object o = all.elementAt(best);
			all.removeElementAt(best);
			if (o instanceof MapTopObj) {
				MapTopObj t = (MapTopObj) o;
				g.drawImage(t.building.img, t.x - camX, t.y - camY, 0);
			} else {
				baseObj b = (baseObj) o;
				Ani.draw(getMapManAni(b), g, b.currentX - camX, b.currentY - camY, b.actionID, b.frameID, false);
			}
		}
		g.setColor(0xffffff);
		Tool.drawWords(g, mapName + "  银两" + money, 4, 4, 0xffffff, 0);
		// the touch pad
		KeyControl kc = keycontrol[7];
		g.setColor(0xffffff);
		for (int i = 0; i < 5; i++) {
			Rect r = kc.rect[i];
			g.drawRect(r.startX, r.startY, r.width - 1, r.height - 1);
		}
		drawSoftKey(g, leftSoft(), "菜单");
	}

	static int baseY(Object o) {
		if (o instanceof MapTopObj) {
			MapTopObj t = (MapTopObj) o;
			// A building's base line is the bottom of its collision box; a person's is currentY.
			return t.y + t.building.col.startY + t.building.col.height;
		}
		return ((baseObj) o).currentY;
	}

	void drawTalk(Graphics g) {
		Game.NowKeyCt = 10;
		int w = Game.screenw, h = Game.screenh, fh = Game.font.getHeight();
		String[] lines = Tool.getStringArray(talkStr, w - 24, game, Game.font.stringWidth("一"));
		// One extra line of height holds the speaker's name; the box ends 28 pixels above the
		// bottom, clear of the soft-key strip.
		int bh = (lines.length + 1) * fh + 12;
		drawBookRect(g, 4, h - bh - 28, w - 8, bh);
		g.setColor(0x7e553a);
		g.drawString(talkName, 12, h - bh - 22, 0);
		g.setColor(0x2d1555);
		for (int i = 0; i < lines.length; i++) {
			Tool.drawCustomStr1(game, g, lines[i], 12, h - bh - 22 + (i + 1) * fh, 0, Game.font);
		}
	}

	// a panel with a title and rows, the selected one marked; touch table ct
	void drawList(Graphics g, String title, String[] rows, int sel, int dy, int ct) {
		Game.NowKeyCt = ct;
		int sx = (Game.screenw - 176) >> 1, sy = (Game.screenh - 208) >> 1;
		drawBookRect(g, sx, sy, 176, 208);
		drawTaitou(g, (Game.screenw - 108) >> 1, sy + 15, title);
		KeyControl kc = keycontrol[ct];
		// A row is drawn only where the touch table has an area for it; imgui[6] holds both button
		// looks, the selected one on top and the other 20 pixels below.
		for (int i = 0; i < rows.length && i + 2 < kc.rect.length; i++) {
			Rect r = kc.rect[i + 2];
			Tool.drawRegion(g, imgui[6], 0, i == sel ? 0 : 20, 97, 20, 0, r.startX, r.startY, 0);
			g.setColor(0x2d1555);
			g.drawString(rows[i], r.startX + 7, r.startY + 2, 0);
		}
		drawButton(g, true, true);
	}

	void drawBag(Graphics g) {
		int n = bagVec.size();
		// Shows at most 7 items around the selection: with 10 items and bagSel 8, top is min(5, 3)
		// = 3, so items 3 to 9 show with row 5 marked; with fewer than 7 items top is 0.
		int top = Math.max(0, Math.min(bagSel - 3, n - 7));
		String[] rows = new String[Math.min(7, n)];
		for (int i = 0; i < rows.length; i++) {
			item it = (item) bagVec.elementAt(top + i);
			rows[i] = item.getItemInfo(it.itemID).name + " ×" + it.count;
		}
		drawShopBg(g);
		drawList(g, "物品", rows, bagSel - top, 0, 9);
		if (n == 0) {
			g.setColor(0x2d1555);
			g.drawString("空", (Game.screenw - Game.font.stringWidth("空")) >> 1, Game.screenh >> 1, 0);
		}
		if (currentState == HERO) {
			String[] hero = new String[allMonsterVec.size()];
			for (int i = 0; i < hero.length; i++) {
				monster m = (monster) allMonsterVec.elementAt(i);
				hero[i] = monster.getMonsterName(m.monsterID, this) + " " + m.currentLife + "/" + m.maxLife + " " + m.currentMag + "/" + m.maxMag;
			}
			drawList(g, "使用对象", hero, heroSel, 40, 11);
		}
	}

	public void release() {
		imgMapBuffer1 = null;
		currentEvent = null;
		// Drops the map image and event and asks the VM to collect.
		System.gc();
	}

	public void showNotify() {
	}

	public void hideNotify() {
		// Stops the walk so the hero does not go on by itself when the screen comes back.
		moveDir = 0;
	}

	// on a list a first touch selects a row and a second one confirms it
	public void KeyPresscontrol(int id, int value) {
		if (currentState == BATTLE) {
			gameAttack.KeyPresscontrol(id, value);
			return;
		}
		int ct = Game.NowKeyCt;
		// List rows start at touch id 2; ids 0 and 1 are the soft keys and keep their own codes.
		if (id >= 2 && (ct == 6 || ct == 8 || ct == 9 || ct == 11 || ct == 19)) {
			int row = id - 2;
			if (ct == 9) {
				// The bag's rows are offset by the same top line drawBag uses, so a touched row
				// maps to the right bag item.
				row += Math.max(0, Math.min(bagSel - 3, bagVec.size() - 7));
			}
			int[] sel = { savesel, menuSel, bagSel, heroSel, msgApp.cCount };
			int s = ct == 6 ? 0 : ct == 8 ? 1 : ct == 9 ? 2 : ct == 11 ? 3 : 4;
			int n = ct == 6 ? 2 : ct == 8 ? menuStr.length : ct == 9 ? bagVec.size() : ct == 11 ? allMonsterVec.size() : msgApp.smsShopMenu.length;
			// Touches on empty rows are ignored.
			if (row >= n) {
				return;
			}
			if (sel[s] != row) {
				if (ct == 6) {
					savesel = row;
				} else if (ct == 8) {
					menuSel = row;
				} else if (ct == 9) {
					bagSel = row;
				} else if (ct == 11) {
					heroSel = row;
				} else {
					msgApp.cCount = row;
				}
				return;
			}
			// Touching the row already selected becomes the confirming key.
			value = -5;
		}
		keypressed(value);
	}

	public void KeyReleasecontrol(int id) {
		if (currentState == MAP) {
			// Only the map's touch pad reports a release; the id picks its key code from table 7.
			keyreleased(keycontrol[7].key[id]);
		}
	}

	// ---------------------------------------------------------------- the battle

	int getMonsterIndex(monster m, boolean ours) {
		// -1 when the monster is not on that side.
		monster[] a = ours ? ourMonsterArray : enemyMonsterArray;
		for (int i = 0; i < a.length; i++) {
			if (a[i] == m) {
				return i;
			}
		}
		return -1;
	}

	String getMonsterName(monster m, boolean ours) {
		return monster.getMonsterName(m.monsterID, this);
	}

	// every monster in the battle
	Vector getallwar() {
		Vector vec = new Vector();
		// The order alternates sides: ours 0, theirs 0, ours 1, and so on, skipping empty slots.
		for (int i = 0; i < 3; i++) {
			if (ourMonsterArray[i] != null) {
				vec.addElement(ourMonsterArray[i]);
			}
			if (enemyMonsterArray[i] != null) {
				vec.addElement(enemyMonsterArray[i]);
			}
		}
		return vec;
	}

	boolean isHaveAlive(boolean ours) {
		monster[] a = ours ? ourMonsterArray : enemyMonsterArray;
		for (int i = 0; i < a.length; i++) {
			// False when every slot is empty or dead.
			if (a[i] != null && a[i].isAlive) {
				return true;
			}
		}
		return false;
	}

	// every monster of the battle back in its normal pose
	void refresh() {
		Vector vec = getallwar();
		for (int i = 0; i < vec.size(); i++) {
			monster.gotoNormalState((monster) vec.elementAt(i));
		}
	}
}
