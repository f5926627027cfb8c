/*
 * Shows the current user's info as text, titled by the name extra or by a default title. initView
 * starts a background thread that calls UserInfoProvider.getUserInfo() and posts the response to a
 * Handler. The Handler writes the response's toString(), or a null notice, into tv_info.
 */
package com.valtario.david.musicofmy.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.engin.UserInfoProvider;

/**
 * 用户信息：在子线程查询，结果以文字显示
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back, ll_search;
	private TextView tv_title;
	private TextView tv_info;
	/**
	 * Created along with the activity on the main thread, so the no-argument Handler binds to the
	 * main looper and handleMessage can update views.
	 */
	private UIHandler mUIHandler = new UIHandler();

	@Override
	public void setView() {
		setContentView(R.layout.activity_myring);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		String name = getIntent().getStringExtra("name");
		tv_title.setText(TextUtils.isEmpty(name) ? "用户信息" : name);
		ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
		ll_search.setVisibility(View.GONE);
		tv_info = (TextView) findViewById(R.id.tv_info);
		sendQueryUserInfo();
	}

	private void sendQueryUserInfo() {
		// getUserInfo是同步请求，放在子线程，结果交给handler显示
		new Thread() {
			@Override
			public void run() {
				GetUserInfoRsp rsp = new UserInfoProvider(mContext).getUserInfo();
				mUIHandler.obtainMessage(0, rsp).sendToTarget();
			}
		}.start();
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// setListener registers only ll_back, so every click that reaches here means back.
		AppManager.getAppManager().finishActivity();
	}

	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A null response shows a fixed text instead of calling toString().
			tv_info.setText(msg.obj == null ? "结果 = null" : msg.obj.toString());
		}
	}
}
