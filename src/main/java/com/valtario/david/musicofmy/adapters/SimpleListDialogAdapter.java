/*
 * Adapts a String array to a list with one TextView row per entry, and each row's id equals its
 * position. Rows are recycled: a view is inflated only when none is offered, and then its text is
 * set.
 */
package com.valtario.david.musicofmy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtario.david.musicofmy.R;

/**
 * 列表对话框的adapter，每行一个字符串
 */
public class SimpleListDialogAdapter extends BaseAdapter {

	private Context context;
	private String[] items;

	public SimpleListDialogAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview, null);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
