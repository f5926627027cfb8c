/*
 * Base class for plain activities. onCreate records the context and screen width, registers the
 * activity with AppManager, and then runs the three subclass hooks in order.
 */
package com.valtario.david.musicofmy.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 所有界面的基类：加入 AppManager 栈，依次调用 setView、initView、setListener
 */
public abstract class BaseActivity extends Activity {

	protected Context mContext;
	// 屏幕宽度（像素）
	protected int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the hooks so subclasses can use mContext and mScreenWidth inside them.
		mContext = this;
		mScreenWidth = AppConfig.getScreenWidth(this);
		AppManager.getAppManager().addActivity(this);
		setView();
		initView();
		setListener();
	}

	/**
	 * 设置布局
	 */
	public abstract void setView();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 设置监听
	 */
	public abstract void setListener();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the push in onCreate so destroyed activities leave AppManager's stack.
		AppManager.getAppManager().removeActivity(this);
	}
}
