/*
 * Runs the startup splash: each logo image is shown centered on white for 65 frames, then all game
 * data tables load while a loading bar repaints, then the game is sent to the main menu. init must
 * come first, as it loads the images and sets GameCanvas.currentState to 92, the state that
 * drawing and key skips check. The load runs inside updateFrame and forces its own repaints.
 */
package com.NORBELIA;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLogo implements GameUnit {
	Game game;
	static public GameLogo getClassInstance(Game _game) {
		if (gameLogo == null) {
			gameLogo = new GameLogo(_game);
		}
		return gameLogo;
	}

	static GameLogo gameLogo = null;

	public GameLogo(Game _game) {
		game = _game;
	}

	// logo images
	Image imgLogo[];
	int updateFrame = 0;
	// index of the logo currently shown
	int currentCount = 0;

	/**
	 * Also clears game.logoPath, which init reads, so init needs it set anew before it can run
	 * again.
	 */
	public void release() {
		imgLogo = null;
		gameLogo = null;
		game.logoPath = null;
		System.gc();
	}

	public void init() {
		imgLogo = new Image[game.logoPath.length];
		for (int i = 0; i < imgLogo.length; i++) {
			imgLogo[i] = Tool.createImage(imgLogo[i], "/" + game.logoPath[i]);
		}
		GameCanvas.initMustFirstImg();
		GameCanvas.currentState = 92;
	}

	/**
	 * serviceRepaints waits for the queued paint to finish, so a frame is drawn even while the
	 * caller is blocked loading.
	 */
	static void refresh() {
		GameCanvas.game.repaint();
		GameCanvas.game.serviceRepaints();
	}

	/**
	 * Waits until moveStep comes within 3 of screenw - 60, e.g. 177 when screenw is 240; it ends
	 * only if the repaints move moveStep.
	 */
	void refreshUntilBarEnd() {
		int end = Game.screenw - 60;
		while (game.moveStep < end - 3) {
			refresh();
		}
	}

	void initGameInfo() {
		GameCanvas.updateLoadingBar(false);
		GameCanvas.loadingcase = 0;
		jx j = new jx(game);
		refresh();
		if (game.isreadtxt) {
			j.initMapManType();
			refresh();
			j.initManInfo();
			refresh();
			j.initmagictree(game);
			refresh();
			j.initTaskInfo(game);
			refresh();
			j.initItemTypeInfo(game);
			refresh();
			j.initMonsterAtt(game);
			refresh();
			j.initBigWorldMap(game);
			refresh();
			j.Init_Little_Game(game);
			refresh();
			j.initMonsterImg(game);
			refresh();
			j.initMapValue(game);
			refresh();
			j.initExitUrl(game);
			refresh();
			j.initchengjiu(game);
			refresh();
			j.initHintTxt(game);
			refresh();
			j.initMagicAtt(game);

		} else {
			// read everything from the packed data file
			try {
				// The 1-suffixed readers share this stream in sequence, so their order must match
				// the layout of the packed file.
				DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/option/all"));
				j.initMapManType1(is);
				refresh();
				j.initManInfo1(is);
				refresh();
				j.initmagictree1(is);
				refresh();
				j.initTaskInfo1(is);
				refresh();
				j.initItemTypeInfo1(is);
				refresh();
				j.initMonsterAtt1(is);
				refresh();
				j.initBigWorldMap1(is);
				refresh();
				j.initMonsterImg1(is);
				refresh();
				j.initMapValue1(is);
				refresh();
				j.initExitUrl(game);
				refresh();
				j.initHintTxt1(is);
				refresh();
				j.initchengjiu1(is);
				refresh();
				j.initMagicAtt1(is);
				refresh();
				j.Init_Little_Game1(is);
				is.close();	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		refresh();
		refreshUntilBarEnd();

	}

	public void updateFrame() {
		// The currentCount > 0 check leaves an empty image array to the test below.
		if (imgLogo == null||(currentCount >0 && currentCount >= imgLogo.length)) {
			
			initGameInfo();
			game.nextCanvasID = CanvasID.GAME_MENU;
			game.state = 0;
			return;
		}
		if (imgLogo.length <= 0) {
			initGameInfo();
			game.nextCanvasID = CanvasID.GAME_MENU;
			game.state = 0;
			return;
		}
		updateFrame++;
		// With two logos, frame 65 moves to logo 1 and frame 130 makes currentCount 2, which
		// starts the load.
		if (updateFrame >= 65) {
			currentCount++;
			updateFrame = 0;
			if (currentCount >= imgLogo.length + 1) {

				return;
			}
			if (currentCount >= imgLogo.length) {
				
				initGameInfo();
				game.nextCanvasID = CanvasID.GAME_MENU;
				game.state = 0;
				return;
			}
		}

	}

	void drawLogo(Graphics g) {
		if (imgLogo == null||(currentCount >0 &&currentCount >= imgLogo.length)) {			
			return;
		}
		Game.NowKeyCt = 0;
		if (GameCanvas.currentState == 92) {
			if(imgLogo.length <= 0){
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, Game.screenw, Game.screenh);
			}else{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, Game.screenw, Game.screenh);
			// For a 240 wide screen and a 200 wide image, x is (240 - 200) >> 1 = 20.
			g.drawImage(imgLogo[currentCount], (Game.screenw - imgLogo[currentCount].getWidth()) >> 1,
					(Game.screenh - imgLogo[currentCount].getHeight()) >> 1, 0);
			}
		}
	}

	public void paint(Graphics g) {
		switch (GameCanvas.currentState) {
		case 92:
			drawLogo(g);
			break;
		case 15:
			new GameCanvas(game).drawLoadingBar(g);
			break;
		}
	}

	/**
	 * Draws the oneWidth by oneHeight cell at (sX, sY) of img at (x, y), then resets the clip to
	 * the full screen.
	 */
	public void cutImage(Graphics g, Image img, int x, int y, int sX, int sY,
			int oneWidth, int oneHeight) {
		g.setClip(x, y, oneWidth, oneHeight);
		g.drawImage(img, x - sX, y - sY, 0);
		g.setClip(0, 0, Game.screenw, Game.screenh);
	}

	public void keypressed(int keyCode) {
		if (GameCanvas.currentState == 92) {
			// 999 is past 65, so the next updateFrame moves on to the next logo.
			updateFrame = 999;
		}
	}

	public void keyreleased(int keyCode) {

	}

	public void showNotify() {

	}

	public void hideNotify() {

	}
	public void KeyPresscontrol(int id,int value){
		keypressed(GameCanvas.keycontrol[Game.NowKeyCt].key[id]);
	}
	
	public void KeyReleasecontrol(int id) {
	}
}
