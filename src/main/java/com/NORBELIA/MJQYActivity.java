/*
 * Hosts the Game view full-screen on Android, passes lifecycle events and keys to it, and offers
 * static helpers for SMS billing, an off-screen render of the game and a window screenshot. The
 * static helpers reach the activity through intanse, set in onCreate, so they need the activity
 * created first. Back opens an exit dialog and the volume keys step the music volume instead of
 * the system volume.
 */
package com.NORBELIA;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import javax.microedition.rms.MidpUtil;

public class MJQYActivity extends Activity {
    Game game;
    static MJQYActivity intanse;
    /**
     * isSendOk becomes 2 after any successful SMS.checkFee and is not reset in this class, so
     * later calls return 2 whatever their own check gives; success also sets Game.needChange.
     */
    public static byte sendSMS(String feeName, String DaiMa, String 短代提示语, String 成功提示语, SMSListener smsListener)
	{
    	if( SMS.checkFee(feeName, intanse,smsListener, DaiMa, 短代提示语, 成功提示语)){
    		isSendOk=2;	
    		Game.needChange =true;
    	}
		
		return isSendOk;
	}
    private static byte isSendOk = 0;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	// Window features must be requested before content is set, so this stays ahead of
	// setContentView.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	game = new Game(this);
	intanse=this;
	MidpUtil.register(this);
	setContentView(game);
    }
    protected void dialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage("确认退出吗？");
	builder.setTitle("提示");
	builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Confirming sets game.isexit and calls onDestroy directly, which stops the game thread;
		// finish is not called here.
		game.isexit=true;
		 MJQYActivity.this.onDestroy();
	    }
	});
	builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	    }
	});
	builder.create().show();
    }
    static Bitmap canvasBmp=null;
    static Canvas bmpCanvas=null;
    /**
     * Off-screen bitmap at truew×trueh, created once and scaled by ScaleX/ScaleY. In state 21 the
     * scale is undone so drawing is 1:1. isUnscaled makes each switch apply only once.
     */
    static Bitmap getCanvasBmp(){
	if(canvasBmp==null){
	    canvasBmp = Bitmap.createBitmap(Game.truew, Game.trueh,Bitmap.Config.ARGB_8888);
	    bmpCanvas = new Canvas(canvasBmp);
	    bmpCanvas.scale(Game.ScaleX,Game.ScaleY);
	}
	// Scaling by the reciprocal cancels the earlier scale: with ScaleX 1.5, 1.5 times 1/1.5 gives
	// 1.
	if(GameCanvas.currentState==21 && !isUnscaled){
	    bmpCanvas.scale(1f/Game.ScaleX,1f/Game.ScaleY);
	    isUnscaled=true;
	}
	if(GameCanvas.currentState!=21 && isUnscaled){
	    bmpCanvas.scale(Game.ScaleX,Game.ScaleY);
	    isUnscaled=false;
	}
		// Each call redraws the game into the same bitmap, so the result shows the current frame
		// and is overwritten by the next call.
		intanse.game.onDraw(bmpCanvas);
		return canvasBmp;
    }
    static boolean isUnscaled=false;
    public static Bitmap takeScreenShot(){ 
	 // 获取windows中最顶层的view 
	 View view = intanse.getWindow().getDecorView(); 
	 //允许当前窗口保存缓存信息 
	 view.setDrawingCacheEnabled(true); 
	 Bitmap b1 = view.getDrawingCache(); 
	 //获取状态栏高度 
	 android.graphics.Rect frame = new android.graphics.Rect(); 
	 // frame.top is the status bar height; with an 800 high display and a 25 pixel bar, rows 25 to
	 // 799 are kept.
	 intanse.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
	 int statusBarHeight = frame.top; 
	 int width = intanse.getWindowManager().getDefaultDisplay().getWidth(); 
	 int height = intanse.getWindowManager().getDefaultDisplay().getHeight(); 
	 //去掉状态栏 
	 Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight); 
	 view.destroyDrawingCache(); 
	 return b; 
	 } 
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

    }

    public void onStart() {
	super.onStart();
    }

    public void onStop() {
	super.onStop();
    }

    public void onResume() {
	super.onResume();
	// the music paused with the activity plays on when sound is on
	if (GameCanvas.musicVolume > 0)
	    GameCanvas.soundPlay.playAgain();
    }

    public void onRestart() {
	super.onRestart();

    }

    public void onPause() {
	super.onPause();
	// Pausing the activity also shows the game's pause screen.
	if (game != null)
	    game.gotoPauseScreen();
    }

    /**
     * Opens the URL in whatever installed app handles ACTION_VIEW for it.
     */
    void platformRequest(String gotoUrl) {
	Uri uri = Uri.parse(gotoUrl);
	Intent it = new Intent(Intent.ACTION_VIEW, uri);
	startActivity(it);
    }

    public void onDestroy() {
	super.onDestroy();
	if (game != null)
	    game.stopthread();
    }

    /**
     * Back and the volume keys are handled here and return true; other keys go to the game, or are
     * consumed when game is null.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    dialog();
	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	    // Until mainMenu.IsCanOpen is set, volume keys are swallowed with no change.
	    if(!mainMenu.IsCanOpen){
		return true;
	    }
	    // Steps by 20 within 0 to 100: 90 becomes 110, clamped to 100.
	    GameCanvas.musicVolume += 20;
	    if (GameCanvas.musicVolume > 100)
		GameCanvas.musicVolume = 100;
	    if (GameCanvas.musicVolume > 0) {
		// The track started depends on whether imgMapBuffer1 is loaded; at volume 0 the music
		// stops instead.
		if (GameCanvas.imgMapBuffer1 != null) {
		    GameCanvas.soundPlay.startSound(-1);
		} else
		    GameCanvas.soundPlay.startSound(3);
		GameCanvas.soundPlay.setVolume(GameCanvas.musicVolume);
		GameCanvas.soundPlay.playAgain();
	    } else
		GameCanvas.soundPlay.stopSound();

	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	    if(!mainMenu.IsCanOpen){
		return true;
	    }
	    GameCanvas.musicVolume -= 20;
	    if (GameCanvas.musicVolume < 0)
		GameCanvas.musicVolume = 0;
	    if (GameCanvas.musicVolume > 0) {
		if (GameCanvas.imgMapBuffer1 != null) {
		    GameCanvas.soundPlay.startSound(-1);
		} else
		    GameCanvas.soundPlay.startSound(3);
		GameCanvas.soundPlay.setVolume(GameCanvas.musicVolume);
		GameCanvas.soundPlay.playAgain();
	    } else
		GameCanvas.soundPlay.stopSound();
	} else {
	    return game != null ? game.onKeyDown(keyCode, event) : true;
	}
	return true;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {

	return game.onKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
	return game != null ? game.onKeyUp(keyCode, event) : true;
    }
}
