/*
 * Shows the now-playing screen for one entry of the track list that MediaUtil loads, and drives a
 * separate player service. Commands go out as service intents tagged with an int "MSG" extra and
 * as "CTL_ACTION"/"REPEAT_ACTION" broadcasts; progress, duration and track changes come back
 * through PlayerReceiver. The launching intent's extras fix the starting track, play mode and the
 * "MSG" flag, which picks what initViewData does first. listPosition, url and playMode are shared
 * by the buttons, the seek bar and the receiver, and the static MyApplication.isPlaying/isPause
 * flags decide the play button's behaviour. initView needs mp3Infos, which setView loads.
 */
package com.valtario.david.musicofmy.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.Mp3Info;
import com.valtario.david.musicofmy.services.PlayerServicelocal;
import com.valtario.david.musicofmy.utils.MediaUtil;
import com.valtario.david.musicofmy.utils.PreferencesUtils;
import com.valtario.david.musicofmy.utils.ToastUtils;
import com.valtario.david.musicofmy.views.FlingGalleryView;
import com.valtario.david.musicofmy.views.LrcView;

import java.util.List;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {

	private TextView musicTitle, top_sub_title, currTimeTextView,
			totalTimeTextView;
	private ImageButton bottom_control_btn_play, bottom_control_btn_next,
			bottom_control_btn_prev, bottom_action_btn_favorite,
			bottom_action_btn_download, bottom_action_btn_mode,
			bottom_action_btn_show_playlist, bottom_action_btn_share;
	private ImageView iv_play_back, iv_play_more;
	private SeekBar playSeekBar;
	private String url;
	private String title;
	private String artist;
	private int listPosition;
	/**
	 * Last position reported by the launching intent or by MUSIC_CURRENT broadcasts, in the units
	 * MediaUtil.formatTime accepts; it also serves as seek bar progress.
	 */
	private int currentTime;
	private int duration;
	/**
	 * The "MSG" extra from the launching intent; initViewData branches on it and play() forwards
	 * it unchanged to the service.
	 */
	private int flag;
	private int repeatState;
	/**
	 * Play mode from the "repeatState" extra: 1 is single-track repeat, 2 is in-order and 3 is
	 * random, per the icons and toasts chosen for each value; other values leave the mode button
	 * untouched.
	 */
	private int playMode;
	private boolean isShuffle;
	private boolean isNoneShuffle;
	private PlayerReceiver playerReceiver;
	private FlingGalleryView myview;
	View page_1_flag, page_2_flag;
	private List<Mp3Info> mp3Infos;
	/**
	 * Static, so it holds whichever lyric view the most recent initView found.
	 */
	public static LrcView lrcView;

	@Override
	public void setView() {
		setContentView(R.layout.activity_play);
		// Loaded here because initViewData and the track buttons index this list by listPosition.
		mp3Infos = MediaUtil.getMp3Infos(this);
	}

	@Override
	public void initView() {
		page_1_flag = findViewById(R.id.page_1_flag);
		page_2_flag = findViewById(R.id.page_2_flag);
		myview = (FlingGalleryView) findViewById(R.id.myview);
		lrcView = (LrcView) findViewById(R.id.lrcShowView);
		iv_play_back = (ImageView) findViewById(R.id.iv_play_back);
		iv_play_more = (ImageView) findViewById(R.id.iv_play_more);
		musicTitle = (TextView) findViewById(R.id.musicTitle);
		top_sub_title = (TextView) findViewById(R.id.top_sub_title);
		currTimeTextView = (TextView) findViewById(R.id.currTimeTextView);
		totalTimeTextView = (TextView) findViewById(R.id.totalTimeTextView);

		playSeekBar = (SeekBar) findViewById(R.id.playSeekBar);

		bottom_control_btn_prev = (ImageButton) findViewById(R.id.bottom_control_btn_prev);
		bottom_control_btn_play = (ImageButton) findViewById(R.id.bottom_control_btn_play);
		bottom_control_btn_next = (ImageButton) findViewById(R.id.bottom_control_btn_next);
		bottom_action_btn_favorite = (ImageButton) findViewById(R.id.bottom_action_btn_favorite);
		bottom_action_btn_mode = (ImageButton) findViewById(R.id.bottom_action_btn_mode);
		bottom_action_btn_download = (ImageButton) findViewById(R.id.bottom_action_btn_download);
		bottom_action_btn_share = (ImageButton) findViewById(R.id.bottom_action_btn_share);
		bottom_action_btn_show_playlist = (ImageButton) findViewById(R.id.bottom_action_btn_show_playlist);

		// Extras must be read before initViewData uses title, playMode and flag, and the receiver
		// is registered first so it is in place before play() or the service start can prompt
		// updates.
		getDataFromBundle();
		registerReceiver();
		initViewData();

		// Screen 0 highlights the first page marker; any other screen index highlights the second.
		myview.setOnScrollToScreenListener(new FlingGalleryView.OnScrollToScreenListener() {

			@Override
			public void operation(int currentScreen, int screenCount) {
				if (currentScreen == 0) {
					page_1_flag
							.setBackgroundResource(R.drawable.play_page_selected);
					page_2_flag
							.setBackgroundResource(R.drawable.play_page_unselected);
				} else {
					page_1_flag
							.setBackgroundResource(R.drawable.play_page_unselected);
					page_2_flag
							.setBackgroundResource(R.drawable.play_page_selected);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置播放暂停状态
		if (MyApplication.isPlaying) {
			bottom_control_btn_play
					.setBackgroundResource(R.drawable.player_btn_pause);
		} else {
			bottom_control_btn_play
					.setBackgroundResource(R.drawable.player_btn_play);
		}
	}

	private void initViewData() {
		musicTitle.setText(title);
		top_sub_title.setText(artist);
		playSeekBar.setMax(duration);
		playSeekBar.setProgress(currentTime);
		totalTimeTextView.setText(MediaUtil.formatTime(duration));
		// Requires listPosition to be a valid index into the list loaded in setView.
		Mp3Info mp3Info = mp3Infos.get(listPosition);
		showArtwork(mp3Info);

		switch (playMode) {
		case 1:
			bottom_action_btn_mode
					.setBackgroundResource(R.drawable.player_btn_repeat_once_normal);
			break;
		case 2:
			bottom_action_btn_mode
					.setBackgroundResource(R.drawable.player_btn_repeat_normal);
			break;
		case 3:
			isNoneShuffle = true;
			bottom_action_btn_mode
					.setBackgroundResource(R.drawable.player_btn_random_normal);
			break;
		default:
			break;
		}

		// Flag 8 starts nothing: the button mirrors the current state and a SHOW_LRC broadcast
		// carries the position. Flag 1 calls play(). Flag 4 sends MSG 4 to PlayerServicelocal
		// through an explicit intent and shows the play icon.
		if (flag == 8) {
			if (MyApplication.isPlaying) {
				bottom_control_btn_play
						.setBackgroundResource(R.drawable.player_btn_pause);
			} else {
				bottom_control_btn_play
						.setBackgroundResource(R.drawable.player_btn_play);
			}

			Intent intent = new Intent();
			intent.setAction("com.musicofmy.action.SHOW_LRC");
			intent.putExtra("listPosition", listPosition);
			sendBroadcast(intent);
		} else if (flag == 1) {
			bottom_control_btn_play
					.setBackgroundResource(R.drawable.player_btn_pause);
			play();
		} else if (flag == 4) { // 取得SERVICE播放状态并更新UI
			Intent intent = new Intent(this, PlayerServicelocal.class);
			bottom_control_btn_play
					.setBackgroundResource(R.drawable.player_btn_play);
			intent.setAction("com.musicofmy.media.MUSIC_SERVICE");
			intent.putExtra("MSG", 4);
			startService(intent);
		}

	}

	private void showArtwork(Mp3Info mp3Info) {
	}

	/**
	 * 播放音乐
	 */
	public void play() {

		// Always broadcasts control 3 before sending the track, whatever playMode holds.
		repeat_none();

		Intent intent = new Intent();
		intent.setAction("com.musicofmy.media.MUSIC_SERVICE");
		// Restricting the implicit service intent to this app's package is what lets startService
		// accept it on newer Android versions.
		intent.setPackage(getPackageName());
		intent.putExtra("url", url);
		intent.putExtra("listPosition", listPosition);
		intent.putExtra("MSG", flag);
		startService(intent);

	}
	
	/**
	 * 控制无重复播放
	 */
	public void repeat_none() {
		Intent intent = new Intent("com.musicofmy.action.CTL_ACTION");
		intent.putExtra("control", 3);
		sendBroadcast(intent);
	}

	// 获取从主Activity传递的值
	private void getDataFromBundle() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the launching intent carries extras; missing int keys read as 0, so playMode,
		// flag and listPosition default to 0. Duration arrives as a long and is truncated to int.
		title = bundle.getString("title");
		artist = bundle.getString("artist");
		url = bundle.getString("url");
		listPosition = bundle.getInt("listPosition");
		playMode = bundle.getInt("repeatState");
		flag = bundle.getInt("MSG");
		currentTime = bundle.getInt("currentTime");
		duration = (int) bundle.getLong("duration");
	}

	// 绑定事件监听器
	@Override
	public void setListener() {
		bottom_control_btn_prev.setOnClickListener(this);
		iv_play_back.setOnClickListener(this);
		bottom_control_btn_play.setOnClickListener(this);
		bottom_control_btn_next.setOnClickListener(this);
		bottom_action_btn_mode.setOnClickListener(this);
		playSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		// Listens for position ticks, total duration and track-change notices from the service.
		playerReceiver = new PlayerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.musicofmy.action.UPDATE_ACTION");
		filter.addAction("com.musicofmy.action.MUSIC_CURRENT");
		filter.addAction("com.musicofmy.action.MUSIC_DURATION");
		registerReceiver(playerReceiver, filter);
	}

	// 广播接受者
	public class PlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 音乐正在播放
			if (action.equals("com.musicofmy.action.MUSIC_CURRENT")) {
				// A missing extra yields -1, which is shown and applied to the seek bar as-is.
				currentTime = intent.getIntExtra("currentTime", -1);
				currTimeTextView.setText(MediaUtil.formatTime(currentTime));
				playSeekBar.setProgress(currentTime);
			} else if (action.equals("com.musicofmy.action.MUSIC_DURATION")) {// 初始化音乐信息
				int duration = intent.getIntExtra("duration", -1);
				playSeekBar.setMax(duration);
				totalTimeTextView.setText(MediaUtil.formatTime(duration));
			} else if (action.equals("com.musicofmy.action.UPDATE_ACTION")) {// 当前音乐播放完了
				// A -1 (missing extra) skips the title and url update, leaving the previous
				// track's text on screen.
				listPosition = intent.getIntExtra("current", -1);
				if (listPosition >= 0) {
					url = mp3Infos.get(listPosition).url;
					musicTitle.setText(mp3Infos.get(listPosition).title);
					top_sub_title.setText(mp3Infos.get(listPosition).artist);
				}
				// Only when the service reports index 0 is the total time refreshed and isPause
				// set, so a later play press with isPlaying false takes the resume branch.
				if (listPosition == 0) {
					totalTimeTextView
							.setText(MediaUtil.formatTime(mp3Infos
									.get(listPosition).duration));
					bottom_control_btn_play
							.setBackgroundResource(R.drawable.player_btn_pause);
					MyApplication.isPause = true;
				}
			}
		}
	}

	/**
	 * 顺序播放
	 */
	public void repeat_all() {
		Intent intent = new Intent("com.musicofmy.action.CTL_ACTION");
		intent.putExtra("control", 2);
		sendBroadcast(intent);
	}

	/**
	 * 单曲循环
	 */
	public void repeat_one() {
		Intent intent = new Intent("com.musicofmy.action.CTL_ACTION");
		intent.putExtra("control", 1);
		sendBroadcast(intent);
	}

	/**
	 * 随机播放
	 */
	public void shuffleMusic() {
		Intent intent = new Intent("com.musicofmy.action.CTL_ACTION");
		intent.putExtra("control", 4);
		sendBroadcast(intent);
	}

	public void previous_music() {
		// Decrements first and checks afterwards: at index 0 the value becomes -1, fails the
		// check, is put back to 0 and a toast says there is no previous track.
		listPosition = listPosition - 1;
		if (listPosition >= 0) {
			bottom_control_btn_play
					.setBackgroundResource(R.drawable.player_btn_pause);
			Mp3Info mp3Info = mp3Infos.get(listPosition);
			showArtwork(mp3Info);
			musicTitle.setText(mp3Info.title);
			top_sub_title.setText(mp3Info.artist);
			url = mp3Info.url;
			Intent intent = new Intent();
			intent.setAction("com.musicofmy.media.MUSIC_SERVICE");
			intent.setPackage(getPackageName());
			intent.putExtra("url", mp3Info.url);
			intent.putExtra("listPosition", listPosition);
			// MSG 5 is sent with the new url and position; the service, not this screen, starts
			// the track.
			intent.putExtra("MSG", 5);
			startService(intent);
		} else {
			listPosition = 0;
			Toast.makeText(this, "没有上一首了", Toast.LENGTH_SHORT).show();
		}
	}

	public void next_music() {
		// At the last index of a 10-track list, 9 becomes 10, which exceeds size-1 = 9, so it is
		// clamped back to 9 and a toast says there is no next track.
		listPosition = listPosition + 1;
		if (listPosition <= mp3Infos.size() - 1) {
			bottom_control_btn_play
					.setBackgroundResource(R.drawable.player_btn_pause);
			Mp3Info mp3Info = mp3Infos.get(listPosition);
			showArtwork(mp3Info);
			url = mp3Info.url;
			musicTitle.setText(mp3Info.title);
			top_sub_title.setText(mp3Info.artist);
			Intent intent = new Intent();
			intent.setAction("com.musicofmy.media.MUSIC_SERVICE");
			intent.setPackage(getPackageName());
			intent.putExtra("url", mp3Info.url);
			intent.putExtra("listPosition", listPosition);
			intent.putExtra("MSG", 6);
			startService(intent);
		} else {
			listPosition = mp3Infos.size() - 1;
			Toast.makeText(this, "没有下一首了", Toast.LENGTH_SHORT).show();
		}
	}

	// 按钮点击事件处理
	@Override
	public void onClick(View v) {

		// Only the play/pause branch sends this intent; the mode branch sends repeatIntent
		// instead.
		Intent intent = new Intent();
		Intent repeatIntent = new Intent("com.musicofmy.action.REPEAT_ACTION");
		switch (v.getId()) {
		case R.id.iv_play_back:
			// 返回列表界面
			AppManager.getAppManager().finishActivity();
			break;

		case R.id.bottom_control_btn_prev:
			previous_music();
			break;
		case R.id.bottom_control_btn_play:
			// 播放/暂停
			if (MyApplication.isPlaying) {
				bottom_control_btn_play
						.setBackgroundResource(R.drawable.player_btn_play);
				intent.setAction("com.musicofmy.media.MUSIC_SERVICE");
				intent.setPackage(getPackageName());
				intent.putExtra("MSG", 2);
				startService(intent);
				MyApplication.isPlaying = false;
				MyApplication.isPause = true;
			} else if (MyApplication.isPause) {
				bottom_control_btn_play
						.setBackgroundResource(R.drawable.player_btn_pause);
				intent.setAction("com.musicofmy.media.MUSIC_SERVICE");
				intent.setPackage(getPackageName());
				intent.putExtra("MSG", 4);
				startService(intent);
				MyApplication.isPause = false;
				MyApplication.isPlaying = true;
			}
			break;
		case R.id.bottom_control_btn_next:
			next_music();
			break;
		case R.id.bottom_action_btn_mode:
			// Cycles 1→2→3→1; each step sends the matching control broadcast, a REPEAT_ACTION
			// carrying the new state, shows a toast and saves it under "playmode". Any other
			// playMode, such as the default 0, leaves the press without effect.
			if (playMode == 1) {
				repeat_all();
				playMode = 2;
				bottom_action_btn_mode
						.setBackgroundResource(R.drawable.player_btn_repeat_normal);
				repeatIntent.putExtra("repeatState", 2);
				sendBroadcast(repeatIntent);
				ToastUtils.show(mContext, "顺序播放");
				PreferencesUtils.putInt(mContext, "playmode", 2);
			} else if (playMode == 2) {
				shuffleMusic();
				playMode = 3;
				bottom_action_btn_mode
						.setBackgroundResource(R.drawable.player_btn_random_normal);
				repeatIntent.putExtra("repeatState", 3);
				sendBroadcast(repeatIntent);
				ToastUtils.show(mContext, "随机播放");
				PreferencesUtils.putInt(mContext, "playmode", 3);

			} else if (playMode == 3) {
				repeat_one();
				playMode = 1;
				bottom_action_btn_mode
						.setBackgroundResource(R.drawable.player_btn_repeat_once_normal);
				repeatIntent.putExtra("repeatState", 1);
				sendBroadcast(repeatIntent);
				ToastUtils.show(mContext, "单曲循环");
				PreferencesUtils.putInt(mContext, "playmode", 1);

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消绑定广播监听器
		if (playerReceiver != null) {
			unregisterReceiver(playerReceiver);
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Tracks the latest progress from any source, including the receiver's setProgress calls,
		 * so releasing the thumb sends the most recent value.
		 */
		int myprogress = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			myprogress = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only the play seek bar triggers a seek; other seek bars using this listener are
			// ignored.
			switch (seekBar.getId()) {
			// 播放进度
			case R.id.playSeekBar:
				audioTrackChange(myprogress);
				break;
			default:
				break;
			}
		}

		// 播放位置改变
		public void audioTrackChange(int progress) {
			// Sends MSG 7 with the target progress along with the current url and position. If
			// playback was paused, the button and both flags switch to the playing state, because
			// the seek is treated as resuming.
			Intent intent = new Intent();
			intent.setAction("com.musicofmy.media.MUSIC_SERVICE");
			intent.setPackage(getPackageName());
			intent.putExtra("url", url);
			intent.putExtra("listPosition", listPosition);
			intent.putExtra("MSG", 7);
			intent.putExtra("progress", progress);
			startService(intent);
			if (MyApplication.isPause) {
				bottom_control_btn_play
						.setBackgroundResource(R.drawable.player_btn_pause);
				MyApplication.isPlaying = true;
				MyApplication.isPause = false;
			}
		}
	}

}
