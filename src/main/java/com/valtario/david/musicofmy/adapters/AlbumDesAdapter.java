/*
 * Shows the songs of one album with cover, singer, song name and a ringback price, and marks the
 * song the caller says is playing. The two setChecked overloads and finished change shared state
 * and then refresh the list, and getView reads that state for every row. The marked row's flag
 * button pauses or resumes the player passed in with the playing id. The expected sequence is
 * setChecked(id) on a tap to show that row's progress layout, then setChecked(id, player) once it
 * plays, then finished when it stops.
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

/**
 * Song list for one album. currentMusicId holds the music id now playing, clickMusicId holds the
 * id just tapped, and isRunning drives the pause/play icon.
 */
public class AlbumDesAdapter extends BaseAdapter {

	private String currentMusicId = "0";
	private String clickMusicId = "0";
	private boolean isRunning = true;

	private PlayerOLUtil player;

	private Context context;
	private List<MusicInfo> musics;

	public AlbumDesAdapter(Context context, List<MusicInfo> musics) {
		this.context = context;
		this.musics = musics;
	}

	@Override
	public int getCount() {
		return musics != null ? musics.size() : 0;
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
	 * Marks the playing music id, resets the state to running and stores the player that the row
	 * toggle calls. This must run before any toggle tap, or player is still null.
	 */
	public void setChecked(String id, PlayerOLUtil player) {
		isRunning = true;
		currentMusicId = id;
		this.player = player;
		notifyDataSetChanged();
	}

	/**
	 * Records the tapped id so that its row shows the progress layout; the player and the current
	 * id stay as they were.
	 */
	public void setChecked(String id) {
		isRunning = true;
		clickMusicId = id;
		notifyDataSetChanged();
	}

	/**
	 * On the next redraw, the playing row's flag icon switches to the play image.
	 */
	public void finished() {
		isRunning = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_album_song_des, null);
			holder.iv_song_pic = (ImageView) convertView.findViewById(R.id.iv_song_pic);
			holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.tv_singer_name = (TextView) convertView.findViewById(R.id.tv_single_songer_name);
			holder.tv_song_count = (TextView) convertView.findViewById(R.id.tv_song_count);
			holder.ll_tag_flag = (LinearLayout) convertView.findViewById(R.id.ll_tag_flag);
			holder.ll_progress = (LinearLayout) convertView.findViewById(R.id.ll_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MusicInfo music = getItem(position);
		LoadingImgUtil.loadimgAnimate(music.getAlbumPicDir(), holder.iv_song_pic);
		holder.tv_singer_name.setText(music.getSingerName());
		holder.tv_song_name.setText(music.getSongName());
		if (music.getPrice() != null) {
			// The price string must be a number or BigDecimal throws NumberFormatException.
			// Fen to yuan keeps the remainder: "250" gives 2.5, "200" gives 2.
			String price = new BigDecimal(music.getPrice()).movePointLeft(2).stripTrailingZeros().toPlainString();
			holder.tv_song_count.setText("彩铃价格：" + price + "元/首");
		} else {
			holder.tv_song_count.setText("");
		}
		// Clearing clickMusicId here hides the progress layout once the tapped song becomes the
		// current one: after setChecked("7") and then setChecked("7", player), row 7 resets
		// clickMusicId before the check below, so its progress layout is hidden.
		if (currentMusicId.equals(music.getMusicId())) {
			clickMusicId = "-1";
			// 显示
			holder.ll_tag_flag.setVisibility(View.VISIBLE);
			if (isRunning) {
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_pause);
			} else {
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_play);
			}
		} else {
			// 隐藏
			holder.ll_tag_flag.setVisibility(View.GONE);
			// The icon is set even on hidden flags, so a recycled view never carries a stale icon
			// to the playing row.
			if (isRunning) {
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_pause);
			} else {
				holder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_play);
			}
		}
		if (clickMusicId.equals(music.getMusicId())) {
			holder.ll_progress.setVisibility(View.VISIBLE);
		} else {
			holder.ll_progress.setVisibility(View.GONE);
		}

		final ViewHolder finalHolder = holder;

		// 暂停或者播放
		holder.ll_tag_flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRunning) {
					player.pause();
					isRunning = false;
					finalHolder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_play);
				} else {
					player.play();
					isRunning = true;
					finalHolder.ll_tag_flag.getChildAt(0).setBackgroundResource(R.drawable.minibar_btn_pause);
				}

			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_song_pic;
		TextView tv_song_name;
		TextView tv_singer_name;
		TextView tv_song_count;
		LinearLayout ll_tag_flag;
		LinearLayout ll_progress;
	}

}
