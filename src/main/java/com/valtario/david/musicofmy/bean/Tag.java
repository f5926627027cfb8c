/*
 * Bmob record for one recommendation tag, holding its name and image URL with getters and setters.
 */
package com.valtario.david.musicofmy.bean;

import cn.bmob.v3.BmobObject;

/**
 * 推荐标签（Bmob 表 Tag）
 */
public class Tag extends BmobObject {

	private String tagName;
	private String imgUrl;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
