/*
 * Main screen with a header menu button, a search button and five tab labels, each tab backed by a
 * fragment created lazily into the shared content_pager container. Switching tabs hides every
 * existing fragment, then shows or adds the chosen one in a single transaction, and scales the
 * selected label up and the previous one down. setView binds to MyPlayService and onDestroy
 * unbinds it; a background thread fills the local music database when it is empty. Back must be
 * pressed twice within two seconds to exit.
 */
package com.valtario.david.musicofmy.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.valtario.david.musicofmy.R;
import com.valtario.david.musicofmy.base.AppManager;
import com.valtario.david.musicofmy.base.BaseFragmentActivity;
import com.valtario.david.musicofmy.base.IConstants;
import com.valtario.david.musicofmy.db.dao.MusicInfoDao2;
import com.valtario.david.musicofmy.db.dao.PaymentDao;
import com.valtario.david.musicofmy.engin.PayMentsProvider;
import com.valtario.david.musicofmy.fragment.MyInfoFragment;
import com.valtario.david.musicofmy.fragment.RecommendFragment;
import com.valtario.david.musicofmy.fragment.SchoolShowFragment;
import com.valtario.david.musicofmy.fragment.SingerFragment;
import com.valtario.david.musicofmy.fragment.TopMusicFragment;
import com.valtario.david.musicofmy.services.MyPlayService;
import com.valtario.david.musicofmy.utils.MusicUtils;
import com.valtario.david.musicofmy.views.LeftDrawerView;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,IConstants {

	PaymentDao dao;
	private TextView tv_item1, tv_item2, tv_item3, tv_item4, tv_item5;
	private LinearLayout tabs;
	/**
	 * Position of the currently enlarged label among the tabs children, starting at 0 to match the
	 * tab selected in setListener.
	 */
	int currentIndex = 0;
	TopMusicFragment topmusicFragment;
	SingerFragment songerFragment;
	RecommendFragment recommendFragment;
	MyInfoFragment myinfoFragment;
	SchoolShowFragment shoolFragment;
	FragmentTransaction transaction;

	/**
	 * Null until onServiceConnected runs, and set back to null on disconnect, so any use must
	 * allow for null.
	 */
	private MyPlayService serviceBinder;
	private long requestTime;
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt.
     */
    private long mExitTime;
	/**
	 * Replaced by each changeBig or changeSmall call, so it holds only the most recent animation.
	 */
	private AnimatorSet mAnimatorSet;
	private LinearLayout ll_main_menu;// 菜单
	protected SlidingMenu side_drawer; // 侧边栏
	private LinearLayout ll_main_search; // 搜索
	private UIHandler mUIHandler = new UIHandler();
	private MusicInfoDao2 mMusicDao;
	private Intent serviceInten;
	

	@Override
	public void setView() {
		setContentView(R.layout.activity_main);

		// Kept in a field; onDestroy unbinds mConnection to pair with this bind.
		serviceInten = new Intent(this,MyPlayService.class);
		// 绑定服务
		bindService(serviceInten, mConnection, BIND_AUTO_CREATE);

		// 初始化本地歌曲数据库
		mMusicDao = new MusicInfoDao2(this);
    }

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 连接到了服务
			serviceBinder = ((MyPlayService.MyBinder) service).getService();
		}
	};

	@Override
	public void initView() {
		ll_main_menu = (LinearLayout) findViewById(R.id.ll_main_menu);
		// The menu button is hidden but still gets a click listener in setListener.
		ll_main_menu.setVisibility(View.INVISIBLE);
		ll_main_search = (LinearLayout) findViewById(R.id.ll_main_search);

		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		tv_item3 = (TextView) findViewById(R.id.tv_item3);
		tv_item4 = (TextView) findViewById(R.id.tv_item4);
		tv_item5 = (TextView) findViewById(R.id.tv_item5);
		tabs = (LinearLayout) findViewById(R.id.tabs);

		// 通过fragment显示主界面
		transaction = getSupportFragmentManager().beginTransaction();
		recommendFragment = new RecommendFragment();
		transaction.add(R.id.content_pager, recommendFragment);
		transaction.commit();
		getData();
	}

	// 保存本地数据在数据库，从数据库中获取
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query runs only when the DAO reports no stored songs, and it runs off the UI
				// thread.
				if (!mMusicDao.hasData()) {
					MusicUtils.queryMusic(MainActivity.this, 3);
				}
			}
		}).start();
	}

	@Override
	public void setListener() {
		// Uses views found in initView, so initView must run before this.
		ll_main_menu.setOnClickListener(this);
		ll_main_search.setOnClickListener(this);
		 tv_item1.setOnClickListener(this);
		 tv_item2.setOnClickListener(this);
		 tv_item3.setOnClickListener(this);
		 tv_item4.setOnClickListener(this);
		 tv_item5.setOnClickListener(this);
		 // Selects the first tab: position 0 equals currentIndex, so its label grows and no label
		 // shrinks.
		 tv_item1.performClick();
	}

	// 侧边栏
	protected void initSlidingMenu() {
		side_drawer = new LeftDrawerView(this).initSlidingMenu();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_main_menu:// 打开侧边栏
			// Relies on side_drawer having been set by initSlidingMenu.
			side_drawer.toggle();
			break;
		case R.id.ll_main_search:// 打开搜索
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_item1:
			changeTabStatus(0);
			transaction = getSupportFragmentManager().beginTransaction();
			hideFragments(transaction);
			if (recommendFragment == null) {
				recommendFragment = new RecommendFragment();
				transaction.add(R.id.content_pager, recommendFragment);
			} else {
				transaction.show(recommendFragment);
			}
			transaction.commit();
			break;
		case R.id.tv_item2:
			changeTabStatus(1);
			transaction = getSupportFragmentManager().beginTransaction();
			hideFragments(transaction);
			if (songerFragment == null) {
				songerFragment = new SingerFragment();
				transaction.add(R.id.content_pager, songerFragment);
			} else {
				transaction.show(songerFragment);
			}
			transaction.commit();

			break;
		case R.id.tv_item3:
			changeTabStatus(2);
			transaction = getSupportFragmentManager().beginTransaction();
			hideFragments(transaction);
			if (topmusicFragment == null) {
				topmusicFragment = new TopMusicFragment();
				transaction.add(R.id.content_pager, topmusicFragment);
			} else {
				transaction.show(topmusicFragment);
			}
			transaction.commit();
			break;
		// The number passed to changeTabStatus is a child position in tabs, not the item number,
		// so tv_item5 uses 3 and tv_item4 uses 4.
		case R.id.tv_item5:
			changeTabStatus(3);
			transaction = getSupportFragmentManager().beginTransaction();
			hideFragments(transaction);
			if (shoolFragment == null) {
				shoolFragment = new SchoolShowFragment();
				transaction.add(R.id.content_pager, shoolFragment);
			} else {
				transaction.show(shoolFragment);
			}
			transaction.commit();
			break;
		case R.id.tv_item4:
			changeTabStatus(4);
			transaction = getSupportFragmentManager().beginTransaction();
			hideFragments(transaction);
			if (myinfoFragment == null) {
				myinfoFragment = new MyInfoFragment();
				transaction.add(R.id.content_pager, myinfoFragment);
			} else {
				transaction.show(myinfoFragment);
			}
			transaction.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏fragment //在切换fragment时，把原先加载的隐藏，新的进行显示
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments already created are hidden, and the caller adds the new fragment to the
		// same transaction before committing it.
		if (recommendFragment != null) {
			transaction.hide(recommendFragment);
		}
		if (songerFragment != null) {
			transaction.hide(songerFragment);
		}
		if (topmusicFragment != null) {
			transaction.hide(topmusicFragment);
		}
		if (myinfoFragment != null) {
			transaction.hide(myinfoFragment);
		}
		if (shoolFragment != null) {
			transaction.hide(shoolFragment);
		}
	}

	// 改变Tab状态
	private void changeTabStatus(int intPosition) {
		//tabs是一个父级布局相关参数可以查看布局文件
		//tabs 是一个父级布局所以说 tabs.getChildAt（）是一个子节点 ，那么它循环就是其tab标签布局下的控件
		int nCount = tabs.getChildCount();
		// Re-enables every tab first, so only the chosen one ends up disabled as the selected tab.
		for (int i = 0; i < nCount; i++) {
			// tab全部重绘
			tabs.getChildAt(i).setEnabled(true);
		}
		tabs.getChildAt(intPosition).setEnabled(false);
		// 动画：文字放大
		changeBig((TextView) tabs.getChildAt(intPosition));
		// 动画：前一次选取文字缩小
		if (currentIndex != intPosition) {
			changeSmall((TextView) tabs.getChildAt(currentIndex));
			currentIndex = intPosition;
		}
	}

	/**
	 * 文字放大
	 * 
	 * @param tv
	 */
	public void changeBig(final TextView tv) {
		mAnimatorSet = new AnimatorSet();
		// scaleX and scaleY run together from 1.0 to 1.2 over 200 ms; changeSmall reverses this,
		// so a label returns to its normal size.
		mAnimatorSet.playTogether(ObjectAnimator.ofFloat(tv, "scaleX", 1.0f,
				1.2f), ObjectAnimator.ofFloat(tv, "scaleY", 1.0f, 1.2f));
		mAnimatorSet.setDuration(200).start();
	}

	/**
	 * 文字缩小
	 * 
	 * @param tv
	 */
	public void changeSmall(final TextView tv) {
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(ObjectAnimator.ofFloat(tv, "scaleX", 1.2f,
				1.0f), ObjectAnimator.ofFloat(tv, "scaleY", 1.2f, 1.0f));
		mAnimatorSet.setDuration(200).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: after a prompt at time t, a second press at t+1500 ms exits, while a press
			// at t+2500 ms prompts again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// 退出sdk
				InitCmmInterface.exitApp();
				AppManager.getAppManager().AppExit(mContext);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			// Other keys keep the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("服务结束");
		// Pairs with the bindService call in setView.
		unbindService(mConnection);
	}

	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long requestEndTime = System.currentTimeMillis();
			// Elapsed milliseconds since requestTime, computed for every message.
			long requestSpend = requestEndTime - requestTime;

			switch (msg.what) {
			// what 0 carries a payment result in obj, and a null obj only shows a toast. Cases 1
			// to 3 and any other value are ignored.
			case 0:
				if (msg.obj == null) {
					Toast.makeText(MainActivity.this, "结果 = null", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						// Exceptions thrown while handling the result are printed and do not reach
						// the handler loop.
						PayMentsProvider.getpayments(mContext, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:

				break;
			default:
				break;
			}

		}
	}
}
