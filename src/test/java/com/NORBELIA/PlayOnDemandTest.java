/*
 * Replays a key script as one test. play copies the stored records into the app's files directory
 * before building the activity, then hands each token to run. run either answers an open alert
 * dialog, ticks frames, taps or sends a key. After every step show copies the files back, prints
 * state, canvas, hint, opened link and dialog, and writes the last painted bitmap. The field step
 * numbers those images, starting at 0 for the state before any token.
 */
package com.NORBELIA;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The start command: runs MJQYActivity under Robolectric with the key script of -Dkeys. Tokens are
 * Android key names without KEYCODE_, wN runs N frames, tap:X,Y touches that logical point. Each
 * step prints a line and writes the screen the loop last painted to target/play/N.png. The record
 * stores live on in target/saves between runs, as on a phone.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w240dp-h320dp-mdpi")
public class PlayOnDemandTest {
	MJQYActivity activity;
	int step = 0;
	File saves = new File("target/saves");

	@Test
	public void play() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// mkdirs comes first because listFiles on a missing directory gives null and copy would
		// fail on the first run.
		saves.mkdirs();
		copy(saves, RuntimeEnvironment.getApplication().getFilesDir());
		activity = Robolectric.buildActivity(MJQYActivity.class).setup().get();
		new File("target/play").mkdirs();
		show("-", "");
		// An unset property yields one empty token, which is skipped. Once the activity is
		// finishing, the remaining tokens are skipped without output.
		for (String token : System.getProperty("keys", "").trim().split("\\s+")) {
			if (token.isEmpty() || activity.isFinishing()) {
				continue;
			}
			show(token, run(token));
		}
	}

	String run(String token) {
		// An open dialog takes the token instead: BACK presses its negative button, any other
		// token the positive one, and the token itself is not run.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			String msg = " dialog=" + shadowOf(dialog).getMessage();
			dialog.getButton(token.equals("BACK") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return msg;
		}
		// wN runs N ticks, so w0 runs none.
		if (token.matches("w\\d+")) {
			for (int i = Integer.parseInt(token.substring(1)); i > 0; i--) {
				activity.game.tick();
			}
		} else if (token.startsWith("tap:")) {
			String[] xy = token.substring(4).split(",");
			// Tap coordinates are multiplied by Game.ScaleX and ScaleY except in state 21, where
			// they pass unscaled. For example, tap:10,20 with ScaleX 2 sends x 20.
			float x = Integer.parseInt(xy[0]) * (GameCanvas.currentState == 21 ? 1 : Game.ScaleX);
			float y = Integer.parseInt(xy[1]) * (GameCanvas.currentState == 21 ? 1 : Game.ScaleY);
			long t = SystemClock.uptimeMillis();
			activity.game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			activity.game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		} else {
			// A name with no key code gives keyCodeFromString's unknown code 0, and that event is
			// still dispatched.
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + token);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// Idling the main looper runs whatever the event posted before show reports.
		shadowOf(Looper.getMainLooper()).idle();
		return "";
	}

	static void copy(File from, File to) throws Exception {
		// REPLACE_EXISTING lets same-named files be overwritten; files present only in the target
		// stay.
		for (File f : from.listFiles()) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	void show(String token, String extra) throws Exception {
		// Records are copied out on every step, so a later run starts from the last one shown.
		copy(activity.getFilesDir(), saves);
		// getNextStartedActivity removes the intent it returns, so each opened link is reported
		// once.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		if (opened != null) {
			extra += " opened=" + opened.getDataString();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// hintStr is printed only in states 7 and 8, the hint states the tests use; elsewhere a
		// dash is shown.
		String hint = GameCanvas.currentState == 7 || GameCanvas.currentState == 8 ? GameCanvas.hintStr : "-";
		System.out.println("step " + step + " " + token + " state=" + GameCanvas.currentState + " canvas=" + activity.game.canvasID
				+ " hint=" + hint + extra + (dialog != null && dialog.isShowing() ? " dialog-shown=" + shadowOf(dialog).getMessage() : "")
				+ (activity.isFinishing() ? " finished" : ""));
		// step++ numbers the file and then advances, so the first show writes 0.png.
		FileOutputStream out = new FileOutputStream("target/play/" + step++ + ".png");
		Bitmap shown = MJQYActivity.canvasBmp;
		// Before the loop has painted, canvasBmp is null, and a blank truew by trueh image is
		// written so every step has a file.
		if (shown == null) {
			shown = Bitmap.createBitmap(Game.truew, Game.trueh, Bitmap.Config.ARGB_8888);
		}
		shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
