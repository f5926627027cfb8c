/*
 * Plays the device's local songs with one MediaPlayer, indexing the list from
 * MediaUtil.getMp3Infos. Screens send commands as MSG codes in start intents, and send play-mode
 * or lyric requests as broadcasts to the receiver registered in onCreate. play() prepares a file,
 * sets MyApplication.currentMP3 and calls resume(), which starts a one-second loop that broadcasts
 * the position. When a song completes, playNext() picks the next index by mode and announces it.
 * The command handler, the receiver and the completion callback share current, mode and mp3Infos.
 */
package com.valtario.david.musicofmy.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.valtario.david.musicofmy.activitys.PlayerActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.Mp3Info;
import com.valtario.david.musicofmy.utils.MediaUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地音乐播放服务：按MediaUtil.getMp3Infos的顺序播放本机歌曲，命令由PlayerActivity通过startService的MSG发来，
 * 播放进度、时长、切歌通过广播告诉PlayerActivity。
 */
public class PlayerServicelocal extends Service {

	private static final String TAG = "PlayerServicelocal";
	/**
	 * The groups are minutes, seconds and an optional fraction, as in [01:02] or [01:02.30].
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");
	private MediaPlayer mediaPlayer;
	private List<Mp3Info> mp3Infos;
	private int current; // 当前播放的位置
	private int mode = 3; // CTL_ACTION的control：1 单曲循环、2 全部循环、3 顺序播放、4 随机播放
	/**
	 * Runs the progress loop on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ControlReceiver receiver;
	private Random random = new Random();

	/**
	 * 播放时每秒发送一次进度并更新歌词
	 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			int time = mediaPlayer.getCurrentPosition();
			Intent intent = new Intent("com.musicofmy.action.MUSIC_CURRENT");
			intent.putExtra("currentTime", time);
			sendBroadcast(intent);
			if (PlayerActivity.lrcView != null) {
				PlayerActivity.lrcView.updateTime(time);
			}
			// The task reposts itself every second until something removes it. play(), pause,
			// playNext() and onDestroy() remove it, and resume() restarts it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mp3Infos = MediaUtil.getMp3Infos(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playNext();
			}
		});
		receiver = new ControlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.musicofmy.action.CTL_ACTION");
		filter.addAction("com.musicofmy.action.REPEAT_ACTION");
		filter.addAction("com.musicofmy.action.SHOW_LRC");
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// 只通过startService使用，不提供绑定
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unknown codes do nothing, and so does a missing MSG, which reads as 0.
		switch (intent.getIntExtra("MSG", 0)) {
		case 1: // 从列表点播：列表可能已变，重新读取
			mp3Infos = MediaUtil.getMp3Infos(this);
			play(intent.getStringExtra("url"), intent.getIntExtra("listPosition", 0));
			break;
		case 2: // 暂停
			mediaPlayer.pause();
			handler.removeCallbacks(progressTask);
			MyApplication.isPlaying = false;
			MyApplication.isPause = true;
			break;
		case 4: // 继续播放
			resume();
			break;
		case 5: // 上一首、下一首：位置和地址已由PlayerActivity算好
		case 6:
			play(intent.getStringExtra("url"), intent.getIntExtra("listPosition", 0));
			break;
		case 7: // 拖动进度
			// Seeking always resumes, so dragging the progress bar while paused starts playback.
			mediaPlayer.seekTo(intent.getIntExtra("progress", 0));
			resume();
			break;
		}
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	private void play(String url, int position) {
		// Set before the file is loaded, so a file that fails still becomes the current index for
		// playNext() and for lyric requests.
		current = position;
		handler.removeCallbacks(progressTask);
		try {
			// reset() returns the player to idle, which setDataSource() needs whatever state the
			// last song left it in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
		} catch (IOException e) {
			Log.e(TAG, "无法播放 " + url, e);
			MyApplication.isPlaying = false;
			MyApplication.isPause = false;
			return;
		}
		MyApplication.currentMP3 = mp3Infos.get(position);
		resume();
		Intent intent = new Intent("com.musicofmy.action.MUSIC_DURATION");
		// Sent after playback starts. prepare() above is synchronous, so getDuration() already has
		// its value.
		intent.putExtra("duration", mediaPlayer.getDuration());
		sendBroadcast(intent);
		showLrc(position);
	}

	private void resume() {
		mediaPlayer.start();
		MyApplication.isPlaying = true;
		MyApplication.isPause = false;
		// Removing the task before posting it keeps a single loop, so two resumes in a row still
		// send one update per second.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
	}

	/**
	 * 一首播完，按模式选下一首
	 */
	private void playNext() {
		handler.removeCallbacks(progressTask);
		int next;
		switch (mode) {
		case 1:
			next = current;
			break;
		case 2:
			// Wraps to the start; for example, current 4 of 5 songs gives (4 + 1) % 5 = 0.
			next = (current + 1) % mp3Infos.size();
			break;
		case 4:
			// Can pick any index, including the current one.
			next = random.nextInt(mp3Infos.size());
			break;
		default: // 3 顺序播放，最后一首播完就停下，播放键可从头再播
			// With 5 songs, finishing index 4 stops here, and no UPDATE_ACTION is sent.
			if (current + 1 >= mp3Infos.size()) {
				MyApplication.isPlaying = false;
				MyApplication.isPause = true;
				return;
			}
			next = current + 1;
			break;
		}
		play(mp3Infos.get(next).url, next);
		// Tells the screen the new index after the song has started.
		Intent intent = new Intent("com.musicofmy.action.UPDATE_ACTION");
		intent.putExtra("current", next);
		sendBroadcast(intent);
	}

	/**
	 * 读取歌曲旁边同名的.lrc文件，按"[mm:ss.xx]歌词"解析后交给PlayerActivity.lrcView
	 */
	private void showLrc(int position) {
		if (PlayerActivity.lrcView == null) {
			return;
		}
		TreeMap<Integer, String> lrc = new TreeMap<Integer, String>();
		// Strips only the last extension after the final slash: /music/a.b/song.mp3 becomes
		// /music/a.b/song.lrc, and a path with no extension simply gets .lrc added.
		File file = new File(mp3Infos.get(position).url.replaceAll("\\.[^./]*$", "") + ".lrc");
		if (file.exists()) {
			// try-with-resources closes the reader even when reading a line fails.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// 一行可有多个时间标签，最后一个标签后面的文字是歌词
					Matcher m = TIME_TAG.matcher(line);
					List<Integer> times = new ArrayList<Integer>();
					int end = 0;
					// Tags count only while they run back to back from the start of the line. A
					// tag after some text ends the loop and stays part of the lyric.
					while (m.find() && m.start() == end) {
						// Example: [01:02.5]Hi gives (1 * 60 + 2) * 1000 = 62000, and the fraction
						// "5", padded to "500", adds 500 ms for a total of 62500.
						int time = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000;
						if (m.group(3) != null) {
							time += Integer.parseInt((m.group(3) + "00").substring(0, 3));
						}
						times.add(time);
						end = m.end();
					}
					for (Integer time : times) {
						// Every tag on the line maps to the same text, and a time that is already
						// present takes the later line's text.
						lrc.put(time, line.substring(end));
					}
				}
			} catch (IOException e) {
				// Lines read before the error stay in the map, which is still handed to the view.
				Log.e(TAG, "读取歌词失败 " + file, e);
			}
		}
		// When the file is missing, the view gets an empty map.
		PlayerActivity.lrcView.setLrc(lrc);
	}

	@Override
	public void onDestroy() {
		// The ticks stop before release(), so the loop never queries a released player.
		handler.removeCallbacks(progressTask);
		unregisterReceiver(receiver);
		mediaPlayer.release();
		MyApplication.isPlaying = false;
		MyApplication.isPause = false;
		super.onDestroy();
	}

	/**
	 * 播放模式和歌词的广播
	 */
	private class ControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.musicofmy.action.CTL_ACTION".equals(action)) {
				// A missing extra keeps the current mode.
				mode = intent.getIntExtra("control", mode);
			} else if ("com.musicofmy.action.REPEAT_ACTION".equals(action)) {
				// PlayerActivity的repeatState：1 单曲循环、2 顺序播放(全部循环)、3 随机播放，换成control的编号
				int repeatState = intent.getIntExtra("repeatState", 0);
				// Example: repeatState 3 becomes mode 4, and any value outside 1 to 3 leaves mode
				// unchanged.
				if (repeatState == 3) {
					mode = 4;
				} else if (repeatState == 1 || repeatState == 2) {
					mode = repeatState;
				}
			} else if ("com.musicofmy.action.SHOW_LRC".equals(action)) {
				// Without listPosition, the lyrics are reloaded for the current song.
				showLrc(intent.getIntExtra("listPosition", current));
			}
		}
	}
}
