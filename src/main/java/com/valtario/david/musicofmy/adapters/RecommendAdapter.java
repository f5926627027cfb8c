/*
 * Builds a two-row recommendation screen. Row 0 is a fixed grid of six tag icons with names, and
 * row 1 holds a grid of recommended songs read from MyApplication.TJ_item. Tapping a tag icon
 * reaches this adapter's own onClick, which opens a singer list, chart or singer detail screen
 * with fixed extras. The nested MyAdapter fills the song grid and sizes each cover to about a
 * third of the screen width. Both levels share one AQuery instance created in the constructor.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.activitys.SingerDesActivity;
import com.valtario.david.musicofmy.activitys.SingerListActivity;
import com.valtario.david.musicofmy.activitys.SingleDesActivity;
import com.valtario.david.musicofmy.base.AppConfig;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.Tag;
import com.valtario.david.musicofmy.utils.DensityUtil;
import com.valtario.david.musicofmy.widgets.NoScrollGridView;

import java.util.List;

/**
 * 推荐列表
 * 
 */
public class RecommendAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * One grid adapter instance is created here and set on the second row's grid each time that
	 * row is bound.
	 */
	private MyAdapter adapter;
	/**
	 * Holds the tag entries for the first row. getView reads indexes 0 to 5, so a list with fewer
	 * than six entries throws IndexOutOfBoundsException.
	 */
	List<Tag> object;
	AQuery listsy;

	public RecommendAdapter(Context context, List<Tag> object) {
		super();
		this.context = context;
		adapter = new MyAdapter();
		this.object = object;
		listsy = new AQuery(context);
	}

	@Override
	public int getCount() {
		// The list always has exactly two rows, whatever the size of the tag list or TJ_item.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen by position only when no view is recycled. The two view types
			// make the list recycle a view only for a row of the kind it was built for.
			if (position == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recomment_first, null);
				holder.iv_tag_type_icon1 = (ImageView) convertView.findViewById(R.id.item_type_img1);
				holder.tv_tag_type_name1 = (TextView) convertView.findViewById(R.id.item_type_name1);
				holder.iv_tag_type_icon2 = (ImageView) convertView.findViewById(R.id.item_type_img2);
				holder.tv_tag_type_name2 = (TextView) convertView.findViewById(R.id.item_type_name2);
				holder.iv_tag_type_icon3 = (ImageView) convertView.findViewById(R.id.item_type_img3);
				holder.tv_tag_type_name3 = (TextView) convertView.findViewById(R.id.item_type_name3);
				holder.iv_tag_type_icon4 = (ImageView) convertView.findViewById(R.id.item_type_img4);
				holder.tv_tag_type_name4 = (TextView) convertView.findViewById(R.id.item_type_name4);
				holder.iv_tag_type_icon5 = (ImageView) convertView.findViewById(R.id.item_type_img5);
				holder.tv_tag_type_name5 = (TextView) convertView.findViewById(R.id.item_type_name5);
				holder.iv_tag_type_icon6 = (ImageView) convertView.findViewById(R.id.item_type_img6);
				holder.tv_tag_type_name6 = (TextView) convertView.findViewById(R.id.item_type_name6);
				holder.ll_tag_more = (LinearLayout) convertView.findViewById(R.id.ll_tag_more);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recomment_eye, null);
				holder.tv_tag_title = (TextView) convertView.findViewById(R.id.item_tag_title);
				holder.ll_tag_more = (LinearLayout) convertView.findViewById(R.id.ll_tag_more);
				holder.gv_tag_content = (NoScrollGridView) convertView.findViewById(R.id.gv_recomment);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position != 0) {
			// The second row binds its grid only when recommended songs exist; otherwise the grid
			// keeps whatever adapter it already had. The title text is set, but the view stays
			// hidden.
			if (MyApplication.TJ_item.size() != 0) {
				holder.tv_tag_title.setText("小编推荐");
				holder.tv_tag_title.setVisibility(View.GONE);
				holder.gv_tag_content.setAdapter(adapter);
				holder.tv_tag_title.setVisibility(View.GONE);
			}
		} else {
			// The shared AQuery is pointed at this row's view, and all six icons load with memory
			// and file caching.
			AQuery aq = listsy.recycle(convertView);
			holder.tv_tag_type_name1.setText(object.get(0).getTagName());
			holder.tv_tag_type_name2.setText(object.get(1).getTagName());
			holder.tv_tag_type_name3.setText(object.get(2).getTagName());
			holder.tv_tag_type_name4.setText(object.get(3).getTagName());
			holder.tv_tag_type_name5.setText(object.get(4).getTagName());
			holder.tv_tag_type_name6.setText(object.get(5).getTagName());
			aq.id(holder.iv_tag_type_icon1).image(object.get(0).getImgUrl(), true, true, 0, 0, null, 0, 1);
			aq.id(holder.iv_tag_type_icon2).image(object.get(1).getImgUrl(), true, true, 0, 0, null, 0, 1);
			aq.id(holder.iv_tag_type_icon3).image(object.get(2).getImgUrl(), true, true, 0, 0, null, 0, 1);
			aq.id(holder.iv_tag_type_icon4).image(object.get(3).getImgUrl(), true, true, 0, 0, null, 0, 1);
			aq.id(holder.iv_tag_type_icon5).image(object.get(4).getImgUrl(), true, true, 0, 0, null, 0, 1);
			aq.id(holder.iv_tag_type_icon6).image(object.get(5).getImgUrl(), true, true, 0, 0, null, 0, 1);
			// All six icons share this adapter as their listener, and onClick tells them apart by
			// view id.
			holder.iv_tag_type_icon1.setOnClickListener(this);
			holder.iv_tag_type_icon2.setOnClickListener(this);
			holder.iv_tag_type_icon3.setOnClickListener(this);
			holder.iv_tag_type_icon4.setOnClickListener(this);
			holder.iv_tag_type_icon5.setOnClickListener(this);
			holder.iv_tag_type_icon6.setOnClickListener(this);
			holder.ll_tag_more.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Each icon id maps to a fixed screen. Icons 1 and 3 open the singer list with type, typeName
	 * and sex. Icons 2, 4 and 6 open a chart screen with a chartCode. Icon 5 opens a singer detail
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.item_type_img1:
			intent = new Intent(context, SingerListActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("typeName", "华语歌曲");
			intent.putExtra("sex", "1");
			break;
		case R.id.item_type_img2:
			intent = new Intent(context, SingleDesActivity.class);
			intent.putExtra("chartCode", "114");
			intent.putExtra("title", "咪咕新歌榜");
			break;
		case R.id.item_type_img3:
			intent = new Intent(context, SingerListActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("typeName", "欧美歌曲");
			intent.putExtra("sex", "2");
			break;
		case R.id.item_type_img4:
			intent = new Intent(context, SingleDesActivity.class);
			intent.putExtra("chartCode", "117");
			intent.putExtra("title", "咪咕音乐榜");
			break;
		case R.id.item_type_img5:
			intent = new Intent(context, SingerDesActivity.class);
			intent.putExtra("singerId", "267");
			intent.putExtra("title", "张国荣");
			break;
		case R.id.item_type_img6:
			intent = new Intent(context, SingleDesActivity.class);
			intent.putExtra("chartCode", "113");
			intent.putExtra("title", "咪咕金曲榜");
			break;

		default:
			break;
		}

		context.startActivity(intent);
	}

	/**
	 * One holder type serves both row layouts. Row 0 holders leave the title and grid fields null,
	 * and row 1 holders leave the six icon and name fields null.
	 */
	static class ViewHolder {
		ImageView iv_tag_type_icon1;
		TextView tv_tag_type_name1;
		ImageView iv_tag_type_icon2;
		TextView tv_tag_type_name2;
		ImageView iv_tag_type_icon3;
		TextView tv_tag_type_name3;
		ImageView iv_tag_type_icon4;
		TextView tv_tag_type_name4;
		ImageView iv_tag_type_icon5;
		TextView tv_tag_type_name5;
		ImageView iv_tag_type_icon6;
		TextView tv_tag_type_name6;
		TextView tv_tag_title;
		NoScrollGridView gv_tag_content;
		LinearLayout ll_tag_more;
	}

	/**
	 * Fills the song grid directly from the shared MyApplication.TJ_item list. It reads the list's
	 * size and entries on every call, so the grid shows whatever the list holds when it asks.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MyApplication.TJ_item.size();
		}

		@Override
		public MusicInfo getItem(int position) {
			return MyApplication.TJ_item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			_ViewHolder _holder = null;
			if (convertView == null) {
				_holder = new _ViewHolder();
				convertView = View.inflate(context, R.layout.item_tag_content, null);
				_holder.iv_tag_type_icon = (ImageView) convertView.findViewById(R.id.iv_tag_type_icon);
				_holder.tv_tag_type_name = (TextView) convertView.findViewById(R.id.tv_tag_type_name);
				convertView.setTag(_holder);
			} else {
				_holder = (_ViewHolder) convertView.getTag();
			}
			MusicInfo music_item = getItem(position);
			AQuery aq = listsy.recycle(convertView);
			// The default image, fetched through AQuery's cache, is passed as the preset bitmap
			// shown until the singer picture arrives.
			Bitmap icon = aq.getCachedImage(R.drawable.default_musicorsonger);
			_holder.tv_tag_type_name.setText(music_item.getSongName());

			int ScreenW = AppConfig.getScreenWidth(context);
			// Three square cells fill the screen width minus a fixed margin. If dip2px returns 84
			// for 28 on a 1080-pixel-wide screen, each side is (1080 - 84) / 3 = 332 pixels.
			// Integer division drops any remainder.
			int width = (ScreenW - DensityUtil.dip2px(context, 28)) / 3;
			_holder.iv_tag_type_icon.setLayoutParams(new LinearLayout.LayoutParams(width, width));

			aq.id(_holder.iv_tag_type_icon).image(music_item.getSingerPicDir(), true, true, 0, 0, icon, 0, 1);
			return convertView;
		}
	}

	/**
	 * Holds the views of one song grid cell; MyAdapter stores it in the cell's tag.
	 */
	static class _ViewHolder {
		ImageView iv_tag_type_icon;
		TextView tv_tag_type_name;
	}

}
