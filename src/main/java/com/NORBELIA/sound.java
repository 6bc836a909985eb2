package com.NORBELIA;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * The music: one looping track at a time, read from the assets sound/<track>.wav. Track 3 is the
 * menu music, -1 stands for the current map's. Errors leave the game silent.
 */
public class sound {
	MediaPlayer player = null;
	int track = -2;
	int volume = 100;

	void startSound(int _track) {
		if (_track == -1) {
			_track = GameCanvas.mapMusic;
		}
		if (player != null && track == _track) {
			return;
		}
		stopSound();
		try {
			AssetFileDescriptor fd = Game.assetmanager.openFd("sound/" + _track + ".wav");
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.setLooping(true);
			player.prepare();
			track = _track;
			setVolume(volume);
		} catch (Exception e) {
			stopSound();
		}
	}

	void setVolume(int v) {
		volume = v;
		if (player != null) {
			player.setVolume(v / 100f, v / 100f);
		}
	}

	void playAgain() {
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	// the activity is paused: the track waits for playAgain
	void pauseSound() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	void stopSound() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
		track = -2;
	}
}
