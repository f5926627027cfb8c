/*
 * Binds a list of MusicInfo search results to list rows. Each row shows album art loaded through
 * LoadingImgUtil, the song name and the singer name. getView inflates item_music only when no
 * recycled view is passed in, and keeps the row's child views in a ViewHolder stored as the view's
 * tag. Later calls then just rebind the text and image.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<MusicInfo> musics;

	public SearchAdapter(Context context,List<MusicInfo> musics) {
		super();
		this.context = context;
		this.musics = musics;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks getView or getItem for a row.
		return musics!=null?musics.size():0;
	}

	@Override
	public MusicInfo getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_music, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_music_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_search_song_name);
			holder.tv_singer = (TextView) convertView.findViewById(R.id.tv_search_singer_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MusicInfo info  = getItem(position);
		// Every call sets all three views, because a recycled row still shows the previous song's
		// art and text.
		LoadingImgUtil.loadimgAnimate(info.getAlbumPicDir(), holder.iv_pic);
		holder.tv_name.setText(info.getSongName());
		holder.tv_singer.setText(info.getSingerName());
		return convertView;
	}

	static class ViewHolder{
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_singer;
	}
}
