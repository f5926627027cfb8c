/*
 * Builds a title-less window in code, holding a vertical layout of a title TextView, a one-pixel
 * divider and a ListView. Callers fill it through setTitle, setAdapter and the listener setter. A
 * row tap reports the position and then dismisses.
 */
package com.valtario.david.musicofmy.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtario.david.musicofmy.utils.DensityUtil;

/**
 * 带标题的列表对话框，点击一行回调其位置并关闭。
 */
public class SimpleListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private TextView mTitle;
	private View mTitleLine;
	private ListView mListView;
	private onSimpleListItemClickListener mListener;

	public SimpleListDialog(Context context) {
		super(context);
		// requestWindowFeature must run before setContentView, so it comes first in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// 12dp is converted to pixels once and reused on all four sides of the title.
		int padding = DensityUtil.dip2px(context, 12);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setPadding(padding, padding, padding, padding);
		layout.addView(mTitle);
		mTitleLine = new View(context);
		mTitleLine.setBackgroundColor(Color.LTGRAY);
		layout.addView(mTitleLine, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		mListView = new ListView(context);
		mListView.setOnItemClickListener(this);
		layout.addView(mListView);
		setContentView(layout);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setTitleLineVisibility(int visibility) {
		mTitleLine.setVisibility(visibility);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A listener has to be set before any row is tapped; the dialog closes after the callback
		// returns.
		mListener.onItemClick(position);
		dismiss();
	}

	public interface onSimpleListItemClickListener {
		void onItemClick(int position);
	}
}
