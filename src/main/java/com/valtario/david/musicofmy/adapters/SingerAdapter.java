/*
 * Fills the string-row adapter with nine fixed singer categories: three regions, each split into
 * female, male and group.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;

/**
 * 歌手分类列表，顺序与SingerFragment的点击处理一致
 */
public class SingerAdapter extends SimpleListDialogAdapter {

	public SingerAdapter(Context context) {
		super(context, new String[] { "华语女歌手", "华语男歌手", "华语组合",
				"欧美女歌手", "欧美男歌手", "欧美组合", "日韩女歌手", "日韩男歌手", "日韩组合" });
	}
}
