/*
 * Reads the device's music entries through MediaUtil.getMp3Infos and hands the whole list to a new
 * MusicInfoDao2's addAll.
 */
package com.valtario.david.musicofmy.utils;

import android.content.Context;

import com.valtario.david.musicofmy.db.dao.MusicInfoDao2;

/**
 * 本地歌曲扫描
 */
public class MusicUtils {

	/**
	 * 扫描本机歌曲存入本地歌曲数据库（LocalMusic.db）；需在子线程调用。
	 * type 为歌曲来源：3 = 本机全部歌曲（唯一的调用方 MainActivity 传 3）。
	 */
	public static void queryMusic(Context context, int type) {
		new MusicInfoDao2(context).addAll(MediaUtil.getMp3Infos(context));
	}
}
