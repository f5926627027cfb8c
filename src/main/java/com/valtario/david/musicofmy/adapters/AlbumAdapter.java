/*
 * Binds a list of AlbumInfo records into rows of the item_album layout, each showing a cover
 * image, a name and a description. Rows are reused through a ViewHolder kept in each view's tag.
 * One AQuery instance is built in the constructor and pointed at each row before that row's image
 * load starts.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.valtario.david.musicofmy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑简介适配器
 * 
 */
public class AlbumAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor always overwrites this initial list; if it passes null, getCount reports 0
	 * rows instead of throwing.
	 */
	private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	AQuery listaq;

	public AlbumAdapter(Context context, List<AlbumInfo> albums) {
		this.context = context;
		this.albums = albums;
		listaq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return albums != null ? albums.size() : 0;
	}

	@Override
	public AlbumInfo getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album, null);
			holder.iv_album_pic = (ImageView) convertView.findViewById(R.id.iv_album_pic);
			holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
			holder.tv_album_des = (TextView) convertView.findViewById(R.id.tv_album_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycle points the shared AQuery at this row's view before the image lookup; the two
		// true flags turn on memory and file caching for the cover.
		AQuery aq = listaq.recycle(convertView);
		AlbumInfo album = getItem(position);
		aq.id(holder.iv_album_pic).image(album.getImgUrl(), true, true, 0, 0, null, 0, 1);
		holder.tv_album_name.setText(album.getName());
		holder.tv_album_des.setText(album.getDescription());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_album_pic;
		TextView tv_album_name;
		TextView tv_album_des;
	}

}
