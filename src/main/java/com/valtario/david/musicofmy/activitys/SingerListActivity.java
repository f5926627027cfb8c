/*
 * Lists the singers of one category from the Bmob SingerInfo table and opens SingerDesActivity for
 * the one tapped. initView reads the type, sex and typeName extras, then starts an asynchronous
 * query that must match both type and sex. On success the rows become the list's adapter; on error
 * a prepared error page is added to the frame. The item click passes the tapped SingerInfo on as a
 * Serializable extra.
 */
package com.valtario.david.musicofmy.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.adapters.SongerListAdapter;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.bean.SingerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一类歌手的列表(华语女歌手等)，类别由type和sex决定，typeName作标题
 */
public class SingerListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back, ll_search;
	private TextView tv_title;
	private FrameLayout fragment; // 出错时显示提示布局
	private ListView lv_singers;
	/**
	 * Inflated once in initView and attached to the frame only when the query fails.
	 */
	private View no_date_erro;
	private String type;
	private String sex;

	@Override
	public void setView() {
		setContentView(R.layout.activity_my_like);
	}

	@Override
	public void initView() {
		type = getIntent().getStringExtra("type");
		sex = getIntent().getStringExtra("sex");
		ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText(getIntent().getStringExtra("typeName"));
		ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
		fragment = (FrameLayout) findViewById(R.id.my_like_fragment);
		lv_singers = (ListView) findViewById(R.id.lv_my_like);
		no_date_erro = View.inflate(mContext, R.layout.page_store_date_erro, null);
		// The query starts before setListener runs, and its results arrive later in a callback, so
		// the list may still have no adapter when its listeners are attached.
		sendQuerySingers();
	}

	/**
	 * type和sex两个条件用and()组合查询
	 */
	private void sendQuerySingers() {
		BmobQuery<SingerInfo> eq1 = new BmobQuery<>();
		eq1.addWhereEqualTo("type", type);
		BmobQuery<SingerInfo> eq2 = new BmobQuery<>();
		eq2.addWhereEqualTo("sex", sex);
		List<BmobQuery<SingerInfo>> andQuerys = new ArrayList<>();
		andQuerys.add(eq1);
		andQuerys.add(eq2);
		BmobQuery<SingerInfo> query = new BmobQuery<>();
		query.and(andQuerys);
		query.findObjects(mContext, new FindListener<SingerInfo>() {
			@Override
			public void onSuccess(List<SingerInfo> object) {
				// Each success builds a new adapter over the returned rows. An empty result gives
				// an empty list, not the error page.
				lv_singers.setAdapter(new SongerListAdapter(mContext, object));
			}

			@Override
			public void onError(int code, String msg) {
				// Only a failure shows the error page, and the list gets no adapter in that case.
				fragment.addView(no_date_erro);
			}
		});
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		lv_singers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, SingerDesActivity.class);
				// getItemAtPosition returns the adapter's item for that row, cast to SingerInfo.
				// It travels as a Serializable extra, so SingerInfo must stay Serializable.
				intent.putExtra("singer", (SingerInfo) lv_singers.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_second_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.ll_second_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}
}
