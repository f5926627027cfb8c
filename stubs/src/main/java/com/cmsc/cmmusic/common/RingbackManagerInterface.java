package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.Result;

import java.util.ArrayList;
import java.util.List;

import stubdata.StubData;

/**
 * Stand-in for the CMMusic SDK's ringback (彩铃) billing. Nothing is paid here: buying or giving a
 * ringback answers "not ordered" unless a test has marked the song ordered; the box lists the
 * ordered songs. Answers to the callbacks come on the main thread.
 */
public class RingbackManagerInterface {

	public static void buyRingBack(Context context, String musicId, CMMusicCallback<Result> callback) {
		Catalog.answer(callback, ringback(musicId, "彩铃订购成功"));
	}

	public static void giveRingBack(Context context, String musicId, CMMusicCallback<Result> callback) {
		Catalog.answer(callback, ringback(musicId, "彩铃赠送成功"));
	}

	private static Result ringback(String musicId, String doneMsg) {
		Result result = new Result();
		if (Catalog.orderedSong(musicId) == null) {
			Catalog.notOrdered(result);
		} else {
			result.setResCode(Catalog.SUCCESS);
			result.setResMsg(doneMsg);
		}
		return result;
	}

	/** The user's ringback box (blocking); null when offline. */
	public static CrbtListRsp getCrbtBox(Context context) {
		if (!StubData.online(context)) {
			return null;
		}
		List<MusicInfo> box = new ArrayList<MusicInfo>();
		for (String musicId : Catalog.orderedMusicIds) {
			Catalog.Song song = Catalog.song(musicId);
			if (song != null) {
				box.add(song.info);
			}
		}
		CrbtListRsp rsp = new CrbtListRsp();
		rsp.setResCode(Catalog.SUCCESS);
		rsp.setResMsg(Catalog.SUCCESS_MSG);
		rsp.setToneInfos(box);
		return rsp;
	}
}
