package com.cmsc.cmmusic.common.data;

import java.util.List;

/**
 * Stand-in for the CMMusic SDK: the user's ringback box, the ringbacks (songs) ordered. toString
 * lists them one by one, as the app shows it in a dialog.
 */
public class CrbtListRsp extends Result {

	private List<MusicInfo> toneInfos;

	public List<MusicInfo> getToneInfos() {
		return toneInfos;
	}

	public void setToneInfos(List<MusicInfo> toneInfos) {
		this.toneInfos = toneInfos;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("CrbtListRsp [resCode=" + getResCode()
				+ ", resMsg=" + getResMsg() + ", 共 " + toneInfos.size() + " 首");
		for (MusicInfo tone : toneInfos) {
			text.append("\n").append(tone.getSongName()).append(" - ").append(tone.getSingerName())
					.append(" (").append(tone.getMusicId()).append(", 有效期至 ")
					.append(tone.getCrbtValidity()).append(")");
		}
		return text.append("]").toString();
	}
}
