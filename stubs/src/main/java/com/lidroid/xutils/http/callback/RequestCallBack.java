package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils): the callbacks of a request, all called on the main
 * thread. onStart and onLoading are hooks that subclasses may override.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
		// 子类按需覆盖
	}

	public void onLoading(long total, long current, boolean isUploading) {
		// 子类按需覆盖
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
