/*
 * Lists a singer's songs with album art, name and ringtone price, and shows a play/pause flag on
 * the one row whose music id matches the id given to setChecked. Playback state is a single
 * isRunning field shared by every row. setChecked resets it to true and redraws the list. A click
 * on the shown flag calls pause or play on the stored PlayerOLUtil and flips both the field and
 * that flag's icon.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.utils.LoadingImgUtil;
import com.valtario.david.musicofmy.utils.PlayerOLUtil;

import java.math.BigDecimal;
import java.util.List;

public class SingerDesAdapter extends BaseAdapter {

	private Context context;
	private List<MusicInfo> musics;
	/**
	 * The matching row shows the play/pause flag. "0" is the value before setChecked is called.
	 */
	private String currentMusicId = "0";
	private PlayerOLUtil player;
	/**
	 * True means playing, so the flag shows the pause icon; false shows the play icon.
	 */
	private boolean isRunning = true;
	
	public SingerDesAdapter(Context context, List<MusicInfo> musics) {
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

	/**
	 * Records the selected music id and the player the flag controls, resets the state to running,
	 * then redraws the rows. The player must be set here before any flag is clicked, or onClick has
	 * no player to call.
	 */
	public void setChecked(String musicId, PlayerOLUtil player){  
        this.isRunning = true;
        this.currentMusicId = musicId;
        this.player = player;
        // Redrawing moves the flag to the newly selected row and brings every icon back in line
        // with isRunning.
        notifyDataSetChanged();
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_song_des, null);
			holder.iv_song_pic = (ImageView) convertView.findViewById(R.id.iv_song_pic);
			holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.tv_song_count = (TextView) convertView.findViewById(R.id.tv_song_count);
			holder.ll_tag_flag = (LinearLayout) convertView.findViewById(R.id.ll_tag_flag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This final copy lets the click listener below reach this row's views.
		final ViewHolder clickHolder = holder;
		final MusicInfo info  = getItem(position);
		LoadingImgUtil.loadimgAnimate(info.getAlbumPicDir(), holder.iv_song_pic);
		holder.tv_song_name.setText(info.getSongName());
		if(info.getPrice()!=null){
			// Price in fen turned into yuan with its remainder, e.g. "250" gives 2.5, "200" gives 2.
			// Text that is not numeric throws NumberFormatException.
			String price = new BigDecimal(info.getPrice()).movePointLeft(2).stripTrailingZeros().toPlainString();
			holder.tv_song_count.setText("彩铃价格："+price+"元/首");
		}else{
			// The price is cleared when it is null, so a recycled row does not keep the previous
			// song's price.
			holder.tv_song_count.setText("");
		}
		String id = info.getMusicId();
				// Only the row whose id equals currentMusicId shows the flag. The other rows hide
				// it but still get the icon for the current state, so the icon is right if the row
				// is selected later.
				if(currentMusicId.equals(id)){
					holder.ll_tag_flag.setVisibility(View.VISIBLE);
			if(isRunning){
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_pause);
			}else{
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_play);
			}
				}else{
					holder.ll_tag_flag.setVisibility(View.GONE);
			if(isRunning){
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_pause);
			}else{
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_play);
			}
				}
		// A new listener is set on each bind, so a recycled flag always acts for the row it now
		// shows. The toggle changes only this row's icon and the shared isRunning, which later
		// binds then read.
		holder.ll_tag_flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRunning){
					player.pause();
					isRunning = false;
					clickHolder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_play);
				}else{
					player.play();
					isRunning = true;
					clickHolder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_pause);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder{
		ImageView iv_song_pic;
		TextView tv_song_name;
		TextView tv_song_count;
		LinearLayout ll_tag_flag;
	}
}
