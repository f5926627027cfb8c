/*
 * Plain holder for one local song's metadata, plus a flag marking it selected in a list.
 */
package com.valtario.david.musicofmy.bean;

/**
 * 本地歌曲
 */
public class Mp3Info {

	public long id;
	public String title;
	public String artist;
	public String album;
	// 文件路径
	public String url;
	// 时长（毫秒）
	public long duration;
	// 文件大小（字节）
	public long size;
	// 列表中是否选中
	public boolean isSelected;
}
