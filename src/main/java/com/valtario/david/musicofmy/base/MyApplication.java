/*
 * Application singleton plus static fields that screens and services share as global state, such
 * as the current online or local song, the logged-in user and the play flags. onCreate stores the
 * instance and loads the saved payment methods. The helper methods check network state and the SDK
 * level.
 */
package com.valtario.david.musicofmy.base;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.cmsc.cmmusic.common.data.AccountInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.bean.Mp3Info;
import com.valtario.david.musicofmy.bean.Payment;
import com.valtario.david.musicofmy.db.dao.PaymentDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局应用：保存当前播放、登录等全局状态
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication instance;

	// 小编推荐歌曲
	public static List<MusicInfo> TJ_item = new ArrayList<MusicInfo>();
	// 支付方式（Payment.db）
	public static List<Payment> listPay = new ArrayList<Payment>();
	// 当前在线播放的歌曲
	public static MusicInfo currentMusic;
	// 当前本地播放的歌曲
	public static Mp3Info currentMP3;
	// 当前登录用户
	public static AccountInfo currentUser;
	public static boolean isLogin;
	/**
	 * PlayerServicelocal sets isPlaying to true when it starts playback. It sets isPause on pause
	 * and when a sequential run ends.
	 */
	public static boolean isPlaying;
	public static boolean isPause;
	public static String musicname;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 读取已保存的支付方式
		listPay = new PaymentDao(this).getPayments();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo() returns null when there is no active network, and that counts as
		// disconnected.
		return ni != null && ni.isConnected();
	}

	/**
	 * 判断当前系统版本是否不低于 versionCode
	 */
	public static boolean isMethodsCompat(int versionCode) {
		// For example, isMethodsCompat(8) is true on SDK 8 and above.
		return Build.VERSION.SDK_INT >= versionCode;
	}
}
