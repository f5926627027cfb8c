/*
 * Grid that asks a Pagingable listener for the next page when the last item comes into view. Two
 * flags gate the call. The caller must set hasMoreItems. isLoading is raised before the callback
 * and cleared by onFinishLoading() or setIsLoading(false), so each page is requested once.
 */
package com.valtario.david.musicofmy.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.List;

/**
 * 分页GridView：滑到最后一项且还有数据、未在加载时，回调一次onLoadMoreItems。
 */
public class PagingGridView extends GridView {

	private Pagingable mPagingable;
	private boolean hasMoreItems;
	private boolean isLoading;

	public PagingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 只在onScroll里判断是否到底
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with item 10 first visible, 6 items visible and 16 in total, 16 >= 16
				// fires the callback. An empty grid never fires because totalItemCount must be
				// positive.
				if (mPagingable != null && hasMoreItems && !isLoading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Raised before the callback so the many onScroll calls that follow do not
					// request the same page again.
					isLoading = true;
					mPagingable.onLoadMoreItems();
				}
			}
		});
	}

	public void setPagingableListener(Pagingable pagingable) {
		mPagingable = pagingable;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * 一页加载完成；newItems由调用者自己加进adapter，这里不使用
	 */
	public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
		this.hasMoreItems = hasMoreItems;
		this.isLoading = false;
	}

	public interface Pagingable {
		void onLoadMoreItems();
	}
}
