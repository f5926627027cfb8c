package com.cmsc.cmmusic.init;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Hashtable;

/**
 * Stand-in for the CMMusic SDK's start-up: initCmmEnv reads the environment from the device
 * (network operator, SIM operator and state) and marks the SDK initialised; initCheck tells whether
 * it is; exitApp clears it.
 */
public class InitCmmInterface {

	private static volatile Hashtable<String, String> env;

	public static boolean initCheck(Context context) {
		return env != null;
	}

	public static Hashtable<String, String> initCmmEnv(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("code", "0");
		info.put("desc", "初始化成功");
		// Hashtable takes no null values
		info.put("operatorName", text(tm.getNetworkOperatorName()));
		info.put("simOperator", text(tm.getSimOperator()));
		info.put("simOperatorName", text(tm.getSimOperatorName()));
		info.put("simState", String.valueOf(tm.getSimState()));
		env = info;
		return info;
	}

	public static void exitApp() {
		env = null;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
