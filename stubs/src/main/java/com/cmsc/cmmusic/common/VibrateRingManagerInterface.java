package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;

/**
 * Stand-in for the CMMusic SDK's vibrate ring (振铃) download billing: answers on the main thread
 * with "not ordered" and no URL, or with the catalog's ring download URL when a test has marked the
 * song ordered.
 */
public class VibrateRingManagerInterface {

	public static void queryVibrateRingDownloadUrl(Context context, String musicId,
			CMMusicCallback<DownloadResult> callback) {
		Catalog.answer(callback, Catalog.download(musicId, false));
	}
}
