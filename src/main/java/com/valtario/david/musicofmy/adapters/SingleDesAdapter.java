/*
 * Shows a ranked song list in which each row carries a rank number, the song and singer names, and
 * a flag view. The first three ranks get their own background colours. A click on a row's flag
 * passes that row's MusicInfo and the flag view itself to the onPopWindowListener set through
 * setMypopListener. With no listener set, the click does nothing.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.R;

import java.util.List;

public class SingleDesAdapter extends BaseAdapter {

	private Context context;
	private List<MusicInfo> musics;
	/**
	 * This optional callback stays null until setMypopListener is called.
	 */
	private onPopWindowListener mypopListener;
	
	
	public SingleDesAdapter(Context context, List<MusicInfo> musics) {
		super();
		this.context = context;
		this.musics = musics;
	}

	@Override
	public int getCount() {
		return musics!=null?musics.size():0;
	}

	@Override
	public MusicInfo getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_single_des, null);
			holder.single_index = (TextView) convertView.findViewById(R.id.tv_single_index);
			holder.single_song_name = (TextView) convertView.findViewById(R.id.tv_single_song_name);
			holder.single_songer_name = (TextView) convertView.findViewById(R.id.tv_single_songer_name);
			holder.single_flag=(LinearLayout) convertView.findViewById(R.id.ll_tag_flag);
			holder.single_like = (LinearLayout) convertView.findViewById(R.id.ll_single_like);
			holder.single_good = (LinearLayout) convertView.findViewById(R.id.ll_single_good);
			holder.single_share = (LinearLayout) convertView.findViewById(R.id.ll_single_share);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets a colour, so a recycled row that last showed rank 1 to 3 is repainted
		// for its new position.
		if(position==0){
			holder.single_index.setBackgroundResource(R.color.single_block_first);
		}else if(position==1){
			holder.single_index.setBackgroundResource(R.color.single_block_second);
		}else if(position==2){
			holder.single_index.setBackgroundResource(R.color.single_block_thrid);
		}else{
			holder.single_index.setBackgroundResource(R.color.single_block_nor);
		}
		final ViewHolder clickHolder = holder;
		MusicInfo music = getItem(position);
		holder.single_song_name.setText(music.getSongName());
		holder.single_songer_name.setText(music.getSingerName());
		// Integer addition runs before the string concatenation, so position 0 shows "1" and
		// position 9 shows "10".
		holder.single_index.setText(position+1+"");
		
		// The row's MusicInfo is stored in the flag's tag on every bind and read back in onClick.
		// The click therefore uses whichever song the recycled view shows when it is clicked.
		holder.single_flag.setTag(music);
		holder.single_flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mypopListener!=null){
					mypopListener.loadMusic((MusicInfo) v.getTag(),clickHolder.single_flag);
				}
			}
		});
		return convertView;
	}

	public onPopWindowListener getMypopListener() {
		return mypopListener;
	}

	public void setMypopListener(onPopWindowListener mypopListener) {
		this.mypopListener = mypopListener;
	}

	static class ViewHolder{
		TextView single_index;
		TextView single_song_name;
		TextView single_songer_name;
		LinearLayout single_flag;
		LinearLayout single_like;
		LinearLayout single_good;
		LinearLayout single_share;
	}
	
	/**
	 * Called on a flag click with the row's music; anchor is the flag view that was clicked.
	 */
	public interface onPopWindowListener{
		void loadMusic(MusicInfo music,View anchor);
	}
}
