/*
 * Robolectric tests of the search screen, which setUp opens from the main screen's 搜索 button.
 * search() types a key into et_key and taps 搜索 again. Results fill gv_search 30 at a time, and
 * searched keys are kept in preferences under history_key as a comma-separated string that the
 * screen lists when reopened. The tests check the 共 N 条 count line, paging by scrolling to the
 * end, history dedupe and clearing, repeated taps, empty keys and offline errors.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.activitys.SearchActivity;
import com.valtario.david.musicofmy.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Search with its history and paging, opened by the main screen's 搜索 button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.start();
		host.tap("搜索");
	}

	private void search(String key) throws Exception {
		((EditText) host.top().findViewById(R.id.et_key)).setText(key);
		// On this screen 搜索 is also the search button's label.
		host.tap("搜索");
	}

	private GridView results() {
		return (GridView) host.top().findViewById(R.id.gv_search);
	}

	private String history() {
		return PreferencesUtils.getString(host.app, "history_key", "");
	}

	@Test
	public void searchFromTheMainScreenShowsTheMatchesPageByPage() throws Exception {
		assertTrue(host.top() instanceof SearchActivity);
		search("张");
		// The first five texts belong to the screen's controls. Texts 5 to 9 are the count line
		// and then song and singer pairs.
		assertEquals(Arrays.asList("共 44 条", "为你钟情", "张国荣", "风继续吹", "张国荣"), host.texts().subList(5, 10));
		assertEquals(30, results().getCount());
		assertEquals("张", history());

		// The first scroll adds the remaining 14 results for 44; the second finds none and leaves
		// 44.
		host.scrollToEnd();
		assertEquals(44, results().getCount());
		host.scrollToEnd();
		assertEquals(44, results().getCount());
		// Position 30 is the first result of the second page.
		assertEquals("路过蜻蜓", ((MusicInfo) results().getItemAtPosition(30)).getSongName());

		results().setSelection(0);
		host.settle();
		host.tap("为你钟情");
		// Tapping a result opens the 请选择 dialog with its four actions.
		assertEquals(Arrays.asList("请选择", "购买彩铃", "赠送彩铃", "下载振铃", "下载音乐"), host.texts());
	}

	@Test
	public void historyKeepsEachKeyOnceAndATappedKeySearchesFromItsFirstPage() throws Exception {
		search("张");
		host.scrollToEnd();
		assertEquals(44, results().getCount());
		// A new key replaces the 44 earlier results with its own first page of 30.
		search("国荣");
		assertEquals("共 34 条", host.texts().get(5));
		assertEquals(30, results().getCount());
		assertEquals("为你钟情", host.texts().get(6));
		search(" 张 ");
		// " 张 " is trimmed to a key already stored, so history stays "张,国荣", oldest first.
		assertEquals("张,国荣", history());

		host.back();
		host.tap("搜索");
		assertTrue(host.texts().containsAll(Arrays.asList("清除", "张", "国荣")));
		// A tapped history key runs its search and hides the history list, so 清除 disappears.
		host.tap("国荣");
		assertEquals("共 34 条", host.texts().get(5));
		assertFalse(host.texts().contains("清除"));

		host.back();
		host.tap("搜索");
		// Clearing empties the stored string and removes the keys from the screen.
		host.tap("清除");
		assertEquals("", history());
		assertFalse(host.texts().contains("国荣"));
		host.back();
		host.tap("搜索");
		// After clearing, the reopened screen shows only its controls and the 搜索历史 heading.
		assertEquals(Arrays.asList("返回", "搜索", "搜索", "搜索历史"), host.texts());
	}

	@Test
	public void aSecondTapBeforeTheAnswerAndAKeyWithoutMatchesShowTheirOwnResults() throws Exception {
		((EditText) host.top().findViewById(R.id.et_key)).setText("张");
		View button = host.top().findViewById(R.id.ll_search);
		button.performClick();
		// Two clicks before any answer arrives still leave a single first page of 30, not doubled
		// results.
		button.performClick();
		host.settle();
		assertEquals("共 44 条", host.texts().get(5));
		assertEquals(30, results().getCount());

		search("xyz");
		// A key with no matches shows 共 0 条 and an empty grid.
		assertEquals(Arrays.asList("返回", "搜索", "xyz", "搜索", "搜索历史", "共 0 条"), host.texts());
		assertEquals(0, results().getCount());
	}

	@Test
	public void anEmptyKeySearchesNothingAndOfflineTheSearchShowsTheErrorPage() throws Exception {
		search("   ");
		assertEquals(Arrays.asList("返回", "搜索", "   ", "搜索", "搜索历史"), host.texts());
		// A blank key sends no search, so the grid never gets an adapter.
		assertNull(results().getAdapter());

		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		search("张");
		assertTrue(host.texts().containsAll(Arrays.asList("数据获取失败", "重新加载")));
		// Once the error page shows, the loading text is gone and the grid still has no adapter.
		assertFalse(host.texts().contains("加载中..."));
		assertNull(results().getAdapter());
	}
}
