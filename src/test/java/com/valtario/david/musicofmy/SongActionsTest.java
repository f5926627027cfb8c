/*
 * Drives the app under Robolectric through a Host, opening the 咪咕新歌榜 chart from the 排行 tab before
 * each test. Each test then taps a song and one of its menu actions, and checks what follows:
 * broadcasts sent, the play service's foreground notification, alert dialogs, toasts, history rows
 * and downloaded files. TestOrders is cleared before and after every test, so only the download
 * test, which orders a song itself, sees a paid song. The helpers read these results from
 * Robolectric shadows.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cmsc.cmmusic.common.TestOrders;
import com.valtario.david.musicofmy.db.dao.HistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The song actions on a list (the chart page stands for all song lists, which
 * share the rules) and the online playback service with its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

	/**
	 * Action of the broadcasts that carry a preview's url; sent(PLAY) lists those urls in the
	 * order they were sent.
	 */
	private static final String PLAY = "com.david.musicofmy.music.play.broadcast";
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		TestOrders.clear();
		host.start();
		host.tap("排行");
		host.tap("咪咕新歌榜");
	}

	@After
	public void tearDown() {
		TestOrders.clear();
	}

	/** The url extras (or actions) of the broadcasts sent with this action. */
	private List<String> sent(String action) {
		// Each match adds its url extra when it has one, else the action name itself, so
		// broadcasts without a url can still be counted by list size.
		List<String> found = new ArrayList<>();
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent.hasExtra("url") ? intent.getStringExtra("url") : action);
			}
		}
		return found;
	}

	private String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert was ever shown or the latest one has been dismissed, which lets
		// a test assert that no dialog is open.
		return dialog != null && dialog.isShowing()
				? shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() : null;
	}

	/** Taps the song and the action, then waits (a download) until a toast comes. */
	private String act(String song, String action) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		host.tap(song);
		host.tap(action);
		// At most 20 settle rounds; comparing with the count taken before the taps tells a new
		// toast from an old one, and null results if none came in time.
		for (int i = 0; i < 20 && ShadowToast.shownToastCount() == toasts; i++) {
			host.settle();
		}
		return ShadowToast.shownToastCount() == toasts ? null : ShadowToast.getTextOfLatestToast();
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	@Test
	public void chartSongActionsPlayThePreviewsOnceIntoHistoryAndShowTheUnpaidAnswers() throws Exception {
		for (String preview : new String[]{"彩铃试听", "振铃试听", "全曲试听"}) {
			host.tap("童话");
			host.tap(preview);
		}
		String songs = Host.server() + "/media/songs/600045_";
		// The three previews of song 600045 give its crbt, ring and song urls in tap order, with
		// one PREPARE broadcast per preview.
		assertEquals(Arrays.asList(songs + "crbt.mp3", songs + "ring.mp3", songs + "song.mp3"), sent(PLAY));
		assertEquals(3, sent("com.musicofmy.action.PREPARE").size());
		assertEquals("光良 - 童话", shadowOf(host.playService).getLastForegroundNotification().tickerText);

		// Each pair is a menu action and the title of the alert it raises; with no order recorded,
		// every message is the not-ordered text.
		String[][] billing = {{"订购彩铃", "购买彩铃"}, {"赠送彩铃", "赠送彩铃"}, {"振铃下载", "振铃下载"}, {"全曲下载", "全曲下载"}};
		for (String[] action : billing) {
			host.tap("童话");
			host.tap(action[0]);
			assertEquals(action[1] + ": 未订购该歌曲", dialogText());
			host.tap("确认");
		}
		host.back();
		host.tap("我的");
		host.tap("播放历史");
		// Three previews of one song leave a single history row.
		assertEquals(Arrays.asList("返回", "播放历史", "搜索", "童话"), host.texts());
	}

	@Test
	public void notificationPauseButtonPausesAndResumesThePreview() throws Exception {
		host.tap("童话");
		host.tap("全曲试听");
		Notification notification = shadowOf(host.playService).getLastForegroundNotification();
		View bar = notification.contentView.apply(host.app, null);
		assertEquals("MusicOfMy", ((TextView) bar.findViewById(R.id.title)).getText().toString());
		assertEquals("光良 - 童话", ((TextView) bar.findViewById(R.id.text)).getText().toString());

		// Half a song plays, then a pause must hold back completion through a whole song's length;
		// after resuming, exactly one COMPLETION is sent.
		host.play(Host.SONG_MS / 2);
		bar.findViewById(R.id.iv_pauseing).performClick();
		host.play(Host.SONG_MS);
		assertEquals(0, sent("com.musicofmy.action.COMPLETION").size());
		bar.findViewById(R.id.iv_pauseing).performClick();
		host.play(Host.SONG_MS);
		assertEquals(1, sent("com.musicofmy.action.COMPLETION").size());
	}

	@Test
	public void aSongWithoutTheUrlAndOrdersOfflineAreRefusedWithAToast() throws Exception {
		// 棋子 is reached only after scrolling to the end; its preview has no url, so no PLAY
		// broadcast and no history row may follow.
		host.scrollToEnd();
		assertEquals("获取歌曲地址失败", act("棋子", "彩铃试听"));
		assertTrue(sent(PLAY).isEmpty());
		assertTrue(new HistoryDao(host.app).getMusicInfos().isEmpty());

		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ordering and gifting are refused with a toast before any billing
		// alert opens.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("网络连接异常", act("棋子", "订购彩铃"));
		assertEquals("网络连接异常", act("棋子", "赠送彩铃"));
		assertNull(dialogText());
	}

	@Test
	public void anOrderedSongDownloadsIntoExternalStorageAndAFailedDownloadToasts() throws Exception {
		// Marks 600045 as ordered so both downloads get a URL; tearDown clears it again.
		TestOrders.order("600045");
		File root = Environment.getExternalStorageDirectory();
		String full = act("童话", "全曲下载");
		// Saved names are digits, then 振铃 for a ring, then the song name, placed at the root of
		// external storage.
		assertTrue(full, full.matches("下载成功,保存路径:" + root.getAbsolutePath() + "/\\d+-童话\\.mp3"));
		String ring = act("童话", "振铃下载");
		assertTrue(ring, ring.matches("下载成功,保存路径:" + root.getAbsolutePath() + "/\\d+-振铃-童话\\.mp3"));
		long bytes = new File("stubs/media/placeholder.mp3").length();
		// The path is what follows the colon; each saved file must be as long as the served
		// placeholder.
		assertEquals(bytes, new File(full.substring(full.indexOf(':') + 1)).length());
		assertEquals(bytes, new File(ring.substring(ring.indexOf(':') + 1)).length());
		ProgressDialog progress = null;
		// Keeps the last ProgressDialog shown; it must have ended at 100 and be dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			progress = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : progress;
		}
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());

		// Storage that cannot be written (its root is a plain file): the download fails.
		delete(root);
		// Replacing the storage directory with a plain file makes the next download fail; the
		// finally block restores an empty directory.
		assertTrue(root.createNewFile());
		try {
			assertEquals("下载失败，请稍后重试", act("童话", "全曲下载"));
			assertFalse(progress.isShowing());
		} finally {
			assertTrue(root.delete() && root.mkdir());
		}
	}
}
