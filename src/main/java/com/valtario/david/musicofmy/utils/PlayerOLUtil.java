/*
 * Streams one song at a time from an address through a single MediaPlayer and moves a SeekBar with
 * its position. playUrl resets and prepares the player on the calling thread. onPrepared then
 * starts playback and the progress loop. play and pause toggle playback afterwards, and completion
 * ends the loop.
 */
package com.valtario.david.musicofmy.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * 在线播放：播放网络地址的歌曲，进度条跟随播放进度。
 * 准备好时发送广播 com.musicofmy.action.PREPARE，播放完发送 com.musicofmy.action.COMPLETION。
 */
public class PlayerOLUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = "PlayerOLUtil";

	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private Context context;
	// 已准备好，可以继续播放
	private boolean prepared;
	/**
	 * Bound to the main looper, so progress updates touch the SeekBar on the UI thread even when
	 * playUrl runs on a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	// 每秒按播放位置更新进度条，暂停或播放结束时停止
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Scales the position to the bar's max in long arithmetic, e.g. 90000 of
					// 180000 ms with max 100 gives 50; the duration check avoids dividing by zero
					// while the length is unknown.
					seekBar.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * seekBar.getMax() / duration));
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public PlayerOLUtil(SeekBar seekBar, Context context) {
		this.seekBar = seekBar;
		this.context = context;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * 播放网络歌曲；在子线程调用（同步准备），准备好后在 onPrepared 中开始播放
	 */
	public void playUrl(String url) {
		// Cleared first, so play() cannot restart playback while the new song prepares or after
		// its preparation failed.
		prepared = false;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
		} catch (IOException e) {
			Log.e(TAG, "播放失败：" + url, e);
		}
	}

	/**
	 * 播放/暂停切换：正在播放则暂停，否则继续播放
	 */
	public void play() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else if (prepared) {
			mediaPlayer.start();
			startProgress();
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	private void startProgress() {
		// Removing any pending callback first keeps a single loop, so repeated starts never update
		// the bar twice a second.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		startProgress();
		context.sendBroadcast(new Intent("com.musicofmy.action.PREPARE"));
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(updateProgress);
		context.sendBroadcast(new Intent("com.musicofmy.action.COMPLETION"));
	}
}
