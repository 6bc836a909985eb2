/*
 * Runs the front-end screens of the game from one shared state number, GameCanvas.currentState:
 * paint, updateFrame and keypressed each switch on it to choose the drawing, per-frame step and
 * key handler for the sound prompt, main menu, save list, help and about text, sound options,
 * recommendation screen and the scrolling end text. Each goto method sets that state and resets
 * the fields the next screen reads, such as itemIntroArray, scrollY, stripeWidth, sel and
 * rollStep, so it must run before the matching draw method. Screens are left by setting
 * game.nextCanvasID or by restoring a saved state. Touch input enters through KeyPresscontrol,
 * which turns control ids into the same key codes using Game.NowKeyCt, and each draw method sets
 * that value for its screen.
 */
package com.NORBELIA;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class mainMenu implements GameUnit {
	/**
	 * Index of the first shown line of itemIntroArray; the help and about screen moves it with up
	 * and down keys, and the scroll screens set it to 0 and add the line number to it.
	 */
	static int currentItemIntroSelected = 0;

	Game game;

	/**
	 * State to return to when help or about is closed; set by gotoHelpMenu and gotoAboutMenu, read
	 * by helpAboutKeyCode.
	 */
	static int oldState = 0;

	
	/**
	 * Switches to state 82, which paint draws with drawGameWin, and clears the text and scroll
	 * position so the next text starts fresh.
	 */
	void gotoGameOver() {
		GameCanvas.currentState = 82;
		itemIntroArray = null;
		scrollY = 0;
		// Resetting stripeWidth replays the 11-frame stripe opening.
		stripeWidth = 10;
	}

	void gotoGameWin() {
		GameCanvas.currentState = 81;
		itemIntroArray = null;
		scrollY = 0;
		stripeWidth = 10;
	}

	/**
	 * Set to true by musicHintKeyCode whichever answer is given.
	 */
	static boolean IsCanOpen = false;

	public mainMenu(Game _game) {
		game = _game;

		// The extra seventh item is case 6 in mainMenuKeyCode, which opens Game.url; currentSelect
		// wraps at this count.
		if (Game.needMore) {
			maxMenuCount = 7;
		} else {
			maxMenuCount = 6;
		}
	}

	/**
	 * Creates the shared instance on first call; release sets mMenu back to null so the next call
	 * builds a new one.
	 */
	public static mainMenu getClassInstance(Game _game) {
		if (mMenu == null) {
			mMenu = new mainMenu(_game);
		}
		return mMenu;
	}

	/**
	 * Y of the first text line on the scroll screens; it starts at the screen height and drops 2
	 * px per frame.
	 */
	int scrollY;
	/**
	 * Countdown for the stripe opening of the scroll screens; once negative, the text is drawn.
	 */
	int stripeWidth;
	String gameIntro = null;

	static int sel;
	int imgWidth;
	int imgHeight;
	int nowHeight;
	int speed = 14;
	Image[] imgMenu;

	/**
	 * Reads the stored "pay" record, loads the menu images for the screen size and starts or stops
	 * the menu music.
	 */
	void initMainMenu() {
		String str = Tool.loadRecord(Game.gameName + "pay");
		// The record is "<currentSendCount>&<sendCount>". For "3&5", index1 is 1, str0 is "3", and
		// the rest from position 2 gives 5. With no '&', index1 is -1, currentSendCount becomes 0
		// and the whole string is parsed as sendCount.
		if (str != null && !str.equals("")) {
			int indexof = 0;
			int index1 = str.indexOf("&");
			String str0 = "0";
			if (index1 > indexof) {
				str0 = str.substring(indexof, index1);
			}

			msgApp.currentSendCount = Integer.parseInt(str0);

			indexof = index1;

			indexof = indexof + 1;

			int index2 = str.length();
			if (index2 > indexof) {
				msgApp.sendCount = Integer.parseInt(str.substring(indexof, index2));
			}

		}

		imgMenu = new Image[3];

		// The background is chosen by screen width, with 240320 for any width not listed; a width
		// of 480 also depends on truew.
		String path = "240320";
		if (Game.screenw == 427) {
			path = "854480";
		} else if (Game.screenw == 400) {
			path = "800480";
		} else if (Game.screenw == 320) {
			path = "320240";
		} else if (Game.screenw == 480 && Game.truew == 480) {
			path = "480320";
		} else if (Game.screenw == 480 && Game.truew == 960) {
			path = "960540";
		}
		imgMenu[0] = Tool.createImage(imgMenu[0], "/mainmenu/" + path + ".png");
		// imgMenu[1] holds the item labels and imgMenu[2] the frame pieces used by drawMainMenu.
		for (byte i = 1; i < imgMenu.length; i++) {
			imgMenu[i] = Tool.createImage(imgMenu[i], "/mainmenu/m" + i + ".png");
		}
		currentSelect = 0;

		GameCanvas.updateLoadingBar(false);
		GameCanvas.loadingcase = 5;
		frame = 0;
		titleY = 0;
		currentA = 0;
		middleWidth = 0;
		// The menu track plays only when the volume is above zero, which musicHintKeyCode or the
		// options screen has set.
		if (GameCanvas.musicVolume > 0) {
			GameCanvas.soundPlay.startSound(3);
			GameCanvas.soundPlay.setVolume(GameCanvas.musicVolume);
			GameCanvas.soundPlay.playAgain();
		} else {
			GameCanvas.soundPlay.stopSound();
		}

	}

	/**
	 * Confirm or back keys clear the text and return to oldState; up and down move the first shown
	 * line by one and wrap, so with 5 lines, up from 0 gives 4.
	 */
	static void helpAboutKeyCode(int KeyCode) {
		switch (KeyCode) {
		case -7:
		case -6:
		case -5:
		case 5:
			GameCanvas.hintStr = null;
			itemIntroArray = null;
			GameCanvas.currentState = oldState;
			break;

		case -1:
		case 2:

			if (itemIntroArray != null) {
				currentItemIntroSelected--;
				if (currentItemIntroSelected < 0) {
					currentItemIntroSelected = itemIntroArray.length - 1;
				}
			}
			break;
		case -2:
		case 8:

			if (itemIntroArray != null) {
				currentItemIntroSelected++;
				if (currentItemIntroSelected > itemIntroArray.length - 1) {
					currentItemIntroSelected = 0;
				}
			}
			break;
		}

	}

	@Override
	public void keypressed(int KeyCode) {
		
		// Key codes are routed by the current screen; states the switch does not list ignore keys
		// here.
		switch (GameCanvas.currentState) {
		case 21:// 主菜单
			mainMenuKeyCode(KeyCode);
			break;
		case 0:
			musicHintKeyCode(KeyCode);
			break;
		case 78:
		case 79:
			helpAboutKeyCode(KeyCode);
			break;
		case 93:
			tuiScreenKeyPressed(KeyCode);
			break;
		case 80:

			gameOptionKeyCode(KeyCode);
			break;

		case 122:

			gamesaveKeyCode(KeyCode);
			break;
		// State 8 is the yes/no hint. Back returns to hintOldState; confirm sets isOk and replays
		// the key to the screen that raised the hint, so gamesaveKeyCode then sees isOk true and
		// starts a new game.
		case 8: 
			switch (KeyCode) {
			case -7:
				GameCanvas.currentState = GameCanvas.hintOldState;
				keyreleased(KeyCode);
				break;
			case -6:
			case -5:
			case 5:
				GameCanvas.isOk = true;
				switch (GameCanvas.hintOldState) {
				case 21:
					mainMenuKeyCode(KeyCode);
					break;
				case 122:
					gamesaveKeyCode(KeyCode);
					break;
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Parallel arrays for the recommendation screen: gotoTuiScreen picks one random index below
	 * imgPathArray.length and reads the URL and text at that same index.
	 */
	static String[] imgPathArray = null;
	static String[] urlArray = null;
	static String[] introArray = null;

	
	/**
	 * Handles the three save slots. currentFrame is reset on every key so the selected slot's
	 * scrolling text in drawsave starts again from the top.
	 */
	void gamesaveKeyCode(int KeyCode) {
		final int size = 3;
		currentFrame = 0;
		switch (KeyCode) {
		case -7:
			GameCanvas.savesel = 0;
			GameCanvas.currentState = 21;
			break;
		case -6:
		case -5:
		case 5:

			// A slot with a stored label loads that save; an empty one first asks through the
			// hint, and only the replayed confirm with isOk true starts a new game.
			if (!GameCanvas.savestr[GameCanvas.savesel].equals("")) {
				// 读取存档,
				game.nextCanvasID = CanvasID.LOAD_GAME;
			} else {
				// 没有存档,开始新游戏
				if (!GameCanvas.isOk) {
					GameCanvas.gotoHint("没有记录，是否开始新游戏？");
				} else {
					GameCanvas.savesel = 0;
					GameCanvas.isOk = false;
					GameCanvas.gameTime = 0;
					game.nextCanvasID = CanvasID.GAME_CANVAS;
				}
			}
			break;
		// 上移
		case -3:
		case 4:
		case -1:
		case 2:
			GameCanvas.savesel--;
			if (GameCanvas.savesel < 0) {
				GameCanvas.savesel = size - 1;
			}
			break;

		case -2:
		case 8:
		case 6:
		case -4:
			GameCanvas.savesel++;
			if (GameCanvas.savesel >= size) {
				GameCanvas.savesel = 0;
			}
			break;

		}

	}

	/**
	 * Setting scrollY to -9999 stops drawGameIntro from drawing text (it needs scrollY above -900)
	 * and ends the intro on that frame for any text under about 10000 px tall.
	 */
	void gameIntroKeyCode(int keyCode) {
		switch (keyCode) {
		case -7:
		case -6:
		case -5:
		case 5:

			scrollY = -9999;

			break;

		}

	}

	/**
	 * Highlighted menu row, from 0 to maxMenuCount - 1; drawMainMenu also uses it to pick the
	 * label row.
	 */
	int currentSelect = 0;

	void mainMenuKeyCode(int KeyCode) {
		switch (KeyCode) {
		case 5:
		case -6:
		case -5:
			switch (currentSelect) {
			// 继续游戏
			case 0:

				isCanLoad();
				GameCanvas.currentState = 122;

				GameCanvas.savesel = 0;
				// an answer given elsewhere is not this list's: an empty slot asks first
				GameCanvas.isOk = false;

				break;

			// 开始游戏
			case 1:

				GameCanvas.savesel = 0;
				// isCanLoad refreshes GameCanvas.savestr before the game canvas starts with
				// gameTime reset.
				isCanLoad();
				// 读取存档,

				GameCanvas.gameTime = 0;
				game.nextCanvasID = CanvasID.GAME_CANVAS;

				break;
			// 声音设置
			case 2:
				gotoGameOption(GameCanvas.currentState);

				break;
			// 游戏帮助
			case 3:
				gotoHelpMenu(game);
				break;
			// 关于
			case 4:
				gotoAboutMenu(game);
				break;
			// 精品推荐
			case 5:

				// With no recommendation data the activity's dialog is shown instead of the
				// recommendation screen.
				if (imgPathArray == null || imgPathArray.length <= 0) {

					MJQYActivity.intanse.dialog();
				} else {
					gotoTuiScreen();
				}
				break;
			case 6:
				MJQYActivity.intanse.platformRequest(Game.url);
				break;

			}
			break;
		// 上移
		case 4:
		case -3:

			currentSelect--;
			if (currentSelect < 0) {
				currentSelect = maxMenuCount - 1;
			}
			break;
		case -1:
		case 2:
			currentSelect--;
			if (currentSelect < 0) {
				currentSelect = maxMenuCount - 1;
			}
			break;

		// 下移
		case -2:
		case 8:
		case 6:
		case -4:
			currentSelect++;
			if (currentSelect >= maxMenuCount) {
				currentSelect = 0;
			}
			break;
		}

	}

	/**
	 * Upper bound for GameCanvas.musicVolume in gameOptionKeyCode.
	 */
	private static int maxVolume = 100;

	/**
	 * Returns true only when the slot at GameCanvas.savesel has records, and also reloads the
	 * three slot labels from record 1 of the "save" store. Any RecordStore exception returns
	 * false.
	 */
	boolean isCanLoad() {

		int[] slotUsed = new int[3];
		// slotUsed[n] becomes 1 when store Game<n> has records. Opening with create=true makes an
		// empty store if none exists, and the store is closed on both paths.
		try {

			RecordStore pRecord = RecordStore.openRecordStore(Game.gameName + "Game0", true);
			int allCount = pRecord.getNumRecords();
			if (allCount > 0) {
				pRecord.closeRecordStore();
				pRecord = null;
				slotUsed[0]++;
			}
			if (slotUsed[0] == 0) {
				pRecord.closeRecordStore();
			}

			pRecord = RecordStore.openRecordStore(Game.gameName + "Game1", true);
			allCount = pRecord.getNumRecords();
			if (allCount > 0) {
				pRecord.closeRecordStore();
				pRecord = null;
				slotUsed[1]++;
			}
			if (slotUsed[1] == 0) {
				pRecord.closeRecordStore();
			}

			pRecord = RecordStore.openRecordStore(Game.gameName + "Game2", true);
			allCount = pRecord.getNumRecords();
			if (allCount > 0) {
				pRecord.closeRecordStore();
				pRecord = null;
				slotUsed[2]++;
			}
			if (slotUsed[2] == 0) {
				pRecord.closeRecordStore();
			}

			// Labels are blanked first so old text does not stay; if record 1 is missing or too
			// short, the slots not yet read keep the empty string.
			byte i;
			for (i = 0; i < 3; i++) {
				GameCanvas.savestr[i] = "";
			}
			pRecord = RecordStore.openRecordStore(Game.gameName + "save", true);
			try {
				byte buffer[] = pRecord.getRecord(1);
				ByteArrayInputStream bisMain = new ByteArrayInputStream(buffer);
				DataInputStream dosMain = new DataInputStream(bisMain);

				for (i = 0; i < 3; i++) {
					GameCanvas.savestr[i] = dosMain.readUTF();
				}

				pRecord.closeRecordStore();
			} catch (Exception q2) {
				pRecord.closeRecordStore();
			}

			if (slotUsed[GameCanvas.savesel] == 1) {
				return true;
			}

		} catch (Exception e2) {

		}
		return false;

	}

	@Override
	public void keyreleased(int keyCode) {

	}

	/**
	 * Draws the end text for states 81 and 82: stripes first, then lines rising from the bottom,
	 * then a return to the game menu.
	 */
	void drawGameWin(Graphics g) {

		int oldColor = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		int strHeight = Game.font.getHeight();
		int allWidth = Game.screenw - 10;
		int c = (Game.screenw) / 10;
		if (Game.screenw % 10 != 0) {
			c++;
		}
		int topHeight = 5;
		// Opening stripes: while stripeWidth counts down from 10 to 0 (11 frames), each 10 px column
		// gets a bar stripeWidth wide, and the frame ends early. c is the column count rounded up, so
		// 240 px gives 24 and 245 px gives 25.
		if (stripeWidth >= 0) {
			for (int i = 0; i < c; i++) {
				g.fillRect(i * 10, 0, stripeWidth, topHeight);
			}
			stripeWidth--;
			return;
		}
		int allHeight = Game.screenh - topHeight;

		int sX = (Game.screenw - allWidth) >> 1;
		// Lines are drawn only while scrollY is above -900, which lets gameIntroKeyCode skip the
		// drawing.
		if (scrollY > -900) {
			g.setClip(0, topHeight, Game.screenw, allHeight);
			g.setColor(0xffffff);
			for (int i = 0; i < itemIntroArray.length; i++) {

				// Only lines whose y lies within one line height of the visible band are drawn;
				// the clip keeps them below the top strip.
				if (scrollY + i * strHeight > topHeight - strHeight
						&& (scrollY + i * strHeight) < Game.screenh + strHeight) {
					g.drawString(itemIntroArray[currentItemIntroSelected + i],
							sX, scrollY + i * strHeight, 0);
				}

			}
			g.setClip(0, 0, Game.screenw, Game.screenh);
		}
		scrollY -= 2;
		// Text moves up 2 px per frame and ends once the last line is above topHeight. For
		// example, 10 lines of 16 px end when scrollY drops below 5 - 160 = -155.
		if (scrollY < topHeight - itemIntroArray.length * strHeight) {
			// Ending clears the text and sends the game back to the menu canvas in state 21.
			itemIntroArray = null;
			game.nextCanvasID = CanvasID.GAME_MENU;
			game.state = 21;
		}

		GameCanvas.drawButton(g, true, true);
		g.setColor(oldColor);
	}

	/**
	 * Same stripes and scroll as drawGameWin, but the lines come from gameIntro and the end starts
	 * the game canvas.
	 */
	void drawGameIntro(Graphics g) {

		int oldColor = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		int strHeight = Game.font.getHeight();
		int allWidth = Game.screenw - 10;
		int c = (Game.screenw) / 10;
		if (Game.screenw % 10 != 0) {
			c++;
		}
		int topHeight = 5;
		if (stripeWidth >= 0) {
			for (int i = 0; i < c; i++) {
				g.fillRect(i * 10, 0, stripeWidth, topHeight);
			}
			stripeWidth--;
			return;
		}
		int allHeight = Game.screenh - topHeight;
		// Wrapping is done once, on the first frame after the stripes, to screen width minus 10
		// using the width of one CJK character as the unit; the text then starts at the bottom
		// edge.
		if (itemIntroArray == null) {
			itemIntroArray = Tool.getStringArray(gameIntro, allWidth,
					GameCanvas.game, Game.font.stringWidth("一"));
			currentItemIntroSelected = 0;
			scrollY = Game.screenh;
		}
		int sX = (Game.screenw - allWidth) >> 1;
		if (scrollY > -900) {
			g.setClip(0, topHeight, Game.screenw, allHeight);
			g.setColor(0xffffff);
			for (int j = 0; j < itemIntroArray.length; j++) {

				if (scrollY + j * strHeight > topHeight - strHeight
						&& (scrollY + j * strHeight) < Game.screenh + strHeight) {
					g.drawString(itemIntroArray[currentItemIntroSelected + j],
							sX, scrollY + j * strHeight, 0);
				}

			}
			g.setClip(0, 0, Game.screenw, Game.screenh);
		}
		scrollY -= 2;
		if (scrollY < topHeight - itemIntroArray.length * strHeight) {
			itemIntroArray = null;
			gameIntro = null;
			game.nextCanvasID = CanvasID.GAME_CANVAS;
		}

		GameCanvas.drawButton(g, true, true);
		g.setColor(oldColor);
	}

	/**
	 * Loads "help" or "help_D" by Game.IsPinShen, keeps the current state for the return, and
	 * clears itemIntroArray so drawHelpAbout wraps the new text.
	 */
	static void gotoHelpMenu(Game game) {
		oldState = GameCanvas.currentState;
		String helpStr = game.getTextByUTF(Game.IsPinShen ? "help" : "help_D");
		GameCanvas.hintStr = helpStr.substring(0, helpStr.length());
		GameCanvas.currentState = 78;
		itemIntroArray = null;
		GameCanvas.rollStep = 1;
	}

	void gotoAboutMenu(Game game) {
		oldState = GameCanvas.currentState;
		String aboutStr = game.getTextByUTF("/tt");
		// the text follows "@about=" up to the end of that line
		int index = aboutStr.indexOf("@about=", 0);
		index = aboutStr.indexOf("=", index);
		int end = aboutStr.indexOf("\r\n", index);
		GameCanvas.hintStr = aboutStr.substring(index + 1, end);
		GameCanvas.currentState = 79;
		itemIntroArray = null;
	}

	/**
	 * Draws a centred 176 by 208 panel titled by state (78 help, 79 about) with the text page and
	 * up or down arrows.
	 */
	static void drawHelpAbout(Graphics g) {
		Game.NowKeyCt = 4;
		int w = Game.screenw;
		int h = Game.screenh;
		int allHeight = 208;
		int allWidth = 176;
		int sX = (w - allWidth) >> 1;
		int sY = (h - allHeight) >> 1;
		int strHeight = Game.font.getHeight();
		GameCanvas.drawBookRect(g, sX, sY, allWidth, allHeight);
		GameCanvas.drawBookRect3(g, sX + 18, sY + 45, allWidth - 36, allHeight - 6 - 14 - 39);
		if (GameCanvas.currentState == 78) {
			GameCanvas.drawTaitou(g, (w - 108) / 2, sY + 15, "游戏帮助");
		} else {
			GameCanvas.drawTaitou(g, (w - 108) / 2, sY + 15, "关于游戏");
		}
		// The text is wrapped once and kept until it is cleared; its first character is skipped,
		// and lines are wrapped to the panel width minus 40.
		if (itemIntroArray == null) {
			String str = GameCanvas.hintStr;
			itemIntroArray = Tool.getStringArray(str.substring(1, str.length()), allWidth - 40,
					GameCanvas.game, Game.font.stringWidth("一"));
			currentItemIntroSelected = 0;
		}
		// scroll arrows
		if (currentItemIntroSelected > 0) {
			Tool.drawRegion(g, GameCanvas.imgui[21], 0, 0, 6, 10, 5, sX + 81,
					sY + 42 - 7 + currentFrame / 6 % 2, 0);
		}
		if (currentItemIntroSelected < itemIntroArray.length - 1) {
			Tool.drawRegion(g, GameCanvas.imgui[21], 0, 0, 6, 10, 6, sX + 81,
					sY + allHeight - 10 - currentFrame / 6 % 2, 0);
		}
		// Lines per page and a centring offset: with a 16 px font, 149 / 16 gives 9 lines and
		// offset 205 - 144 = 61, of which 30 px is added to each y.
		int introSize = (allHeight - 59) / strHeight;
		int offset = allHeight - 3 - introSize * strHeight;
		g.setColor(0);
		for (int i = 0; i < introSize; i++) {
			if (currentItemIntroSelected + i < itemIntroArray.length) {
				Tool.drawCustomStr(GameCanvas.game, g, itemIntroArray[currentItemIntroSelected + i], sX + 20,
						sY + 20 + i * strHeight + offset / 2, 0, Game.font);
			}
		}
		GameCanvas.drawButton(g, true, true);
	}

	@Override
	public void hideNotify() {

	}

	@Override
	public void init() {

	}

	int oneWidth = 20;
	int currentA = 0;
	/**
	 * Frame counter shared across screens, wrapped past 1000 in updateFrame; drawsave also uses it
	 * as its text scroll offset.
	 */
	static int currentFrame = 0;
	int w = 119;

	int frame = 0;
	int titleY = 0;

	int currentY = 0;
	int middleWidth = 0;

	int maxMenuCount = 6;

	/**
	 * Wrapped lines of the current text screen; null means the next draw wraps the text again.
	 */
	static String[] itemIntroArray = null;

	@Override
	public void paint(Graphics g) {
		switch (GameCanvas.currentState) {
		case 7:
			GameCanvas.drawHint(g);
			break;
		case 8:
			GameCanvas.drawHint(g);
			break;
		// State 15 builds a GameCanvas for each paint to draw the loading bar.
		case 15: 
			new GameCanvas(game).drawLoadingBar(g);
			break;
		case 0:
			drawMusicHint(g);
			break;
		case 21:// 主菜单
			drawMainMenu(g);
			break;
		case 82:

			drawGameWin(g);
			break;
		case 81:

			drawGameWin(g);

			break;
		case 78:
		case 79:
			drawHelpAbout(g);

			break;
		case 93:
			drawTuiScreen(g);
			break;
		case 80:

			drawGameOption(g);
			break;
		case 122:
			drawsave(g);
			break;

		}

	}

	/**
	 * Draws three slot boxes 46 px apart, outlines the selected one, and scrolls its stored label
	 * inside the box.
	 */
	static void drawsave(Graphics g) {

		GameCanvas.drawShopBg(g);
		Game.NowKeyCt = 6;
		int w = Game.screenw;
		int h = Game.screenh;
		int allWidth = 176;
		int allHeight = 208;
		int strh = Game.font.getHeight();
		int sx = (w - allWidth) >> 1;
		int sy = (h - allHeight) >> 1;
		GameCanvas.drawBookRect(g, sx, sy, allWidth, allHeight);
		// allHeight is reused here as the 108 px title width, the same width drawHelpAbout centres
		// with.
		allHeight = 108;
		GameCanvas.drawTaitou(g, (w - allHeight) / 2, sy + 15, "游戏储存");
		for (byte i = 0; i < 3; i++) {
			GameCanvas.drawBookRect3(g, sx + 22, sy + 44 + (i * 46), 132, 41);
			if (i == GameCanvas.savesel) {
				g.setColor(0xca06e7);
				g.drawRect(sx + 21, sy + 43 + (i * 46), 134, 43);
				g.drawRect(sx + 20, sy + 42 + (i * 46), 136, 45);
			}
			g.setColor(0x7e553a);
			if (GameCanvas.savestr[i] != null && !GameCanvas.savestr[i].equals("")) {
				String[] ss = Tool.getStringArray(GameCanvas.savestr[i], w - 50,
						GameCanvas.game, Game.font.stringWidth("一"));
				// The label is clipped to its box; only the selected slot's lines move up, by
				// currentFrame pixels.
				g.setClip(sx + 23, sy + 45 + (i * 46), 130, 39);
				g.setColor(0x2d1555);
				for (byte j = 0; j < ss.length; j++) {
					Tool.drawCustomStr1(GameCanvas.game, g, ss[j], sx + 25, sy + 49
							+ (i * 46) + (j * strh)
							- ((i == GameCanvas.savesel) ? currentFrame : 0), 0,
							Game.font);

				}
				// This adds to the increment done in updateFrame, so the selected label moves
				// faster than one pixel per update.
				if (i == GameCanvas.savesel) {
					currentFrame++;
				}

				// Once the text has scrolled past its height it restarts at -41, one box height
				// below, so it enters from the bottom: with 2 lines of 16 px, the reset happens
				// when currentFrame passes 32.
				if (i == GameCanvas.savesel && currentFrame > ss.length * strh) {
					currentFrame = -41;
				}
				g.setClip(0, 0, w, h);
			} else {
				g.setColor(0x2d1555);
				// Empty slot 2 shows its own fixed label; the other empty slots show a single
				// character.
				if (i == 2) {
					g.drawString("自动存档", (w - Game.font.stringWidth("自动存档")) / 2,
							sy + 44 + (i * 46) + ((41 - strh) >> 1), 0);
				} else {
					g.drawString("空", (w - Game.font.stringWidth("空")) / 2,
							sy + 44 + (i * 46) + ((41 - strh) >> 1), 0);
				}
			}
		}

		GameCanvas.drawButton(g, true, true);

	}

	/**
	 * Draws the menu on the full true screen size: the background image, then the frame pieces
	 * from imgMenu[2] around the selected label near the bottom.
	 */
	void drawMainMenu(Graphics g) {
		Game.NowKeyCt = 2;
		int oldColor = g.getColor();
		g.setColor(0x0104);
		int w = Game.truew;
		int h = Game.trueh;
		g.fillRect(0, 0, w, h);
		g.drawImage(imgMenu[0], 0, 0, 0);
		int sy = h - 40;
		int sx = (16);
		Tool.drawRegion(g, imgMenu[2], 59, 0, 16, 26, 0, sx, sy, 0);
		Tool.drawRegion(g, imgMenu[2], 59, 0, 16, 26, 2, sx + 144, sy, 0);
		Tool.drawRegion(g, imgMenu[2], 0, 0, 59, 26, 0, sx + 16 + 4, sy - 12, 0);
		Tool.drawRegion(g, imgMenu[2], 0, 0, 59, 26, 2, sx + 79, sy - 12, 0);
		Tool.drawRegion(g, imgMenu[2], 0, 0, 59, 26, 3, sx + 79, sy + 13, 0);
		Tool.drawRegion(g, imgMenu[2], 0, 0, 59, 26, 1, sx + 16 + 4, sy + 13, 0);
		// imgMenu[1] is a strip of 21 px rows, one per menu item, and the row for currentSelect is
		// drawn.
		Tool.drawRegion(g, imgMenu[1], 0, currentSelect * 21, 76, 21, 0, sx + 42, sy + 2, 0);
		g.setColor(oldColor);

	}

	/**
	 * Drops the images, the text and the shared instance so getClassInstance builds a fresh one.
	 */
	@Override
	public void release() {
		System.gc();
		imgMenu = null;
		itemIntroArray = null;
		mMenu = null;
		System.gc();
	}

	@Override
	public void showNotify() {

	}

	int updateFrame = 0;

	void updateMainMenu() {
		updateFrame++;
		if (updateFrame > 1000) {
			updateFrame = 0;
		}

	}

	@Override
	public void updateFrame() {
		// currentFrame advances in every state, including the save list, and wraps to 0 past 1000.
		currentFrame++;
		if (currentFrame > 1000) {
			currentFrame = 0;
		}

		switch (GameCanvas.currentState) {
		case 7:
			GameCanvas.updateAutoHint();
			break;
		case 8:
			GameCanvas.updateHint();
			break;
		case 21:// 主菜单
			updateMainMenu();
			break;
		case 80:

			// GameCanvas.updateFrame drives the bobbing arrows of drawGameOption.
			GameCanvas.updateFrame++;
			if (GameCanvas.updateFrame > 1000) {
				GameCanvas.updateFrame = 0;
			}

			break;

		case 93:
			updateTuiScreen();
			break;
		}

	}

	/**
	 * Asks whether to turn on sound, with labels at the bottom corners; musicHintKeyCode handles
	 * the answer.
	 */
	void drawMusicHint(Graphics g) {
		Game.NowKeyCt = 1;
		g.setColor(0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);
		g.setColor(0xffffff);
		int strHeight = Game.font.getHeight();
		// 是否开启声音?
		g.drawString("是否开启声音？", (Game.screenw - Game.font.stringWidth("是否开启声音？")) >> 1,
				(Game.screenh) >> 1, 0);
		String str = "是";
		g.drawString(str, 0, Game.screenh - strHeight, 0);
		str = "否";
		g.drawString(str, Game.screenw - Game.font.stringWidth(str),
				Game.screenh - strHeight, 0);
		str = "默认否";
		g.drawString(str, (Game.screenw - Game.font.stringWidth(str)) >> 1,
				Game.screenh - strHeight, 0);
	}

	void gotoMainMenu() {
		initMainMenu();
	}

	void gotoMainMenu2() {
		gotoMainMenu();
	}

	void gotoMusicHint() {
		GameCanvas.currentState = 0;

	}

	/**
	 * Draws five bars, the i-th i*4 px tall and all ending at y + 20, 6 px apart; bars up to
	 * volume / 20 are filled. Volume 40 gives level 2: bars 1 and 2 filled, 3 to 5 outlined.
	 */
	static void drawvolume(Graphics g, int x, int y, int volume) {
		int level = volume / 20;
		int len = 4;
		int oldcolour = g.getColor();
		for (byte i = 1; i < 6; i++) {
			if (i <= level) {

				g.setColor(0xff4564);
				g.fillRect((i) * 3 * 2 + x, (5 - i) * len + y, len, i * len);
			} else {
				g.setColor(0xff4564);
				g.drawRect((i) * 3 * 2 + x, (5 - i) * len + y, len, i * len);

			}
		}
		g.setColor(oldcolour);
	}

	/**
	 * The panel grows over five frames as rollStep goes from 1 to 5, drawn at rollStep/5 of its
	 * size and centred; the rows appear only at full size.
	 */
	static void drawGameOption(Graphics g) {
		Game.NowKeyCt = 3;
		int oldColor = g.getColor();
		int allWidth = 140;
		int strHeight = Game.font.getHeight();
		int allHeight = strHeight * 2 + 30;
		int sX = (Game.screenw - allWidth) >> 1;
		int sY = (Game.screenh - allHeight) >> 1;
		GameCanvas.drawBookRect5(g, sX + (allWidth - allWidth * GameCanvas.rollStep / 5) / 2,
				sY + (allHeight - allHeight * GameCanvas.rollStep / 5) / 2, allWidth * GameCanvas.rollStep / 5, allHeight
						* GameCanvas.rollStep / 5);
		if (GameCanvas.rollStep < 5) {
			GameCanvas.rollStep++;
		}
		if (GameCanvas.rollStep >= 5) {
			int tempX = sX + 20;
			String str = "音乐";
			g.setColor(0xff4564);
			g.drawString(str, tempX, sY + 13, 0);
			tempX += 50;
			if (sel == 0) {
				Tool.drawRegion(g, GameCanvas.imgui[21], 0, 0, 6, 10, 0, tempX
						+ GameCanvas.updateFrame / 5 % 2, sY + 13
						+ ((20 - GameCanvas.imgui[21].getHeight()) >> 1), 0);

			}
			tempX += 10;
			drawvolume(g, tempX, sY + 14, GameCanvas.musicVolume);

			tempX += 42;
			if (sel == 0) {
				Tool.drawRegion(g, GameCanvas.imgui[21], 0, 0, 6, 10, 2, tempX
						- GameCanvas.updateFrame / 5 % 2, sY + 13
						+ ((20 - GameCanvas.imgui[21].getHeight()) >> 1), 0);
			}
			tempX = sX + 20;
			str = "返回";
			g.setColor(0xff4564);
			g.drawString(str, tempX, sY + 13 + strHeight, 0);
			// The hand marks row sel: 0 is the volume row and 1 is the return row.
			g.drawImage(GameCanvas.imgHand, sX, sY + 14 + (sel) * strHeight, 0);

		}

		GameCanvas.drawButton(g, true, false);
		g.setColor(oldColor);
	}

	/**
	 * Remembers returnState so gameOptionKeyCode can go back to it, and restarts the panel growth.
	 */
	static void gotoGameOption(int returnState) {
		GameCanvas.optionBackState = returnState;
		sel = 0;
		GameCanvas.currentState = 80;
		GameCanvas.rollStep = 1;
	}

	static void gameOptionKeyCode(int KeyCode) {
		switch (KeyCode) {
		case -7:
		case -6:
		case -5:
		case 5:
			// Any confirm or back key applies the volume and leaves: track -1 plays when
			// imgMapBuffer1 exists, otherwise track 3, and volume 0 stops the sound.
			if (GameCanvas.musicVolume > 0) {
				if (GameCanvas.imgMapBuffer1 != null) {
					GameCanvas.soundPlay.startSound(-1);
				} else {
					GameCanvas.soundPlay.startSound(3);
				}
				GameCanvas.soundPlay.setVolume(GameCanvas.musicVolume);
				GameCanvas.soundPlay.playAgain();
			} else {
				GameCanvas.soundPlay.stopSound();
			}
			GameCanvas.currentState = GameCanvas.optionBackState;
			break;
		case 6:
		case -4:
			if (sel == 0) {
				GameCanvas.musicVolume += 20;
				// Volume moves in steps of 20 within 0 to maxVolume (100).
				if (GameCanvas.musicVolume > maxVolume) {
					GameCanvas.musicVolume = maxVolume;
				}
			}
			break;
		case 4:
		case -3:
			if (sel == 0) {
				GameCanvas.musicVolume -= 20;
				if (GameCanvas.musicVolume < 0) {
					GameCanvas.musicVolume = 0;
				}
			}
			break;
		// Up and down only toggle sel between its two rows.
		case 8:
		case -2:
			sel++;
			if (sel > 1) {
				sel = 0;
			}
			break;
		case 2:
		case -1:
			sel--;
			if (sel < 0) {
				sel = 1;
			}
			break;

		}

	}

	/**
	 * The left soft key (-6) turns sound on at 40; back and confirm keys leave it at 0. Both
	 * answers then run initMainMenu, which starts or stops the music by that volume.
	 */
	void musicHintKeyCode(int KeyCode) {
		switch (KeyCode) {
		case -6:
			IsCanOpen = true;
			GameCanvas.musicVolume = 40;
			gotoMainMenu();
			break;
		// 否
		case -7:
		case -5:
		case 5:
			IsCanOpen = true;
			GameCanvas.musicVolume = 0;
			gotoMainMenu();
			break;
		}
	}

	String gotoUrl = "";

	/** 字幕移动距离 */
	int txtY = 0;
	String[] txtArray = null;
	static mainMenu mMenu = null;

	/**
	 * Picks a random entry, keeps its URL for the confirm key, and starts its wrapped text at the
	 * bottom edge.
	 */
	void gotoTuiScreen() {
		int randomIndex = Tool.GetRndNum(GameCanvas.rnd, imgPathArray.length);

		txtY = Game.screenh;
		gotoUrl = urlArray[randomIndex];
		txtArray = Tool.getStringArray(introArray[randomIndex], Game.screenw - 10, GameCanvas.game,
				Game.font.stringWidth("一"));
		GameCanvas.currentState = 93;
	}

	int r = 0;
	int g = 0;
	int b = 0;

	/**
	 * The text is drawn first, then black bars over the top 60 px and the bottom row hide it
	 * outside the band between them, with the soft key labels on the bottom bar.
	 */
	void drawTuiScreen(Graphics g) {
		Game.NowKeyCt = 5;
		int oldColor = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenw, Game.screenh);

		g.setColor(0xffffff);
		int strHeight = Game.font.getHeight();
		for (int i = 0; i < txtArray.length; i++) {
			g.drawString(txtArray[i], 5, txtY + i * strHeight, 0);
		}
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Game.screenw, 60);
		g.fillRect(0, Game.screenh - strHeight, Game.screenw, strHeight);
		g.setColor(0xffffff);
		String str = "去看看";
		g.drawString(str, 0, Game.screenh - strHeight, 0);
		str = "退出";
		g.drawString(str, Game.screenw - Game.font.stringWidth(str),
				Game.screenh - strHeight, 0);
		g.setColor(oldColor);
	}

	void updateTuiScreen() {

		// Text rises 1 px per frame and restarts at the bottom once the last line has passed above
		// the 60 px top bar.
		txtY--;
		int strHeight = Game.font.getHeight();
		if (txtY < 60 - txtArray.length * strHeight) {
			txtY = Game.screenh;
		}
	}

	/**
	 * Back stops the game thread; confirm opens the chosen URL and then stops it. Exceptions from
	 * either are ignored.
	 */
	void tuiScreenKeyPressed(int KeyCode) {
		switch (KeyCode) {
		case -7:
			try {
				game.stopthread();
			} catch (Exception e) {

			}
			break;
		case -6:
		case -5:
		case 5:

			try {
				MJQYActivity.intanse.platformRequest(gotoUrl);
				game.stopthread();

			} catch (Exception e) {

			}
			break;

		default:
			break;
		}

	}

	/**
	 * On the save list (NowKeyCt 6), id 0 confirms, id 1 goes back, and ids 2 to 4 are slots:
	 * touching an unselected slot selects it and touching the selected one confirms it. Other
	 * screens map id to a key code through keycontrol for their NowKeyCt.
	 */
	@Override
	public void KeyPresscontrol(int id, int value) {
		switch (Game.NowKeyCt) {
		case 6:
			if (id == 0) {
				keypressed(-6);
			} else if (id == 1) {
				keypressed(-7);
			} else {
				if (GameCanvas.savesel != id - 2) {
					GameCanvas.savesel = id - 2;
				} else {
					keypressed(-5);
				}
			}
			break;
		default:
			keypressed(GameCanvas.keycontrol[Game.NowKeyCt].key[id]);
			break;

		}
	}

	@Override
	public void KeyReleasecontrol(int id) {

	}
}
