/*
 * Gives FragmentActivity screens the same lifecycle as BaseActivity, with one extra hook. onCreate
 * registers with AppManager and then calls setView, initSlidingMenu, initView and setListener in
 * that order.
 */
package com.valtario.david.musicofmy.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 的界面基类：加入 AppManager 栈，依次调用 setView、initSlidingMenu、initView、setListener
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;
	// 屏幕宽度（像素）
	protected int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mScreenWidth = AppConfig.getScreenWidth(this);
		AppManager.getAppManager().addActivity(this);
		setView();
		// Runs after setView so the layout already exists, and before initView and setListener.
		initSlidingMenu();
		initView();
		setListener();
	}

	/**
	 * 设置布局
	 */
	public abstract void setView();

	/**
	 * 侧边栏：子类在布局设置好之后在这里创建侧边菜单
	 */
	protected abstract void initSlidingMenu();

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
		AppManager.getAppManager().removeActivity(this);
	}
}
