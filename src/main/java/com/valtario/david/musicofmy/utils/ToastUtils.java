/*
 * Shows a short Toast with the given text on the given context.
 */
package com.valtario.david.musicofmy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
