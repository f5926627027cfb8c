/*
 * Robolectric tests for the 我的 tab. They seed the app's like and history tables through its DAOs
 * before starting, then open each tile's screen from the tab. They check the listed texts, the
 * confirm dialogs, the play broadcasts and the ringback result dialog. Ringback orders are kept by
 * TestOrders, which each test clears first. Offline cases come from clearing the active network in
 * the ConnectivityManager shadow.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cmsc.cmmusic.common.TestOrders;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.activitys.MyRingActivity;
import com.valtario.david.musicofmy.db.dao.HistoryDao;
import com.valtario.david.musicofmy.db.dao.MyMusicInfoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 我的 tab, my likes, play history and the ringback box. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	private Host host;
	private String server;

	@Before
	public void setUp() throws Exception {
		// TestOrders is reached through static calls, so an order placed by one test would
		// otherwise remain for the next.
		TestOrders.clear();
		host = new Host();
		// This base URL builds the media URLs stored with each song, so the URLs the app
		// broadcasts can be compared exactly.
		server = Host.server();
	}

	/** A song of the stand-in's catalog as the app stores it (name, singer, picture, listen URLs). */
	private String[] song(String id, String name) {
		// Returns the 16 values in the order both DAOs' add methods take them. Index 0 is the id,
		// 4 the song name, 5 the singer, 9 and 10 the picture URLs, 11 to 13 the crbt, ring and
		// full song URLs, and 14 the lyric URL. For id 600001 the ringback URL is server +
		// /media/songs/600001_crbt.mp3.
		String songs = server + "/media/songs/" + id;
		return new String[]{id, "1", "2027-12-31", "200", name, "张国荣", "267", "2027-12-31", "2027-12-31",
				server + "/media/pics/album_26701.jpg", server + "/media/pics/singer_267.png",
				songs + "_crbt.mp3", songs + "_ring.mp3", songs + "_song.mp3", server + "/media/lrc/" + id + ".lrc", "0"};
	}

	/**
	 * Stores the song in the likes table through MyMusicInfoDao.
	 */
	private void like(String id, String name) {
		String[] s = song(id, name);
		new MyMusicInfoDao(host.app).add(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11],
				s[12], s[13], s[14], s[15]);
	}

	/**
	 * Stores the song in the play-history table through HistoryDao.
	 */
	private void played(String id, String name) {
		String[] s = song(id, name);
		new HistoryDao(host.app).add(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11],
				s[12], s[13], s[14], s[15]);
	}

	/**
	 * Reads the song names back in the order HistoryDao returns them.
	 */
	private List<String> history() {
		List<String> names = new ArrayList<>();
		for (MusicInfo info : new HistoryDao(host.app).getMusicInfos()) {
			names.add(info.getSongName());
		}
		return names;
	}

	@Test
	public void theFourTilesOpenTheirScreens() throws Exception {
		host.start();
		host.tap("我的");
		// Each pair holds a tile label and the simple class name of the activity expected on top
		// after tapping it.
		String[][] tiles = {{"本地音乐", "LocalSongActivity2"}, {"我喜欢", "MyLikeMusicActivity"},
				{"播放历史", "HistoryActivity"}, {"我的彩铃", "MyRingActivity"}};
		for (String[] tile : tiles) {
			host.tap(tile[0]);
			assertEquals(tile[1], host.top().getClass().getSimpleName());
			// Going back returns to the main screen, so the next tile label can be found again.
			host.back();
		}
	}

	@Test
	public void myLikesListTheStoredSongsInOrderAndPlayOne() throws Exception {
		// 600002 is stored first, and the list below shows it first, so rows follow insertion
		// order.
		like("600002", "风继续吹");
		like("600001", "为你钟情");
		host.start();
		host.tap("我的");
		host.tap("我喜欢");
		// The first three texts come from the screen's title bar (返回, title, 搜索); the song rows
		// follow.
		assertEquals(Arrays.asList("返回", "我喜欢", "搜索", "风继续吹", "为你钟情"), host.texts());
		host.tap("为你钟情");
		// Choosing 彩铃试听 both writes the song to history and broadcasts a play request for its
		// ringback (_crbt) URL.
		host.tap("彩铃试听");
		assertEquals(Arrays.asList("为你钟情"), history());
		List<String> played = new ArrayList<>();
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			// Only play broadcasts are kept, so other intents sent to the application don't affect
			// the list.
			if ("com.david.musicofmy.music.play.broadcast".equals(intent.getAction())) {
				played.add(intent.getStringExtra("url"));
			}
		}
		assertEquals(Arrays.asList(server + "/media/songs/600001_crbt.mp3"), played);
	}

	@Test
	public void aLongPressOnAHistoryRowAsksThenDeletesItAndRefreshes() throws Exception {
		played("600001", "为你钟情");
		played("600002", "风继续吹");
		host.start();
		host.tap("我的");
		host.tap("播放历史");
		assertEquals(Arrays.asList("返回", "播放历史", "搜索", "为你钟情", "风继续吹"), host.texts());
		host.longPress("为你钟情");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要删除这条播放记录吗?", shadowOf(dialog).getMessage().toString());
		// Confirming deletes the database row and refreshes the list, so both the screen and
		// history() lose the row.
		host.tap("确定");
		assertEquals(Arrays.asList("返回", "播放历史", "搜索", "风继续吹"), host.texts());
		assertEquals(Arrays.asList("风继续吹"), history());

		// a finger held on the row and lifted: the delete question only, no song actions on release
		ListView list = (ListView) host.top().findViewById(R.id.lv_my_like);
		View row = list.getChildAt(0);
		// The touch point is the centre of the first remaining row, in the list's coordinates.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger is held for 1000 ms, longer than the platform long-press timeout, before it
		// is lifted.
		host.play(1000);
		// The up event keeps down time t, so it ends the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
		assertTrue(host.texts().contains("确认要删除这条播放记录吗?"));
		// 请选择 is the title of the song-action dialog. Its absence shows that lifting the finger
		// after a long press did not also count as a tap.
		assertFalse(host.texts().contains("请选择"));
	}

	@Test
	public void theRingbackBoxShowsTheOrderedSongsInTheResultDialog() throws Exception {
		// One ordered song, so the box reports 共 1 首 and one line naming 为你钟情 by 张国荣 with id
		// 600001.
		TestOrders.order("600001");
		host.start();
		host.tap("我的");
		host.tap("我的彩铃");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("结果", shadowOf(dialog).getTitle().toString());
		String box = shadowOf(dialog).getMessage().toString();
		// The whole message is passed as the failure text, so a mismatch shows what the box held.
		assertTrue(box, box.contains("共 1 首") && box.contains("为你钟情 - 张国荣 (600001"));
	}

	@Test
	public void leavingTheRingbackBoxBeforeItArrivesShowsNoDialog() throws Exception {
		TestOrders.order("600001");
		host.start();
		host.tap("我的");
		// The tile's label is found and the loop walks up its parents until it reaches a clickable
		// view, because the label itself need not take clicks.
		View tile = Host.find(host.screen(), "我的彩铃");
		while (!tile.isClickable()) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		// the screen is created, its query under way, and left before the box comes back
		Robolectric.buildActivity(MyRingActivity.class, shadowOf(host.app).getNextStartedActivity()).create().get().finish();
		host.settle();
		// A result arriving for a finished screen opens no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void emptyListsShowTheirPagesAndTheBoxOfflineOnlyWarns() throws Exception {
		host.start();
		host.tap("我的");
		host.tap("我喜欢");
		assertTrue(host.texts().contains("暂无喜欢的歌曲"));
		// An empty page has no lv_my_like list at all, not an empty list.
		assertNull(host.top().findViewById(R.id.lv_my_like));
		host.back();
		host.tap("播放历史");
		assertTrue(host.texts().contains("暂无数据"));
		assertNull(host.top().findViewById(R.id.lv_my_like));
		host.back();
		// The network is cleared only after both lists were checked, so only the ringback box runs
		// offline.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.tap("我的彩铃");
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		// Offline, the box shows a toast and never opens the result dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
