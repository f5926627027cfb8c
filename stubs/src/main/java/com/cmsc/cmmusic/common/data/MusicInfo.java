/*
 * Holds the song's strings with plain getters and setters and no checks or conversions; toString
 * lists every field in declaration order, so an unset field prints as null.
 */
package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: one song of the music service, 16 text fields (price in fen,
 * listen URLs of the ringback, ring and song, lyric URL). Filled from the stub catalog.
 */
public class MusicInfo {

	private String musicId;
	private String count;
	private String crbtValidity;
	private String price;
	private String songName;
	private String singerName;
	private String singerId;
	private String ringValidity;
	private String songValidity;
	private String albumPicDir;
	private String singerPicDir;
	private String crbtListenDir;
	private String ringListenDir;
	private String songListenDir;
	private String lrcDir;
	private String hasDolby;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCrbtValidity() {
		return crbtValidity;
	}

	public void setCrbtValidity(String crbtValidity) {
		this.crbtValidity = crbtValidity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getRingValidity() {
		return ringValidity;
	}

	public void setRingValidity(String ringValidity) {
		this.ringValidity = ringValidity;
	}

	public String getSongValidity() {
		return songValidity;
	}

	public void setSongValidity(String songValidity) {
		this.songValidity = songValidity;
	}

	public String getAlbumPicDir() {
		return albumPicDir;
	}

	public void setAlbumPicDir(String albumPicDir) {
		this.albumPicDir = albumPicDir;
	}

	public String getSingerPicDir() {
		return singerPicDir;
	}

	public void setSingerPicDir(String singerPicDir) {
		this.singerPicDir = singerPicDir;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public void setCrbtListenDir(String crbtListenDir) {
		this.crbtListenDir = crbtListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public void setRingListenDir(String ringListenDir) {
		this.ringListenDir = ringListenDir;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public void setSongListenDir(String songListenDir) {
		this.songListenDir = songListenDir;
	}

	public String getLrcDir() {
		return lrcDir;
	}

	public void setLrcDir(String lrcDir) {
		this.lrcDir = lrcDir;
	}

	public String getHasDolby() {
		return hasDolby;
	}

	public void setHasDolby(String hasDolby) {
		this.hasDolby = hasDolby;
	}

	@Override
	public String toString() {
		return "MusicInfo [musicId=" + musicId
				+ ", count=" + count
				+ ", crbtValidity=" + crbtValidity
				+ ", price=" + price
				+ ", songName=" + songName
				+ ", singerName=" + singerName
				+ ", singerId=" + singerId
				+ ", ringValidity=" + ringValidity
				+ ", songValidity=" + songValidity
				+ ", albumPicDir=" + albumPicDir
				+ ", singerPicDir=" + singerPicDir
				+ ", crbtListenDir=" + crbtListenDir
				+ ", ringListenDir=" + ringListenDir
				+ ", songListenDir=" + songListenDir
				+ ", lrcDir=" + lrcDir
				+ ", hasDolby=" + hasDolby
				+ "]";
	}
}
