/*
 * Robolectric tests for the side menu, opened by a swipe from the screen's left edge, and for the
 * settings and user info screens. setUp clears the static login and song state in MyApplication,
 * signs out TestAccount and exits the SDK, so each test starts signed out with the SDK not
 * initialised. The tests cover opening and toggling the menu, the now-playing entry, registration
 * and sign-in, cache sizes and clearing, and the network toast at start for a device with SIM
 * operator 46000.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.cmsc.cmmusic.common.TestAccount;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.valtario.david.musicofmy.activitys.PlayerActivity;
import com.valtario.david.musicofmy.activitys.SettingActivity;
import com.valtario.david.musicofmy.activitys.UserInfoActivity;
import com.valtario.david.musicofmy.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The side menu, sign-in, settings and user info. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		// These static fields keep their values between tests in the same JVM, so they are reset
		// before each test.
		MyApplication.currentMP3 = null;
		MyApplication.isLogin = false;
		MyApplication.currentUser = null;
		TestAccount.signOut();
		InitCmmInterface.exitApp();
		host = new Host();
	}

	private void openMenu() throws Exception {
		// The swipe starts at x 5, inside the left edge zone that opens the menu.
		host.swipe(5, 300);
	}

	private void toggleByMenuButton() throws Exception {
		host.top().findViewById(R.id.ll_main_menu).performClick();
		host.settle();
	}

	@Test
	public void aSwipeFromTheLeftMarginOpensTheMenuAndToggleClosesIt() throws Exception {
		host.start();
		// A swipe starting at x 100 is outside the edge zone, so the menu stays closed.
		host.swipe(100, 310);
		assertFalse(host.texts().contains("设置"));
		openMenu();
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("登录", "注册", "设置", "MusicOfMy")));
		// 正在播放 is hidden while no local song has been played.
		assertFalse(host.texts().contains("正在播放"));
		toggleByMenuButton();
		assertFalse(host.texts().contains("设置"));
		toggleByMenuButton();
		host.tap("设置");
		assertTrue(host.top() instanceof SettingActivity);
	}

	@Test
	public void nowPlayingShowsOnlyWithALocalSongAndReopensItsPlayer() throws Exception {
		// Local songs are added before start, so 本地音乐 lists 晴天.
		host.addSongs();
		host.start();
		host.tap("我的");
		host.tap("本地音乐");
		host.tap("晴天");
		host.back();
		// Two back presses leave the player and the local list and return to the main screen.
		host.back();
		openMenu();
		host.tap("正在播放");
		assertTrue(host.top() instanceof PlayerActivity);
		// The player reopens with MSG 8, the song's title and its duration Host.SONG_MS.
		assertEquals(8, host.top().getIntent().getIntExtra("MSG", 0));
		assertEquals("晴天", host.top().getIntent().getStringExtra("title"));
		assertEquals(Host.SONG_MS, host.top().getIntent().getLongExtra("duration", 0));
	}

	@Test
	public void signInShowsTheAccountAndASecondTapOpensItsUserInfo() throws Exception {
		host.start();
		openMenu();
		host.tap("注册");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请通过短信注册"));
		// Confirming closes the registration dialog before sign-in is tried.
		host.tap("确认");
		// Offline the sign-in fails without accounts: nobody is signed in.
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is saved so the second sign-in can run online.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		host.tap("登录");
		assertFalse(MyApplication.isLogin);
		assertNull(MyApplication.currentUser);
		shadowOf(cm).setActiveNetworkInfo(network);
		host.tap("登录");
		assertTrue(MyApplication.isLogin);
		// After an online sign-in, the menu shows the account name in place of 登录.
		assertFalse(host.texts().contains("登录"));
		host.tap("musicofmy_user");
		assertTrue(host.top() instanceof UserInfoActivity);
		assertEquals("musicofmy_user", host.top().getIntent().getStringExtra("name"));
		// The third text on the user info screen carries the account's fields, including
		// accountName.
		assertTrue(host.texts().toString(), host.texts().get(2).contains("accountName=musicofmy_user"));
	}

	@Test
	public void settingsMeasureTheThreeCacheDirsAndClearEmptiesThem() throws Exception {
		Context app = host.app;
		File[] dirs = {app.getFilesDir(), new File(app.getCacheDir(), "img"), app.getExternalCacheDir()};
		for (File dir : dirs) {
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, "big"))) {
				// Each file is 1024 * 1024 bytes, so the three files sum to 3 MiB, shown as
				// 3.00MB.
				out.write(new byte[1024 * 1024]);
			}
		}
		host.start();
		openMenu();
		host.tap("设置");
		assertTrue(host.texts().toString(), host.texts().contains("3.00MB"));
		// The settings screen also shows the download folder under external storage.
		assertTrue(host.texts().contains(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MusicOfMy/download_music/"));
		host.tap("清除缓存");
		assertTrue(host.texts().contains("0KB"));
		// The toast reports the size removed, the same 3.00MB measured before.
		assertEquals("已清除缓存3.00MB", ShadowToast.getTextOfLatestToast());
		for (File dir : dirs) {
			assertFalse(dir.toString(), new File(dir, "big").exists());
		}
		host.tap("用户信息");
		assertTrue(host.top() instanceof UserInfoActivity);
	}

	@Test
	public void userInfoShowsTheStandInsAnswerWhenNotSignedIn() throws Exception {
		host.start();
		openMenu();
		host.tap("设置");
		host.tap("用户信息");
		assertEquals("用户信息", host.texts().get(1));
		// Without a signed-in user, the user info text reports 用户未登录.
		assertTrue(host.texts().get(2).contains("用户未登录"));
	}

	@Test
	public void theInitCheckWarnsOnlyAChinaMobileDeviceOfflineBeforeTheSdkIsReady() throws Exception {
		// The network is cleared before the first start and stays cleared for all three starts.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.start();
		// With no SIM operator set, an offline start shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		// With SIM operator 46000, the next offline start shows the network toast once.
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		host.start();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		// Once the SDK is initialised, a third offline start adds no toast, so the count stays at
		// 1.
		InitCmmInterface.initCmmEnv(host.app);
		host.start();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
