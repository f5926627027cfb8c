/*
 * Bmob record for one campus-show entry. It holds a user's name and image plus a song's name and
 * URL, each exposed through a getter and setter.
 */
package com.valtario.david.musicofmy.bean;

import cn.bmob.v3.BmobObject;

/**
 * 校园秀（Bmob 表 SchoolShow）
 */
public class SchoolShow extends BmobObject {

	private String userName;
	private String songName;
	private String userImg;
	private String songUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}
}
