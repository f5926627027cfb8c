/*
 * Keeps an application Context for the SIM operator lookup and reads the screen width from any
 * Context passed in.
 */
package com.valtario.david.musicofmy.base;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 应用配置：运营商、屏幕宽度
 */
public class AppConfig {

	private static AppConfig appConfig;
	private Context mContext;

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		// Every call swaps in the application context, so the shared instance never holds on to an
		// Activity.
		appConfig.mContext = context.getApplicationContext();
		return appConfig;
	}

	/**
	 * 根据 SIM 卡的运营商代码得到运营商名称，未知时返回"未知"
	 */
	public String getProvidersName() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		// Each carrier is chosen by an exact match on the SIM operator code, and any other value
		// gives the unknown label.
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return "中国移动";
		} else if ("46001".equals(operator)) {
			return "中国联通";
		} else if ("46003".equals(operator)) {
			return "中国电信";
		}
		return "未知";
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
