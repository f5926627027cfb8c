/*
 * Robolectric tests for the recommend tab, the singer tab, the singer list screen and the singer
 * detail page. Each test starts a fresh Host, moves through screens by tapping texts, and reads
 * screen texts, started intents and list counts. The singer page tests also scroll the song list
 * to its end and drag the swipe layout to load pages and refresh. Songs added to the static
 * MyApplication.TJ_item are cleared before each test.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.activitys.SingerDesActivity;
import com.valtario.david.musicofmy.activitys.SingerListActivity;
import com.valtario.david.musicofmy.activitys.SingleDesActivity;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.SingerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recommend tab, the singer tab, the singer list and the singer page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendSingerTest {

	/**
	 * The six tile labels in screen order, compared as one contiguous slice of the screen's texts.
	 */
	private static final List<String> TILES = Arrays.asList("华语歌曲", "新歌榜", "欧美歌曲", "音乐榜", "热门歌手", "金曲榜");

	@Before
	public void reset() {
		MyApplication.TJ_item.clear();
	}

	@Test
	public void recommendTabShowsTagsByCreationTimeAndTheEditorsSongsAndATileOpensItsSinger() throws Exception {
		MusicInfo song = new MusicInfo();
		song.setSongName("小编的歌");
		song.setSingerPicDir(Host.server() + "/media/pics/tj.png");
		// The song is added before start, and the assertion below shows the page built at start
		// includes it.
		MyApplication.TJ_item.add(song);
		Host host = new Host();
		host.start();
		List<String> texts = host.texts();
		// The slice starts at the first tile label, so the six texts after it must match TILES in
		// both order and adjacency.
		int first = texts.indexOf("华语歌曲");
		assertEquals(TILES, texts.subList(first, first + 6));
		assertTrue(texts.contains("小编的歌"));
		// Tile 5 is 热门歌手, whose intent in the next test opens SingerDesActivity for singer 267,
		// 张国荣.
		host.top().findViewById(R.id.item_type_img5).performClick();
		host.settle();
		assertTrue(host.top() instanceof SingerDesActivity);
		texts = host.texts();
		assertTrue(texts.containsAll(Arrays.asList("张国荣", "为你钟情")));
		// Opened from this tile, the page shows the singer and songs but not the English-name line
		// that the list path shows.
		assertFalse(texts.contains("英文名：Leslie Cheung"));
	}

	@Test
	public void eachRecommendTileStartsTheScreenOfRecommendAdapter() throws Exception {
		Host host = new Host();
		host.start();
		int[] icons = {R.id.item_type_img1, R.id.item_type_img2, R.id.item_type_img3, R.id.item_type_img4,
				R.id.item_type_img5, R.id.item_type_img6};
		// Each entry is the started class's simple name followed by the extras it carries, in the
		// key order of the loop below. For example, tile 1 gives type 2, typeName 华语歌曲 and sex 1.
		String[] expected = {"SingerListActivity 2 华语歌曲 1", "SingleDesActivity 114 咪咕新歌榜",
				"SingerListActivity 4 欧美歌曲 2", "SingleDesActivity 117 咪咕音乐榜", "SingerDesActivity 267 张国荣",
				"SingleDesActivity 113 咪咕金曲榜"};
		for (int i = 0; i < icons.length; i++) {
			host.top().findViewById(icons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			Intent intent = shadowOf(host.app).getNextStartedActivity();
			String name = intent.getComponent().getShortClassName();
			// Keeps the text after the last dot, the simple class name.
			String shown = name.substring(name.lastIndexOf('.') + 1);
			for (String key : new String[]{"type", "chartCode", "singerId", "typeName", "title", "sex"}) {
				if (intent.hasExtra(key)) {
					shown += " " + intent.getStringExtra(key);
				}
			}
			assertEquals(expected[i], shown);
		}
	}

	@Test
	public void singerTabShowsTheHotSingersAndOpensTheTappedOne() throws Exception {
		Host host = new Host();
		host.start();
		host.tap("歌手");
		LinearLayout hot = (LinearLayout) host.top().findViewById(R.id.ll_songer_container);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < hot.getChildCount(); i++) {
			names.add(((TextView) hot.getChildAt(i).findViewById(R.id.tv_singer_name)).getText().toString());
		}
		assertEquals(Arrays.asList("邓丽君", "张惠妹", "张国荣", "光良", "佐藤美咲"), names);
		// The second child is 张惠妹; its picture, not its name, is clicked.
		hot.getChildAt(1).findViewById(R.id.iv_singer_pic).performClick();
		host.settle();
		assertTrue(host.top() instanceof SingerDesActivity);
		assertTrue(host.texts().containsAll(Arrays.asList("张惠妹", "英文名：A-Mei", "国籍：中国台湾", "歌手地域：港台")));
	}

	@Test
	public void categoryRowsOpenTheSingerListWithTheirOwnTypeNameAndSex() throws Exception {
		Host host = new Host();
		host.start();
		host.tap("歌手");
		ListView rows = (ListView) host.top().findViewById(R.id.lv_songer);
		String[] sexes = {"2", "1", "3"};
		for (int n = 1; n <= 9; n++) {
			// Rows 1 to 9 are clicked with a null view and an id equal to the position.
			rows.performItemClick(null, n, n);
			Intent intent = shadowOf(host.app).getNextStartedActivity();
			assertEquals(SingerListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(rows.getItemAtPosition(n), intent.getStringExtra("typeName"));
			assertEquals(String.valueOf(n), intent.getStringExtra("type"));
			// Sex cycles 2, 1, 3 every three rows. Row 1 gives 2, row 5 gives (5 - 1) % 3 = 1, so
			// "1", and row 9 gives 3.
			assertEquals(sexes[(n - 1) % 3], intent.getStringExtra("sex"));
		}
	}

	@Test
	public void singerListShowsItsCategoryAndOpensTheTappedSinger() throws Exception {
		Host host = new Host();
		host.start();
		host.tap("歌手");
		host.tap("欧美女歌手");
		assertTrue(host.top() instanceof SingerListActivity);
		assertEquals(Arrays.asList("返回", "欧美女歌手", "搜索", "艾米莉·哈特", "萝拉·文森"), host.texts());
		host.tap("萝拉·文森");
		// The tapped singer travels as a Serializable extra; 萝拉·文森 has id 2002.
		SingerInfo singer = (SingerInfo) host.top().getIntent().getSerializableExtra("singer");
		assertEquals("2002", singer.getSingerId());
		assertTrue(host.texts().contains("英文名：Lora Vinson"));
	}

	@Test
	public void singerPageShowsTheHeaderAndThirtySongsAPageUntilTheLastAndRefreshes() throws Exception {
		Host host = new Host();
		host.start();
		host.tap("歌手");
		host.tap("华语男歌手");
		host.tap("张国荣");
		assertTrue(host.texts().containsAll(Arrays.asList("张国荣", "英文名：Leslie Cheung", "国籍：中国香港",
				"歌手地域：港台", "张国荣，华语男歌手。", "为你钟情")));
		// A short description shows no ll_point arrow; the 韩知远 test shows the long case.
		assertEquals(View.GONE, host.top().findViewById(R.id.ll_point).getVisibility());
		ListView songs = (ListView) host.top().findViewById(R.id.lv_songs);
		// 30 songs plus one extra row. That row stays after the footer is removed, so it is not
		// the loading footer.
		assertEquals(1 + 30, songs.getCount());
		// The first scroll to the end loads the last 4 songs (34 in all), and the second finds
		// nothing more. After that, the footer is removed.
		for (int i = 0; i < 2; i++) {
			songs.setSelection(songs.getCount() - 1);
			host.settle();
		}
		assertEquals(1 + 34, songs.getCount());
		assertEquals(0, songs.getFooterViewsCount());
		// The list returns to the top before the pull, because SwipeRefreshLayout starts a refresh
		// only when its child cannot scroll up.
		songs.setSelection(0);
		host.settle();
		pull(host.top().findViewById(R.id.swipe));
		host.settle();
		// Refreshing drops the later pages and leaves the first 30 songs again.
		assertEquals(1 + 30, songs.getCount());
	}

	@Test
	public void singerPageOfflineEndsTheRefreshAndTheLoadThenLoadsThatPageOnline() throws Exception {
		Host host = new Host();
		host.start();
		host.tap("歌手");
		host.tap("华语男歌手");
		host.tap("张国荣");
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored halfway through the test.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.top().findViewById(R.id.swipe);
		pull(swipe);
		host.settle();
		// An offline refresh ends at once instead of leaving the spinner running.
		assertFalse(swipe.isRefreshing());
		host.scrollToEnd();
		// Reaching the end offline shows the network toast instead of loading.
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// Once back online, two scrolls load the page that failed and then find no more, ending at
		// 1 + 34.
		host.scrollToEnd();
		host.scrollToEnd();
		assertEquals(1 + 34, ((ListView) host.top().findViewById(R.id.lv_songs)).getCount());
	}

	@Test
	public void singerPageCutsALongDescriptionToggledByTheArrowAndShowsNoDataWithoutAnId() throws Exception {
		Host host = new Host();
		host.start();
		host.tap("歌手");
		host.tap("华语男歌手");
		host.tap("韩知远");
		String full = ((SingerInfo) host.top().getIntent().getSerializableExtra("singer")).getDescription();
		TextView des = (TextView) host.top().findViewById(R.id.tv_singer_des);
		// The long description is cut to its first 200 characters plus "...".
		assertEquals(full.substring(0, 200) + "...", des.getText().toString());
		// Each click on the arrow switches between the full text and the cut text.
		host.top().findViewById(R.id.ll_point).performClick();
		assertEquals(full, des.getText().toString());
		host.top().findViewById(R.id.ll_point).performClick();
		assertEquals(full.substring(0, 200) + "...", des.getText().toString());

		// An intent with a title but no singer extra makes the page show 数据获取失败.
		host.launch(new Intent(host.app, SingerDesActivity.class).putExtra("title", "歌手"));
		host.settle();
		assertTrue(host.texts().contains("数据获取失败"));
	}

	@Test
	public void offlineTheRecommendTabAndSingerListShowTheErrorPageAndTheSingerTabToasts() throws Exception {
		Host host = new Host();
		// The network is cleared before start, so the recommend tab's first load already fails.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.start();
		assertTrue(host.texts().contains("数据获取失败"));
		assertFalse(host.texts().contains("华语歌曲"));
		host.tap("歌手");
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		host.tap("华语男歌手");
		// The singer list shows its title bar, the error text and a 重新加载 button.
		assertEquals(Arrays.asList("返回", "华语男歌手", "搜索", "数据获取失败", "重新加载"), host.texts());
	}

	/** A finger dragged down the list from its top: SwipeRefreshLayout's pull to refresh. */
	private static void pull(View swipe) {
		// All events share down time t; each event's time grows with its y value.
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Eighteen moves from y 60 to 400 in steps of 20, a 350 px downward drag.
		for (int y = 60; y <= 400; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Lifting at y 400 after 500 ms ends the drag, and the layout then decides whether to
		// refresh.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
