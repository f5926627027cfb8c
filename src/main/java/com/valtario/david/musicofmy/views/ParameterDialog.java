/*
 * A plain Dialog that adds nothing to the base constructor.
 */
package com.valtario.david.musicofmy.views;

import android.app.Dialog;
import android.content.Context;

/**
 * 参数对话框，调用处只创建它。
 */
public class ParameterDialog extends Dialog {

	public ParameterDialog(Context context) {
		super(context);
	}
}
