/*
 * Wraps an AlertDialog.Builder behind chained setters; builder() must be called first, since every
 * setter and show use mBuilder, which is null until then.
 */
package com.valtario.david.musicofmy.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 链式调用的提示对话框：标题、内容和一个按钮，点按钮后关闭。
 */
public class MyAlertDialog {

	private Context context;
	private AlertDialog.Builder mBuilder;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		mBuilder = new AlertDialog.Builder(context);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		mBuilder.setTitle(title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		mBuilder.setMessage(msg);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		// Adapts the DialogInterface callback to a View.OnClickListener by looking the Button up
		// from the which id.
		mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 把被点的按钮交给调用者，对话框随后自动关闭
				listener.onClick(((AlertDialog) dialog).getButton(which));
			}
		});
		return this;
	}

	public void show() {
		// Builder.show creates and shows a new dialog on each call.
		mBuilder.show();
	}
}
