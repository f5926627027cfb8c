/*
 * Shows the songs MediaUtil finds on the device and opens PlayerActivity for the one tapped.
 * setView loads the list, and initView then wraps it in a LocalSongAdapter. A click marks only
 * that song as selected and stores it as MyApplication.currentMP3. It then passes the song's
 * fields, its list index and a play mode between 1 and 3 as extras.
 */
package com.valtario.david.musicofmy.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.adapters.LocalSongAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.Mp3Info;
import com.valtario.david.musicofmy.utils.MediaUtil;
import com.valtario.david.musicofmy.utils.PreferencesUtils;

import java.util.List;

/**
 * 本地音乐列表，点击一首打开播放界面播放
 */
public class LocalSongActivity2 extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back, ll_search;
	private TextView tv_title;
	private FrameLayout fragment; // 无歌曲时显示提示布局
	private ListView lv_songs;
	private List<Mp3Info> mp3Infos;
	private LocalSongAdapter adapter;

	@Override
	public void setView() {
		setContentView(R.layout.activity_my_like);
		// The list is loaded here rather than in initView because BaseActivity calls setView
		// first, and initView needs the list for the adapter and for the empty check.
		mp3Infos = MediaUtil.getMp3Infos(this);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("本地音乐");
		ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
		fragment = (FrameLayout) findViewById(R.id.my_like_fragment);
		lv_songs = (ListView) findViewById(R.id.lv_my_like);
		// The click handler changes the isSelected flags on the items of mp3Infos and then calls
		// notifyDataSetChanged() on this adapter, which was built from that list.
		adapter = new LocalSongAdapter(mContext, mp3Infos);
		lv_songs.setAdapter(adapter);
		// With no songs, the frame's current children are swapped for the no-data page.
		if (mp3Infos.size() == 0) {
			fragment.removeAllViews();
			fragment.addView(View.inflate(mContext, R.layout.page_store_no_date, null));
		}
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		lv_songs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 只标记被点的这一首
				for (Mp3Info info : mp3Infos) {
					info.isSelected = false;
				}
				Mp3Info mp3Info = mp3Infos.get(position);
				mp3Info.isSelected = true;
				adapter.notifyDataSetChanged();
				MyApplication.currentMP3 = mp3Info;
				// PlayerActivity只认1 单曲循环、2 顺序播放、3 随机播放；没选过模式(-1)时按2
				int playmode = PreferencesUtils.getInt(mContext, "playmode");
				if (playmode < 1 || playmode > 3) {
					playmode = 2;
				}
				Intent intent = new Intent(mContext, PlayerActivity.class);
				intent.putExtra("title", mp3Info.title);
				intent.putExtra("artist", mp3Info.artist);
				intent.putExtra("url", mp3Info.url);
				// The index refers to this activity's list. PlayerServicelocal handles MSG 1 by
				// reading MediaUtil's list again and indexing it with listPosition, so both lists
				// must come out in the same order.
				intent.putExtra("listPosition", position);
				intent.putExtra("duration", mp3Info.duration);
				intent.putExtra("repeatState", playmode);
				intent.putExtra("MSG", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_second_back:
			// Finishes the activity most recently added to AppManager's stack, not necessarily
			// this one.
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.ll_second_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}
}
