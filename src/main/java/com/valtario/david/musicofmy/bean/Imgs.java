/*
 * Serializable holder for one banner image URL.
 */
package com.valtario.david.musicofmy.bean;

import java.io.Serializable;

/**
 * 轮播图片
 */
public class Imgs implements Serializable {

	private static final long serialVersionUID = 1L;
	public String imageUrl;
}
