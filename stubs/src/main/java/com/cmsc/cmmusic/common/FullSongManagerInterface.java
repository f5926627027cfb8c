package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;

/**
 * Stand-in for the CMMusic SDK's full-song download billing: answers on the main thread with
 * "not ordered" and no URL, or with the catalog's full-song download URL when a test has marked
 * the song ordered.
 */
public class FullSongManagerInterface {

	public static void getFullSongDownloadUrl(Context context, String musicId,
			CMMusicCallback<DownloadResult> callback) {
		Catalog.answer(callback, Catalog.download(musicId, true));
	}
}
