package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: the answer of a download request, with the download URL when the
 * song is ordered (null otherwise).
 */
public class DownloadResult extends Result {

	private String downUrl;

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	@Override
	public String toString() {
		return "DownloadResult [resCode=" + getResCode() + ", resMsg=" + getResMsg()
				+ ", downUrl=" + downUrl + "]";
	}
}
