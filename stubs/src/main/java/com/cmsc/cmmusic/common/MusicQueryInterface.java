package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubdata.StubData;

/**
 * Stand-in for the CMMusic SDK's music queries: blocking calls (the app makes them on worker
 * threads) answered from the stub catalog. Each answer holds resCounter = the number of all matches
 * and page pageNum (from 1) of pageSize items; null when the device is offline, as the network SDK
 * fails then.
 */
public class MusicQueryInterface {

	public static ChartListRsp getChartInfo(Context context, int pageNum, int pageSize) {
		if (!StubData.online(context)) {
			return null;
		}
		ChartListRsp rsp = new ChartListRsp();
		rsp.setResCode(Catalog.SUCCESS);
		rsp.setResMsg(Catalog.SUCCESS_MSG);
		rsp.setResCounter(String.valueOf(Catalog.charts.size()));
		rsp.setChartInfos(Catalog.page(Catalog.charts, pageNum, pageSize));
		return rsp;
	}

	public static AlbumListRsp getAlbumsBySingerId(Context context, String singerId, int pageNum,
			int pageSize) {
		if (!StubData.online(context)) {
			return null;
		}
		List<AlbumInfo> found = new ArrayList<AlbumInfo>();
		for (AlbumInfo album : Catalog.albums) {
			if (album.getSingerId().equals(singerId)) {
				found.add(album);
			}
		}
		AlbumListRsp rsp = new AlbumListRsp();
		rsp.setResCode(Catalog.SUCCESS);
		rsp.setResMsg(Catalog.SUCCESS_MSG);
		rsp.setResCounter(String.valueOf(found.size()));
		rsp.setAlbumInfos(Catalog.page(found, pageNum, pageSize));
		return rsp;
	}

	public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int pageNum,
			int pageSize) {
		if (!StubData.online(context)) {
			return null;
		}
		List<MusicInfo> found = new ArrayList<MusicInfo>();
		for (Catalog.Song song : Catalog.songs) {
			if (song.charts.contains(chartCode)) {
				found.add(song.info);
			}
		}
		return musicList(found, pageNum, pageSize);
	}

	public static MusicListRsp getMusicsBySingerId(Context context, String singerId, int pageNum,
			int pageSize) {
		if (!StubData.online(context)) {
			return null;
		}
		List<MusicInfo> found = new ArrayList<MusicInfo>();
		for (Catalog.Song song : Catalog.songs) {
			if (song.info.getSingerId().equals(singerId)) {
				found.add(song.info);
			}
		}
		return musicList(found, pageNum, pageSize);
	}

	public static MusicListRsp getMusicsByAlbumId(Context context, String albumId, int pageNum,
			int pageSize) {
		if (!StubData.online(context)) {
			return null;
		}
		List<MusicInfo> found = new ArrayList<MusicInfo>();
		for (Catalog.Song song : Catalog.songs) {
			if (song.albumId.equals(albumId)) {
				found.add(song.info);
			}
		}
		return musicList(found, pageNum, pageSize);
	}

	/**
	 * key arrives URL-encoded (UTF-8). Type "2", the only one the app sends, matches the song name
	 * or the singer name (contains, case-insensitive); the stand-in searches so for any type.
	 */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int pageNum,
			int pageSize) {
		if (!StubData.online(context)) {
			return null;
		}
		String word;
		try {
			word = URLDecoder.decode(key, "UTF-8").toLowerCase(Locale.ROOT);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		List<MusicInfo> found = new ArrayList<MusicInfo>();
		for (Catalog.Song song : Catalog.songs) {
			if (song.info.getSongName().toLowerCase(Locale.ROOT).contains(word)
					|| song.info.getSingerName().toLowerCase(Locale.ROOT).contains(word)) {
				found.add(song.info);
			}
		}
		return musicList(found, pageNum, pageSize);
	}

	private static MusicListRsp musicList(List<MusicInfo> found, int pageNum, int pageSize) {
		MusicListRsp rsp = new MusicListRsp();
		rsp.setResCode(Catalog.SUCCESS);
		rsp.setResMsg(Catalog.SUCCESS_MSG);
		rsp.setResCounter(String.valueOf(found.size()));
		rsp.setMusics(Catalog.page(found, pageNum, pageSize));
		return rsp;
	}
}
