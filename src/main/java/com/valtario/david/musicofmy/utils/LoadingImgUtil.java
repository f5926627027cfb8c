/*
 * Hands the address to a new AQuery built on the view's context; the zeros and null ask for no
 * down-sampling, no fallback image and no preset bitmap.
 */
package com.valtario.david.musicofmy.utils;

import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * 图片加载（AQuery，内存和文件缓存，淡入）
 */
public class LoadingImgUtil {

	public static void loadimgAnimate(String url, ImageView imageView) {
		new AQuery(imageView.getContext()).id(imageView).image(url, true, true, 0, 0, null, AQuery.FADE_IN);
	}
}
