/*
 * Drives the app under Robolectric through a Host helper, tapping on-screen texts to walk the
 * charts tab, a chart's song page with paging and its row popup, a singer's albums and an album
 * page. The network goes off and on by swapping the shadowed ConnectivityManager's active
 * NetworkInfo, and StubData.unreachable makes queries fail. Song counts subtract one from the
 * adapter count for the list's single header view.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.activitys.AlbumActivity;
import com.valtario.david.musicofmy.activitys.AlbumDesActivity;
import com.valtario.david.musicofmy.activitys.SingerDesActivity;
import com.valtario.david.musicofmy.activitys.SingleDesActivity;
import com.valtario.david.musicofmy.db.dao.ChartInfoDao;
import com.valtario.david.musicofmy.db.dao.MusicInfoDao;
import com.valtario.david.musicofmy.db.dao.MyMusicInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubdata.StubData;

/** The top charts tab, the chart page with its row popup, albums and the album page. */
@RunWith(RobolectricTestRunner.class)
public class ChartsAlbumsTest {

	private Host host;
	/**
	 * The active network captured in setUp, put back by online(true) after online(false) cleared
	 * it.
	 */
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.start();
		network = connectivity().getActiveNetworkInfo();
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void online(boolean on) {
		// Passing null leaves no active network, which the app treats as offline; the tests then
		// expect the network-error toast or page.
		shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
	}

	@After
	public void tearDown() {
		// Reset after each test, so an assertion failing between setting and clearing the flag
		// does not carry failures into the next test.
		StubData.unreachable = false;
	}

	private boolean refreshing() {
		return ((SwipeRefreshLayout) host.top().findViewById(R.id.swipe)).isRefreshing();
	}

	private ListView songs() {
		return (ListView) host.top().findViewById(R.id.lv_single_des);
	}

	/** Pulls the list down from its top, as a finger does to refresh. */
	private void pull() throws Exception {
		View swipe = host.top().findViewById(R.id.swipe);
		// A down near the top, two moves down to the layout's full height, then an up form the
		// refresh drag; settle lets the resulting work finish.
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 60, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, swipe.getHeight(), 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, swipe.getHeight(), 0));
		host.settle();
	}

	/** Waits for the chart page's worker thread to store its first page in MusicInfo.db. */
	private List<MusicInfo> cached(String chartCode, int rows) throws Exception {
		List<MusicInfo> found = new MusicInfoDao(host.app).getMusicInfos(chartCode);
		// Polls up to 100 times 20 ms apart, about two seconds, then returns what it has, so
		// callers still assert the count.
		for (int i = 0; i < 100 && found.size() < rows; i++) {
			Thread.sleep(20);
			found = new MusicInfoDao(host.app).getMusicInfos(chartCode);
		}
		return found;
	}

	@Test
	public void chartsTabShowsTheServicesChartsAndThenReadsThemFromTheDatabase() throws Exception {
		host.tap("排行");
		ListView charts = (ListView) host.top().findViewById(R.id.lv_topmusic);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < charts.getCount(); i++) {
			shown.add(((ChartInfo) charts.getItemAtPosition(i)).getChartName());
		}
		assertEquals("[咪咕金曲榜, 咪咕新歌榜, 咪咕彩铃榜, 咪咕音乐榜]", shown.toString());
		assertTrue(host.texts().containsAll(Arrays.asList("咪咕金曲榜", "咪咕新歌榜")));
		View first = charts.getChildAt(0);
		assertEquals(R.drawable.jinqu,
				shadowOf(first.findViewById(R.id.iv_top_pic).getBackground()).getCreatedFromResId());
		List<String> stored = new ArrayList<>();
		for (ChartInfo chart : new ChartInfoDao(host.app).getChartInfos()) {
			stored.add(chart.getChartCode() + " " + chart.getChartName());
		}
		// The stored list pairs each name with its chart code in the same order; the second
		// chart's code 114 is the chartCode extra checked below.
		assertEquals("[113 咪咕金曲榜, 114 咪咕新歌榜, 118 咪咕彩铃榜, 117 咪咕音乐榜]", stored.toString());

		// The next start reads them from ChartInfo.db: offline, where the service answers nothing.
		online(false);
		host.start();
		host.tap("排行");
		host.tap("咪咕新歌榜");
		assertTrue(host.top() instanceof SingleDesActivity);
		assertEquals("114", host.top().getIntent().getStringExtra("chartCode"));
		assertEquals("咪咕新歌榜", host.top().getIntent().getStringExtra("title"));
	}

	@Test
	public void chartPageListsItsSongsPageByPageAndItsRowPopupActs() throws Exception {
		host.tap("排行");
		host.tap("咪咕金曲榜");
		ListView list = songs();
		// The single header view is left out by subtracting one, so the first page holds 30 songs.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(30, list.getAdapter().getCount() - 1);
		// After the title and search texts, each row reads index, song name, singer and its more
		// button.
		assertEquals(Arrays.asList("咪咕金曲榜", "搜索", "1", "为你钟情", "张国荣", "更多", "2"),
				host.texts().subList(1, 8));
		assertNotNull(((ImageView) host.top().findViewById(R.id.iv_single_pic)).getDrawable());
		assertEquals(host.app.getResources().getColor(R.color.single_block_first),
				((ColorDrawable) list.getChildAt(1).findViewById(R.id.tv_single_index).getBackground()).getColor());
		// After two scrolls to the end the list holds 35 songs, 30 from the first page and 5 more.
		host.scrollToEnd();
		host.scrollToEnd();
		assertEquals(35, list.getAdapter().getCount() - 1);
		assertTrue(host.texts().contains("相爱后动物感伤"));

		// Back at the top, so the more button tapped belongs to the first row, whose song is then
		// the one liked.
		list.setSelection(0);
		host.settle();
		host.tap("更多");
		// The popup lists exactly three actions, the first named after the row's singer.
		assertEquals("[张国荣的热门歌曲, 添加到喜欢, 查看专辑]", host.texts().toString());
		host.tap("添加到喜欢");
		assertEquals("添加到喜欢成功", ShadowToast.getTextOfLatestToast());
		List<MusicInfo> liked = new MyMusicInfoDao(host.app).getMyMusicInfos();
		assertEquals(1, liked.size());
		assertEquals("为你钟情", liked.get(0).getSongName());

		host.tap("更多");
		host.tap("张国荣的热门歌曲");
		assertTrue(host.top() instanceof SingerDesActivity);
		// The singer id 267 comes from the tapped row and opens that singer's page with its hot
		// songs.
		assertEquals("267", host.top().getIntent().getStringExtra("singerId"));
		assertEquals("张国荣的热门歌曲", host.top().getIntent().getStringExtra("title"));
		assertTrue(host.texts().contains("风继续吹"));
	}

	@Test
	public void albumsOfTheSingerOpenTheAlbumPageWithItsSongsAndPrices() throws Exception {
		host.tap("排行");
		host.tap("咪咕金曲榜");
		host.tap("更多");
		host.tap("查看专辑");
		Intent albums = host.top().getIntent();
		assertTrue(host.top() instanceof AlbumActivity);
		assertEquals("267", albums.getStringExtra("singerId"));
		assertTrue(host.texts().containsAll(Arrays.asList("张国荣的专辑", "为你钟情", "Summer Romance", "宠爱", "大热",
				"张国荣的专辑《宠爱》，收录《追》、《红》等9首歌曲。")));

		host.tap("宠爱");
		Intent album = host.top().getIntent();
		assertTrue(host.top() instanceof AlbumDesActivity);
		assertEquals("26703", album.getStringExtra("albumId"));
		assertEquals("宠爱", album.getStringExtra("title"));
		// Only the picture address's ending is checked, leaving the part before it free.
		assertTrue(album.getStringExtra("albumpic").endsWith("/media/pics/album_26703.png"));
		assertEquals(9, songs().getAdapter().getCount() - 1);
		assertNotNull(((ImageView) host.top().findViewById(R.id.iv_single_pic)).getDrawable());
		// Album rows show the ringtone price line under the singer, where chart rows show the more
		// button.
		assertEquals(Arrays.asList("宠爱", "搜索", "追", "张国荣", "彩铃价格：2元/首", "红"), host.texts().subList(1, 7));

		// A pull asks again; the header picture stays one.
		pull();
		assertEquals(1, songs().getHeaderViewsCount());
		assertEquals(9, songs().getAdapter().getCount() - 1);

		// The playing row shows its flag: pause while it plays, play once it ended, pause for the next.
		host.tap("追");
		host.tap("彩铃试听");
		assertEquals(R.drawable.minibar_btn_pause, flag("追"));
		host.play(Host.SONG_MS);
		assertEquals(R.drawable.minibar_btn_play, flag("追"));
		host.tap("红");
		host.tap("彩铃试听");
		// Starting another song hides the previous row's flag entirely, so flag returns 0 for it.
		assertEquals(0, flag("追"));
		assertEquals(R.drawable.minibar_btn_pause, flag("红"));
	}

	/** The picture of the song row's play/pause flag, 0 while the flag is hidden. */
	private int flag(String song) {
		View row = Host.find(songs(), song);
		// Climbs from the matched text view to the list's direct child, the whole row, before
		// looking up the flag.
		while (row.getParent() != songs()) {
			row = (View) row.getParent();
		}
		ViewGroup flag = (ViewGroup) row.findViewById(R.id.ll_tag_flag);
		// isShown also checks the ancestors' visibility, so a hidden flag container reads as 0
		// whatever its picture.
		return flag.isShown() ? shadowOf(flag.getChildAt(0).getBackground()).getCreatedFromResId() : 0;
	}

	@Test
	public void chartPageReadsItsCacheFirstThenRefreshesAndPagesFromTheService() throws Exception {
		host.tap("排行");
		host.tap("咪咕金曲榜");
		// The first visit, made online, fills MusicInfo.db with the first 30 songs of chart 113.
		List<MusicInfo> cached = cached("113", 30);
		assertEquals(30, cached.size());
		assertEquals("为你钟情", cached.get(0).getSongName());
		host.back();

		online(false);
		// Offline, the page still shows the 30 cached songs, and a pull only brings the
		// network-error toast.
		host.tap("咪咕金曲榜");
		assertEquals(30, songs().getAdapter().getCount() - 1);
		assertEquals("为你钟情", host.texts().get(4));
		pull();
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());

		online(true);
		// Online again, a pull brings a fresh first page of 30 without adding a header, and paging
		// reaches 35 as before.
		pull();
		assertEquals(1, songs().getHeaderViewsCount());
		assertEquals(30, songs().getAdapter().getCount() - 1);
		host.scrollToEnd();
		host.scrollToEnd();
		assertEquals(35, songs().getAdapter().getCount() - 1);
		assertEquals("相爱后动物感伤", host.texts().get(host.texts().size() - 3));
	}

	@Test
	public void chartPageOfflineEndsTheRefreshAndTheLoadThenLoadsThatPageAndAnEmptyChartShowsNoRows() throws Exception {
		host.tap("排行");
		host.tap("咪咕金曲榜");
		online(false);
		pull();
		// An offline pull must end the refresh indicator rather than leave it running.
		assertFalse(refreshing());
		// An offline load-more shows the network-error toast; once online, two more scrolls still
		// reach 35, so the failed attempt does not block later loads.
		host.scrollToEnd();
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		online(true);
		host.scrollToEnd();
		host.scrollToEnd();
		assertEquals(35, songs().getAdapter().getCount() - 1);

		// Chart 119 opened directly with a title answers no songs, so only the header remains and
		// the count is 0.
		host.launch(new Intent(host.app, SingleDesActivity.class).putExtra("chartCode", "119").putExtra("title", "空榜"));
		host.settle();
		assertEquals(0, songs().getAdapter().getCount() - 1);
	}

	@Test
	public void failedQueriesOfTheChartAndAlbumPagesShowTheErrorPageUntilARetryBringsTheList() throws Exception {
		host.tap("排行");
		// With queries failing, the chart page shows its error page, and a first retry while still
		// failing keeps the data-error text on screen.
		StubData.unreachable = true;
		host.tap("咪咕金曲榜");
		host.tap("重新加载");
		assertTrue(host.texts().contains("数据获取失败"));
		StubData.unreachable = false;
		// Once queries work again, a retry hides the error page and shows the first 30 songs.
		host.tap("重新加载");
		assertFalse(host.texts().contains("数据获取失败"));
		assertEquals(30, songs().getAdapter().getCount() - 1);

		host.tap("更多");
		host.tap("查看专辑");
		StubData.unreachable = true;
		host.tap("宠爱");
		host.tap("重新加载");
		// On the album's error page a pull also has to stop refreshing.
		pull();
		assertFalse(refreshing());
		StubData.unreachable = false;
		host.tap("重新加载");
		assertFalse(host.texts().contains("数据获取失败"));
		assertEquals(9, songs().getAdapter().getCount() - 1);
	}

	@Test
	public void anAlbumPageLeftWithoutItsListLetsAChartSongPlayLater() throws Exception {
		host.tap("排行");
		host.tap("咪咕金曲榜");
		host.tap("更多");
		host.tap("查看专辑");
		// An album page left before its list ever loaded must not keep a later chart song from
		// playing; the foreground notification's ticker reads singer - song.
		online(false);
		host.tap("宠爱");
		online(true);
		host.back();
		host.back();
		host.tap("为你钟情");
		host.tap("彩铃试听");
		assertEquals("张国荣 - 为你钟情", shadowOf(host.playService).getLastForegroundNotification().tickerText);
	}

	@Test
	public void offlineTheChartsTabAndTheAlbumsShowTheirErrorPages() throws Exception {
		online(false);
		host.tap("排行");
		assertTrue(host.texts().containsAll(Arrays.asList("网络异常，请检查网络", "重新加载")));
		// The offline failure stores no charts in ChartInfo.db.
		assertEquals(0, new ChartInfoDao(host.app).getChartInfos().size());

		// Online again, 重新加载 queries the charts in place of the error page.
		online(true);
		host.tap("重新加载");
		assertTrue(host.texts().containsAll(Arrays.asList("咪咕金曲榜", "咪咕新歌榜")));
		assertFalse(host.texts().contains("网络异常，请检查网络"));
		// The retry both shows and stores all four charts.
		assertEquals(4, new ChartInfoDao(host.app).getChartInfos().size());

		// A new start; the albums' null answer shows the data error page.
		host.start();
		host.tap("排行");
		host.tap("咪咕金曲榜");
		host.tap("更多");
		// Going offline only after the popup opens means the albums page itself opens offline, and
		// it shows the data-error text rather than the network text checked earlier.
		online(false);
		host.tap("查看专辑");
		assertTrue(host.top() instanceof AlbumActivity);
		assertTrue(host.texts().containsAll(Arrays.asList("数据获取失败", "重新加载")));
	}
}
