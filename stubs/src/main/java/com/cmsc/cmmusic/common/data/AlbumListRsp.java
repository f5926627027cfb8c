package com.cmsc.cmmusic.common.data;

import java.util.List;

/**
 * Stand-in for the CMMusic SDK: the answer of an album query; resCounter is the number of all
 * matches, the list holds the requested page.
 */
public class AlbumListRsp extends Result {

	private String resCounter;
	private List<AlbumInfo> albumInfos;

	public String getResCounter() {
		return resCounter;
	}

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}

	public List<AlbumInfo> getAlbumInfos() {
		return albumInfos;
	}

	public void setAlbumInfos(List<AlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
	}

	@Override
	public String toString() {
		return "AlbumListRsp [resCode=" + getResCode() + ", resMsg=" + getResMsg()
				+ ", resCounter=" + resCounter + ", albumInfos=" + albumInfos + "]";
	}
}
