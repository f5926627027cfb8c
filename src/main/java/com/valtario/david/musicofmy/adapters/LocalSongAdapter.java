/*
 * Lists local MP3 entries with title, artist and a formatted duration, and shows a marker bar on
 * each entry whose isSelected flag is set. Row views are reused through a ViewHolder stored in the
 * view tag. Selection comes only from the isSelected field of each Mp3Info; this adapter never
 * changes it.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.bean.Mp3Info;
import com.valtario.david.musicofmy.utils.MediaUtil;

import java.util.List;

/**
 * 本地音乐界面的listview adapter
 * 
 */
public class LocalSongAdapter extends BaseAdapter {
	private Context context;
	private List<Mp3Info> mp3Infos;
	/**
	 * Holds the entry most recently bound by getView. It is overwritten on every bind, so it does
	 * not track the selected entry.
	 */
	private Mp3Info mp3Info;

	public LocalSongAdapter(Context context, List<Mp3Info> mp3Infos) {
		this.context = context;
		this.mp3Infos = mp3Infos;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an exception.
		return mp3Infos != null ? mp3Infos.size() : 0;
	}

	@Override
	public Mp3Info getItem(int position) {
		return mp3Infos.get(position);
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
			convertView = View.inflate(context, R.layout.item_local_song, null);
			holder.v_tag_bar = convertView.findViewById(R.id.v_tag_bar);
			holder.single_song_name = (TextView) convertView.findViewById(R.id.tv_single_song_name);
			holder.single_songer_name = (TextView) convertView.findViewById(R.id.tv_single_songer_name);
			holder.local_song_time = (TextView) convertView.findViewById(R.id.tv_single_songer_time);
			holder.single_flag = (LinearLayout) convertView.findViewById(R.id.ll_tag_flag);
			holder.single_like = (LinearLayout) convertView.findViewById(R.id.ll_single_like);
			holder.single_good = (LinearLayout) convertView.findViewById(R.id.ll_single_good);
			holder.single_share = (LinearLayout) convertView.findViewById(R.id.ll_single_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mp3Info = getItem(position);
		// INVISIBLE rather than GONE keeps the bar's space, so row content does not shift when the
		// selection changes.
		if (mp3Info.isSelected) {
			holder.v_tag_bar.setVisibility(View.VISIBLE);
		} else {
			holder.v_tag_bar.setVisibility(View.INVISIBLE);
		}
		// Every field is rewritten on each bind, because a reused view still shows the previous
		// row's text.
		holder.single_song_name.setText(mp3Info.title);
		holder.single_songer_name.setText(mp3Info.artist);
		holder.local_song_time.setText(MediaUtil.formatTime(mp3Info.duration));
		return convertView;
	}

	static class ViewHolder {
		View v_tag_bar;
		TextView single_song_name;
		TextView single_songer_name;
		TextView local_song_time;
		LinearLayout single_flag;
		LinearLayout single_like;
		LinearLayout single_good;
		LinearLayout single_share;
	}

}
