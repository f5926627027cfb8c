/*
 * Keeps one stack of live activities so any screen can finish the top one or all of them.
 * BaseActivity and BaseFragmentActivity push themselves in onCreate and remove themselves in
 * onDestroy.
 */
package com.valtario.david.musicofmy.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 栈管理：结束当前界面、退出应用
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 添加 Activity 到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除 Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束当前 Activity（栈顶），onDestroy 时出栈
	 */
	public void finishActivity() {
		// Finishes the top activity without popping it; the entry leaves the stack in that
		// activity's onDestroy. On an empty stack, lastElement() throws NoSuchElementException.
		activityStack.lastElement().finish();
	}

	/**
	 * 退出应用：结束所有 Activity（不结束进程）
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// finish() does not destroy an activity at once, so the stack is cleared here, and the
		// later removeActivity calls find nothing to remove.
		activityStack.clear();
	}
}
