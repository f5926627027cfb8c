/*
 * Shows exactly four chart rows, each with the chart name from a ChartInfo and a fixed picture
 * taken from pics by row position. getCount does not look at the charts list, so getView reads
 * charts.get(0) through charts.get(3), and the list needs at least four entries. Row views are
 * inflated from item_topmusic once and reused through a ViewHolder in the view's tag.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.valtario.david.musicofmy.R;

import java.util.List;

public class TopMusicAdapter extends BaseAdapter {

	List<ChartInfo> charts;
	private Context context;
	/**
	 * There is one drawable per row, indexed by position; its four entries match the fixed count
	 * of four.
	 */
	int[] pics = new int[]{R.drawable.jinqu,R.drawable.xinge,R.drawable.cailing,R.drawable.yinyue};
	
	public TopMusicAdapter(Context context,List<ChartInfo> charts) {
		super();
		this.context = context;
		this.charts = charts;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public ChartInfo getItem(int position) {
		return charts.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topmusic, null);
			holder.tv_top_type = (TextView) convertView.findViewById(R.id.item_tag_title);
			holder.ll_top_more = (LinearLayout) convertView.findViewById(R.id.ll_tag_more);
			holder.iv_top_pic = (ImageView) convertView.findViewById(R.id.iv_top_pic);
			holder.top1 = (TextView) convertView.findViewById(R.id.tv_top1);
			holder.top2 = (TextView) convertView.findViewById(R.id.tv_top2);
			holder.top3 = (TextView) convertView.findViewById(R.id.tv_top3);
			holder.top4 = (TextView) convertView.findViewById(R.id.tv_top4);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChartInfo info  = getItem(position);
		holder.tv_top_type.setText(info.getChartName());
		// pics[position] stays in range because getCount limits positions to 0 through 3.
		holder.iv_top_pic.setBackgroundResource(pics[position]);
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv_top_type;
		ImageView iv_top_pic;
		LinearLayout ll_top_more;
		TextView top1;
		TextView top2;
		TextView top3;
		TextView top4;
	}
}
