package com.cmsc.cmmusic.common.data;

import java.util.List;

/**
 * Stand-in for the CMMusic SDK: the answer of a song query; resCounter is the number of all
 * matches, the list holds the requested page.
 */
public class MusicListRsp extends Result {

	private String resCounter;
	private List<MusicInfo> musics;

	public String getResCounter() {
		return resCounter;
	}

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}

	public List<MusicInfo> getMusics() {
		return musics;
	}

	public void setMusics(List<MusicInfo> musics) {
		this.musics = musics;
	}

	@Override
	public String toString() {
		return "MusicListRsp [resCode=" + getResCode() + ", resMsg=" + getResMsg()
				+ ", resCounter=" + resCounter + ", musics=" + musics + "]";
	}
}
