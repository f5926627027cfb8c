package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import stubdata.StubData;

/**
 * Stand-in for the CMMusic SDK: the music service's side. Holds the catalog of
 * stubdata/cmmusic_catalog.json (charts, albums, songs; read once, on first use) and the music ids
 * this user has ordered, plus what the interfaces share (paging, answers on the main
 * thread).
 */
final class Catalog {

	static final String SUCCESS = "000000";
	static final String SUCCESS_MSG = "成功";
	static final String NOT_ORDERED = "300002";
	static final String NOT_ORDERED_MSG = "未订购该歌曲";

	/** Ordered (paid) music ids, in order of ordering. The app never adds to it; only tests do. */
	static final Set<String> orderedMusicIds = new CopyOnWriteArraySet<String>();

	/** A song of the catalog: its MusicInfo, album, chart codes and download URLs. */
	static final class Song {
		final MusicInfo info = new MusicInfo();
		String albumId;
		final List<String> charts = new ArrayList<String>();
		String fullSongDownUrl;
		String ringDownUrl;
	}

	static final List<ChartInfo> charts = new ArrayList<ChartInfo>();
	static final List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	static final List<Song> songs = new ArrayList<Song>();

	static {
		try {
			JSONObject root = new JSONObject(StubData.read("cmmusic_catalog.json"));
			JSONArray array = root.getJSONArray("charts");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ChartInfo chart = new ChartInfo();
				chart.setChartCode(o.getString("chartCode"));
				chart.setChartName(o.getString("chartName"));
				charts.add(chart);
			}
			Map<String, JSONObject> singers = new HashMap<String, JSONObject>();
			array = root.getJSONArray("singers");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				singers.put(o.getString("singerId"), o);
			}
			Map<String, AlbumInfo> albumById = new HashMap<String, AlbumInfo>();
			array = root.getJSONArray("albums");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				AlbumInfo album = new AlbumInfo();
				album.setAlbumId(o.getString("albumId"));
				album.setName(o.getString("name"));
				album.setImgUrl(o.getString("imgUrl"));
				album.setDescription(o.getString("description"));
				album.setSingerId(o.getString("singerId"));
				albums.add(album);
				albumById.put(album.getAlbumId(), album);
			}
			// 歌手、专辑图片来自专辑和歌手；其余字段来自歌曲本身，缺省时取 songDefaults
			JSONObject defaults = root.getJSONObject("songDefaults");
			array = root.getJSONArray("songs");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				String id = o.getString("musicId");
				Song song = new Song();
				song.albumId = o.getString("albumId");
				AlbumInfo album = albumById.get(song.albumId);
				JSONObject singer = singers.get(album.getSingerId());
				JSONArray codes = o.getJSONArray("charts");
				for (int j = 0; j < codes.length(); j++) {
					song.charts.add(codes.getString(j));
				}
				MusicInfo m = song.info;
				m.setMusicId(id);
				m.setCount(o.getString("count"));
				m.setPrice(o.getString("price"));
				m.setSongName(o.getString("songName"));
				m.setSingerId(album.getSingerId());
				m.setSingerName(singer.getString("name"));
				m.setSingerPicDir(singer.getString("picDir"));
				m.setAlbumPicDir(album.getImgUrl());
				m.setCrbtValidity(field(o, defaults, "crbtValidity", id));
				m.setRingValidity(field(o, defaults, "ringValidity", id));
				m.setSongValidity(field(o, defaults, "songValidity", id));
				m.setCrbtListenDir(field(o, defaults, "crbtListenDir", id));
				m.setRingListenDir(field(o, defaults, "ringListenDir", id));
				m.setSongListenDir(field(o, defaults, "songListenDir", id));
				m.setLrcDir(field(o, defaults, "lrcDir", id));
				m.setHasDolby(field(o, defaults, "hasDolby", id));
				song.fullSongDownUrl = field(o, defaults, "fullSongDownUrl", id);
				song.ringDownUrl = field(o, defaults, "ringDownUrl", id);
				songs.add(song);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("stubdata/cmmusic_catalog.json", e);
		}
	}

	private Catalog() {
	}

	/** The song's own value (a JSON null stays null), else the default with {musicId} filled in. */
	private static String field(JSONObject song, JSONObject defaults, String key, String musicId)
			throws JSONException {
		JSONObject from = song.has(key) ? song : defaults;
		return from.isNull(key) ? null : from.getString(key).replace("{musicId}", musicId);
	}

	static Song song(String musicId) {
		for (Song song : songs) {
			if (song.info.getMusicId().equals(musicId)) {
				return song;
			}
		}
		return null;
	}

	/** The catalog's song when it is ordered, else null. */
	static Song orderedSong(String musicId) {
		return orderedMusicIds.contains(musicId) ? song(musicId) : null;
	}

	static void notOrdered(Result result) {
		result.setResCode(NOT_ORDERED);
		result.setResMsg(NOT_ORDERED_MSG);
	}

	/** A download answer: the full-song or the ring URL of an ordered song, else not ordered. */
	static DownloadResult download(String musicId, boolean fullSong) {
		DownloadResult result = new DownloadResult();
		Song song = orderedSong(musicId);
		if (song == null) {
			notOrdered(result);
		} else {
			result.setResCode(SUCCESS);
			result.setResMsg(SUCCESS_MSG);
			result.setDownUrl(fullSong ? song.fullSongDownUrl : song.ringDownUrl);
		}
		return result;
	}

	/** Page pageNum (from 1) of pageSize items, as a new list the caller may add to. */
	static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
		int from = Math.min((pageNum - 1) * pageSize, all.size());
		int to = Math.min(from + pageSize, all.size());
		return new ArrayList<T>(all.subList(from, to));
	}

	/** Calls back on the main thread, as the SDK does (the callbacks open dialogs). */
	static <T> void answer(final CMMusicCallback<T> callback, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.operationResult(result);
			}
		});
	}
}
