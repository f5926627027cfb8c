/*
 * Robolectric tests for the 校园秀 tab. setUp clears MyApplication.currentMusic and starts the main
 * screen; each test then opens the tab and works on rows of the lv_school_singer list. Playing is
 * checked through the play broadcast, the play service's foreground notification and currentMusic.
 * A download ends asynchronously, so act polls until a new toast appears and returns its text.
 * Rows are edited in place through row() to steer a download to a bad name or a missing URL.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.SchoolShow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The 校园秀 tab lists the SchoolShow rows; a row plays or downloads its song. */
@RunWith(RobolectricTestRunner.class)
public class SchoolShowTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		MyApplication.currentMusic = null;
		host.start();
	}

	/** Taps the row and the action, then waits (a download) until a toast comes. */
	private String act(String row, String action) throws Exception {
		// A new toast is detected by a change in count, not in text, because the same text can
		// appear twice in a row.
		int toasts = ShadowToast.shownToastCount();
		host.tap(row);
		host.tap(action);
		// At most 20 settle rounds; if no toast comes, act returns null, so the assertion fails
		// instead of waiting forever.
		for (int i = 0; i < 20 && ShadowToast.shownToastCount() == toasts; i++) {
			host.settle();
		}
		return ShadowToast.shownToastCount() == toasts ? null : ShadowToast.getTextOfLatestToast();
	}

	private SchoolShow row(int position) {
		return (SchoolShow) ((ListView) host.top().findViewById(R.id.lv_school_singer)).getItemAtPosition(position);
	}

	@Test
	public void theTabListsTheShowsAndARowPlaysAndDownloadsItsSong() throws Exception {
		host.tap("校园秀");
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("上传我的作品",
				"夏天的操场", "歌手：小鹿同学", "毕业那天", "歌手：阿凯", "图书馆的窗", "歌手：林同学", "晚自习", "歌手：舒舒")));

		host.tap("夏天的操场");
		host.tap("播放歌曲");
		// The first broadcast the application sent is the play request for the row's song URL.
		Intent play = shadowOf(host.app).getBroadcastIntents().get(0);
		assertEquals("com.david.musicofmy.music.play.broadcast", play.getAction());
		assertEquals(Host.server() + "/media/songs/school_1.mp3", play.getStringExtra("url"));
		assertEquals("小鹿同学 - 夏天的操场", shadowOf(host.playService).getLastForegroundNotification().tickerText);
		assertEquals("夏天的操场", MyApplication.currentMusic.getSongName());

		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String toast = act("毕业那天", "下载歌曲");
		// The saved name is digits, a hyphen, the song name and .mp3 under the external storage
		// root. A regex is used because the digits vary.
		assertTrue(toast, toast.matches("下载成功,保存路径:" + root + "/\\d+-毕业那天\\.mp3"));
		// The path after the colon holds a file as long as the placeholder the server sends.
		assertEquals(new File("stubs/media/placeholder.mp3").length(),
				new File(toast.substring(toast.indexOf(':') + 1)).length());
		// The progress dialog is closed once the download succeeds.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aNameLeavingTheStorageRootAndAFailedDownloadAreRefused() throws Exception {
		host.tap("校园秀");
		File outside = new File(Environment.getExternalStorageDirectory().getParentFile(), "escape.mp3");
		// The server's hit count for school_1 is read before the attempt. An unchanged count
		// afterwards shows the refused name made no request.
		int hits = Host.hits.getOrDefault("/media/songs/school_1.mp3", 0);
		// Joined under the storage root, this name would lead two directories up, to escape.mp3
		// beside the root.
		row(0).setSongName("x/../../escape");
		assertEquals("下载失败，请稍后重试", act("夏天的操场", "下载歌曲"));
		assertFalse(outside.exists());
		assertEquals(hits, (int) Host.hits.getOrDefault("/media/songs/school_1.mp3", 0));

		// The server has no such song (404).
		row(1).setSongUrl(Host.server() + "/media/songs/school_2.wav");
		// The .wav URL is missing on the server, so the download fails with the same toast and its
		// dialog is closed.
		assertEquals("下载失败，请稍后重试", act("毕业那天", "下载歌曲"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aQueryErrorToasts() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cleared before the tab opens, so its first query fails.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		host.tap("校园秀");
		assertEquals("获取歌曲失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(host.texts().contains("夏天的操场"));
	}
}
