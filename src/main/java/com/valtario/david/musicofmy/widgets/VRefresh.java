/*
 * Adds load-more to a SwipeRefreshLayout by watching a ListView's scrolling. setView attaches the
 * scroll listener and builds the footer. When the last row shows while more data is expected and
 * no load runs, onScroll adds the footer and calls onLoadMore. The caller ends the load with
 * setLoading(false).
 */
package com.valtario.david.musicofmy.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtario.david.musicofmy.utils.DensityUtil;

/**
 * 下拉刷新 + 上拉加载更多：列表滑到最后一行且还有数据时显示"加载中..."并回调onLoadMore。
 */
public class VRefresh extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private ListView mListView;
	private TextView mFooterView;
	private OnLoadListener mOnLoadListener;
	/**
	 * Blocks a second load while the footer is up; changed only through setLoading.
	 */
	private boolean isLoading;
	/**
	 * False until setMoreData(true), so no load starts before the caller says more data exists.
	 */
	private boolean isMoreData;

	public VRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * support-v4 19.1.0 没有此方法，它的setColorScheme接收的就是颜色资源id
	 */
	public void setColorSchemeResources(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		setColorScheme(colorRes1, colorRes2, colorRes3, colorRes4);
	}

	/**
	 * 设置要加载更多的列表，并生成底部的加载布局
	 */
	public void setView(Context context, ListView listView) {
		mListView = listView;
		mFooterView = new TextView(context);
		mFooterView.setText("加载中...");
		mFooterView.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(context, 10);
		mFooterView.setPadding(padding, padding, padding, padding);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 只在onScroll里判断是否到底
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnLoadListener != null && isMoreData && !isLoading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			setLoading(true);
			mOnLoadListener.onLoadMore();
		}
	}

	/**
	 * 加载中时显示底部布局，加载完成后移除
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
		if (loading) {
			// setView must have run first, since mListView and mFooterView are set only there.
			mListView.addFooterView(mFooterView);
		} else {
			mListView.removeFooterView(mFooterView);
		}
	}

	public void setMoreData(boolean moreData) {
		isMoreData = moreData;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public interface OnLoadListener {
		void onLoadMore();
	}
}
