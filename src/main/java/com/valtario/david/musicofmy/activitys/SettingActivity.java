/*
 * Shows settings: a link to the user info screen, the download folder path and the app's cache
 * size, which can be cleared. cacheSize adds up the sizes of the internal files and cache folders
 * and, on devices where isMethodsCompat passes for FROYO, the external cache folder. It recomputes
 * this on every onResume, and clearing passes the current size to UIHelper.clearAppCache.
 */
package com.valtario.david.musicofmy.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.base.UIHelper;
import com.valtario.david.musicofmy.base.UrlConstants;
import com.valtario.david.musicofmy.utils.FileUtils;
import com.valtario.david.musicofmy.utils.MethodsCompat;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;

	private TextView tv_title;

	private LinearLayout ll_search;
	private TextView tv_user_info;

	private RelativeLayout rl_clear_memory;

	private TextView tv_memory_size;

	private TextView tv_down_path;

	@Override
	public void setView() {
		setContentView(R.layout.activity_set);

	}

	@Override
	public void initView() {
		tv_user_info = (TextView) findViewById(R.id.tv_user_info);
		ll_back = (LinearLayout) findViewById(R.id.ll_second_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("设置");
		ll_search = (LinearLayout) findViewById(R.id.ll_second_search);
		ll_search.setVisibility(View.GONE);
		tv_down_path = (TextView) findViewById(R.id.tv_down_path);
		// The path is built from UrlConstants.SDK_PATH and shown for display only.
		tv_down_path.setText(UrlConstants.SDK_PATH + "/MusicOfMy/download_music/" );
		rl_clear_memory = (RelativeLayout) findViewById(R.id.rl_clear_memory);
		tv_memory_size = (TextView) findViewById(R.id.tv_memory_size);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on each resume, so returning from another screen shows the current size.
		tv_memory_size.setText(cacheSize());
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		rl_clear_memory.setOnClickListener(this);
		tv_user_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_info:
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_second_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.rl_clear_memory:
			// The size is measured again at click time and handed to the clearing helper.
			clearMsgFromPhone(cacheSize());
			break;
		}

	}

	public void clearMsgFromPhone(String size) {
		UIHelper.clearAppCache(this, size);
		// The label is reset to "0KB" right away instead of being measured again.
		tv_memory_size.setText("0KB");
	}

	/**
	 * 获取缓存大小
	 */
	public String cacheSize() {
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = this.getFilesDir();
		File cacheDir = this.getCacheDir();

		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (MyApplication.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat.getExternalCacheDir(this);
			fileSize += FileUtils.getDirSize(externalCacheDir);
		}
		// A total of zero keeps the literal "0KB" instead of a formatted value.
		if (fileSize > 0)
			cacheSize = FileUtils.formatFileSize(fileSize);
		return cacheSize + "";
	}

}
