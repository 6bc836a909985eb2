package com.NORBELIA;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import cn.game189.sms.SMS;

/** Starts MJQYActivity as the program does and plays frames, keys and touches on it. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w240dp-h320dp-mdpi")
public abstract class HostTest {
	ActivityController<MJQYActivity> controller;
	MJQYActivity activity;
	Game game;

	@Before
	public void start() {
		SMS.paysForTest = false;
		// what an earlier test in this process may have left
		Game.needChange = true;
		GameAttack.appearMonster = null;
		GameCanvas.currentEvent = null;
		GameCanvas.backVec.removeAllElements();
		mainMenu.IsCanOpen = false;
		GameCanvas.imgMapBuffer1 = null;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MJQYActivity.class).setup();
		activity = controller.get();
		game = activity.game;
	}

	@After
	public void stop() {
		SMS.paysForTest = false;
		GameCanvas.soundPlay.stopSound();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.tick();
		}
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void keys(int... codes) {
		for (int c : codes) {
			key(c);
			frames(1);
		}
	}

	void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	// both logos skipped, data loaded, music off: the main menu
	void toMainMenu() {
		frames(1);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(2);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		frames(40);
	}

	// 开始游戏, the story skipped: the map
	GameCanvas toMap() {
		toMainMenu();
		keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(15);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(45);
		return (GameCanvas) game.unit;
	}

	// the hero just below person n of the map (0 村长, 1 商人, 2 仙人, 3 宝箱, 4 守卫, 5 妖王), facing it, talks
	void talkTo(GameCanvas gc, int n) {
		baseObj o = (baseObj) gc.objVec.elementAt(n);
		gc.mainMan.currentX = o.currentX;
		gc.mainMan.currentY = o.currentY + 16;
		gc.mainMan.currentDirection = 1;
		keys(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
	}

	// every enemy left with one life, each hero attacks: the battle is won and its result closes
	void winBattle(GameCanvas gc) {
		for (monster e : gc.enemyMonsterArray) {
			if (e != null) {
				e.currentLife = 1;
			}
		}
		frames(20);
		for (int i = 0; i < 3; i++) {
			keys(android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		}
		for (int i = 0; i < 600 && GameCanvas.currentState != GameCanvas.MAP && GameCanvas.currentState != GameCanvas.TALK; i++) {
			frames(1);
		}
	}
}
