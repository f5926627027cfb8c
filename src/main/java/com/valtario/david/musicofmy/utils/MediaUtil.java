/*
 * Reads music entries from the external MediaStore into Mp3Info objects, and formats millisecond
 * durations for display.
 */
package com.valtario.david.musicofmy.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valtario.david.musicofmy.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机媒体库工具
 */
public class MediaUtil {

	/**
	 * 读取媒体库中的全部音乐，按标题排序
	 */
	public static List<Mp3Info> getMp3Infos(Context context) {
		List<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();
		// Only rows with IS_MUSIC nonzero come back, ordered by title; the projection order fixes
		// the column indexes 0 to 6 read below.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
						MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		// query may return null; callers then get an empty list, not null.
		if (cursor == null) {
			return mp3Infos;
		}
		while (cursor.moveToNext()) {
			Mp3Info mp3Info = new Mp3Info();
			mp3Info.id = cursor.getLong(0);
			mp3Info.title = cursor.getString(1);
			mp3Info.artist = cursor.getString(2);
			mp3Info.album = cursor.getString(3);
			mp3Info.duration = cursor.getLong(4);
			mp3Info.size = cursor.getLong(5);
			// DATA is the file's path on storage.
			mp3Info.url = cursor.getString(6);
			mp3Infos.add(mp3Info);
		}
		cursor.close();
		return mp3Infos;
	}

	/**
	 * 毫秒转为 "mm:ss"
	 */
	public static String formatTime(long time) {
		long min = time / 60000;
		// Minutes are not capped at 59: 3725000 ms gives 3725000 / 60000 = 62 and 3725 % 60 = 5,
		// so "62:05".
		long sec = time / 1000 % 60;
		return String.format("%02d:%02d", min, sec);
	}
}
