/*
 * Hosts the game on an Android surface and drives it from a background thread. The constructor
 * fixes a logical 240x320 screen, or 320x240 in landscape, together with the scale factors to the
 * real display. surfaceCreated starts a loop that calls tick, and each tick creates the first
 * screen if there is none, applies a pending nextCanvasID through changeCanvas, updates the
 * current GameUnit and copies the bitmap from MJQYActivity onto the surface. The key and touch
 * handlers are synchronized with tick on this view. They turn Android input into J2ME-style codes
 * or touch-region indexes and pass them to the current unit, but only while needChange is true.
 */
package com.NORBELIA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The view: runs the game loop (about 15 frames a second), switches between the screens
 * (GameUnit) by nextCanvasID and passes keys and touches on to the current one.
 */
public class Game extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	// logical screen size, and the real one
	static int screenw = 240, screenh = 320;
	/**
	 * Real display pixels, read once in the constructor.
	 */
	static int truew, trueh;
	/**
	 * Real size divided by logical size: a 480x800 portrait display gives 2.0 and 2.5. Touch
	 * coordinates are divided by these values.
	 */
	static float ScaleX = 1, ScaleY = 1;
	static Font font;
	// prefix of every record store
	static String gameName = "NORBELIA";
	static boolean isDebug = false;
	// false while a payment is pending: keys and touches wait for it
	static boolean needChange = true;
	static boolean needMore = true;
	static boolean IsPinShen = false;
	static String url = "";
	// the keycontrol table that touches use
	static int NowKeyCt = 0;
	static AssetManager assetmanager;

	String[] logoPath = { "logo/logo0.png", "logo/logo1.png" };
	int moveStep = 0;
	/**
	 * -1 means no switch is pending. tick takes the value and clears it on the game thread, so the
	 * switch happens between frames.
	 */
	int nextCanvasID = -1;
	int state = 0;
	boolean isreadtxt = true;
	boolean isying = true;
	boolean ispremonster = true;
	boolean iscanpay = true;
	boolean isexit = false;

	Activity activity;
	GameUnit unit = null;
	/**
	 * Set at the end of changeCanvas. GAME_INTRO_CANVAS marks a mainMenu that shows the story;
	 * that screen is not updated each frame and gets its keys through gameIntroKeyCode.
	 */
	int canvasID = -1;
	/**
	 * Index of the touch region pressed by the last ACTION_DOWN that hit one, kept so ACTION_UP
	 * releases the same index; -1 when none.
	 */
	int touchID = -1;
	boolean needRepaint = false;
	/**
	 * Volatile because surface callbacks on the UI thread clear it while the loop thread reads it.
	 */
	volatile boolean running = false;
	Thread thread = null;

	public Game(Activity _activity) {
		super(_activity);
		activity = _activity;
		getHolder().addCallback(this);
		setFocusable(true);
		DisplayMetrics dm = _activity.getResources().getDisplayMetrics();
		truew = dm.widthPixels;
		trueh = dm.heightPixels;
		// The logical size is swapped in landscape: an 800x480 display becomes 320x240, with
		// ScaleX 2.5 and ScaleY 2.0.
		if (truew > trueh) {
			screenw = 320;
			screenh = 240;
		}
		ScaleX = truew / (float) screenw;
		ScaleY = trueh / (float) screenh;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		assetmanager = _activity.getAssets();
		// GameCanvas reaches this view through its static game field, which is set before its key
		// controls are built.
		GameCanvas.game = this;
		GameCanvas.initKeyControl();
		// an activity started again in the same process begins with new screens
		GameLogo.gameLogo = null;
		mainMenu.mMenu = null;
	}

	static String returnpath(String path) {
		// AssetManager paths have no leading slash, so "/intro" becomes "intro".
		return path.startsWith("/") ? path.substring(1) : path;
	}

	// an asset as UTF-8 text, null when it cannot be read
	String getTextByUTF(String path) {
		try {
			InputStream in = assetmanager.open(returnpath(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	// one frame: switch screens, update the current one and paint it
	synchronized void tick() {
		if (unit == null) {
			unit = GameLogo.getClassInstance(this);
			unit.init();
		}
		if (nextCanvasID != -1) {
			// The request is cleared before changeCanvas runs, so a new request made during the
			// switch is kept for the next tick.
			int id = nextCanvasID;
			nextCanvasID = -1;
			changeCanvas(id);
		}
		// The story screen advances only through input, never through updateFrame.
		if (canvasID != CanvasID.GAME_INTRO_CANVAS) {
			unit.updateFrame();
		}
		// repaint only sets a flag; serviceRepaints does the drawing at once on this thread.
		repaint();
		serviceRepaints();
	}

	/**
	 * Each handled case releases the old unit before replacing it. An id not listed keeps the
	 * current unit but is still stored in canvasID.
	 */
	void changeCanvas(int id) {
		GameUnit old = unit;
		mainMenu m;
		switch (id) {
		case CanvasID.GAME_MENU:
			old.release();
			m = mainMenu.getClassInstance(this);
			unit = m;
			m.init();
			if (state == 21) {
				m.gotoMainMenu2();
			} else {
				m.gotoMusicHint();
			}
			break;
		case CanvasID.GAME_CANVAS:
			// a new game begins with the story; its end asks for GAME_CANVAS again
			if (GameCanvas.gameTime == 0 && canvasID != CanvasID.GAME_INTRO_CANVAS) {
				old.release();
				m = mainMenu.getClassInstance(this);
				unit = m;
				m.gameIntro = getTextByUTF("/intro");
				m.stripeWidth = 10;
				// The intro id is stored instead, so tick, onDraw and the input handlers route to
				// the intro methods of mainMenu.
				id = CanvasID.GAME_INTRO_CANVAS;
				break;
			}
			old.release();
			unit = new GameCanvas(this);
			((GameCanvas) unit).newGame();
			unit.init();
			break;
		case CanvasID.LOAD_GAME:
			old.release();
			unit = new GameCanvas(this);
			new saveAndLoad((GameCanvas) unit, this).loadGame(GameCanvas.savesel);
			unit.init();
			// A loaded game is recorded as an ordinary game screen.
			id = CanvasID.GAME_CANVAS;
			break;
		case CanvasID.GAME_WIN:
		case CanvasID.GAME_LOSE:
			old.release();
			m = mainMenu.getClassInstance(this);
			unit = m;
			if (id == CanvasID.GAME_WIN) {
				m.gotoGameWin();
			} else {
				m.gotoGameOver();
			}
			// The text is wrapped to screenw - 10, using the width of one full-width character as
			// the unit. scrollY = screenh starts it just below the bottom edge.
			mainMenu.itemIntroArray = Tool.getStringArray(getTextByUTF(id == CanvasID.GAME_WIN ? "/win" : "/lose"),
					screenw - 10, this, font.stringWidth("一"));
			mainMenu.currentItemIntroSelected = 0;
			m.scrollY = screenh;
			break;
		}
		canvasID = id;
	}

	void repaint() {
		needRepaint = true;
	}

	// paints the frame asked for by repaint now, and shows it on the surface when there is one
	void serviceRepaints() {
		if (!needRepaint) {
			return;
		}
		needRepaint = false;
		Bitmap bmp = MJQYActivity.getCanvasBmp();
		SurfaceHolder holder = getHolder();
		Canvas c = holder.lockCanvas();
		if (c != null) {
			c.drawBitmap(bmp, 0, 0, null);
			holder.unlockCanvasAndPost(c);
		}
	}

	@Override
	public void onDraw(Canvas c) {
		// save and restoreToCount undo any clip or transform the unit leaves on the Android
		// canvas.
		int count = c.save();
		Graphics g = new Graphics(c);
		g.setFont(font);
		if (canvasID == CanvasID.GAME_INTRO_CANVAS) {
			((mainMenu) unit).drawGameIntro(g);
		} else if (unit != null) {
			unit.paint(g);
		}
		c.restoreToCount(count);
	}

	void gotoPauseScreen() {
		GameCanvas.soundPlay.pauseSound();
		if (unit != null) {
			unit.hideNotify();
		}
	}

	/**
	 * Clearing running ends the loop after its current tick; the activity is then closed.
	 */
	void stopthread() {
		running = false;
		thread = null;
		GameCanvas.soundPlay.stopSound();
		activity.finish();
	}

	public void run() {
		while (running) {
			long t = System.currentTimeMillis();
			tick();
			// Each frame has a 66 ms budget: a 20 ms tick sleeps 46 ms, and an 80 ms tick still
			// sleeps 1 ms.
			long rest = 66 - (System.currentTimeMillis() - t);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				// An interrupt ends the thread but leaves running as it was.
				return;
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// isexit blocks a restart, and the null check stops a second loop thread from starting.
		if (thread == null && !isexit) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop exits at its next check; a later surfaceCreated starts a new thread.
		running = false;
		thread = null;
	}

	// Android key codes to the J2ME codes the screens expect; 0 for keys they do not know
	static int getKeyCode(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return keyCode - KeyEvent.KEYCODE_0;
		}
		return 0;
	}

	@Override
	public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = getKeyCode(keyCode);
		// Returning false leaves unmapped keys, such as BACK, to the system.
		if (code == 0 && keyCode != KeyEvent.KEYCODE_0) {
			return false;
		}
		// Keys are consumed even while needChange is false, so they are dropped rather than passed
		// on.
		if (needChange && unit != null) {
			if (canvasID == CanvasID.GAME_INTRO_CANVAS) {
				((mainMenu) unit).gameIntroKeyCode(code);
			} else {
				unit.keypressed(code);
			}
		}
		return true;
	}

	@Override
	public synchronized boolean onKeyUp(int keyCode, KeyEvent event) {
		int code = getKeyCode(keyCode);
		if (code == 0 && keyCode != KeyEvent.KEYCODE_0) {
			return false;
		}
		// Key releases never reach the story screen.
		if (needChange && unit != null && canvasID != CanvasID.GAME_INTRO_CANVAS) {
			unit.keyreleased(code);
		}
		return true;
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		if (!needChange || unit == null) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		// the main menu is drawn at the real size, every other screen at the logical one
		if (GameCanvas.currentState != 21) {
			x = (int) (x / ScaleX);
			y = (int) (y / ScaleY);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Any tap on the story acts as the fire key, -5.
			if (canvasID == CanvasID.GAME_INTRO_CANVAS) {
				((mainMenu) unit).gameIntroKeyCode(-5);
				return true;
			}
			// The first rectangle of the current table that contains the point wins. Its index and
			// its key value go to the unit.
			KeyControl kc = GameCanvas.keycontrol[NowKeyCt];
			for (int i = 0; kc != null && i < kc.rect.length; i++) {
				Rect r = kc.rect[i];
				if (x >= r.startX && x < r.startX + r.width && y >= r.startY && y < r.startY + r.height) {
					touchID = i;
					unit.KeyPresscontrol(i, kc.key[i]);
					break;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && touchID != -1) {
			unit.KeyReleasecontrol(touchID);
			touchID = -1;
		}
		return true;
	}
}
