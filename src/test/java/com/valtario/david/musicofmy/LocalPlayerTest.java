/*
 * Drives the app the way a user would, through Host. Songs are put into the media library, the
 * first start scans them into LocalMusic.db, and taps lead 我的 → 本地音乐 → a song into PlayerActivity
 * and its service. Time passes through host.play, which idles the main looper so the shadow
 * MediaPlayer positions move and a song completes at Host.SONG_MS (200000 ms, shown as 03:20).
 * Static state in MyApplication and PlayerActivity lives as long as the JVM, so it is reset before
 * each test.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtario.david.musicofmy.activitys.LocalSongActivity2;
import com.valtario.david.musicofmy.activitys.PlayerActivity;
import com.valtario.david.musicofmy.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The local song database, 本地音乐 and the player with its service. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {

	private Host host;
	private List<String> paths; // 后来, 晴天, 江南

	@Before
	public void setUp() throws Exception {
		// These statics keep the previous test's song and play flags unless they are cleared here.
		MyApplication.currentMP3 = null;
		MyApplication.isPlaying = false;
		MyApplication.isPause = false;
		PlayerActivity.lrcView = null;
		host = new Host();
		paths = host.addSongs();
	}

	/**
	 * Counts the scanned rows by opening the database file read-only, apart from the app's own
	 * handle.
	 */
	private int localRows() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("LocalMusic.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select count(*) from local_music", null);
		cursor.moveToFirst();
		int rows = cursor.getInt(0);
		cursor.close();
		db.close();
		return rows;
	}

	/** From the start: 我的 → 本地音乐 → the song; the player is left playing it. */
	private PlayerActivity open(String title) throws Exception {
		host.start();
		host.tap("我的");
		host.tap("本地音乐");
		host.tap(title);
		return (PlayerActivity) host.top();
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/**
	 * performClick skips touch handling. settle then runs the looper and passes on any started
	 * services and activities.
	 */
	private void click(int id) throws Exception {
		host.top().findViewById(id).performClick();
		host.settle();
	}

	@Test
	public void firstStartStoresTheDeviceSongsAndTheNextStartDoesNotScanAgain() throws Exception {
		// The database file must not exist yet, so the start below is a first start.
		assertFalse(host.app.getDatabasePath("LocalMusic.db").exists());
		host.start();
		assertEquals(3, localRows());
		// The same three songs are inserted again, giving six in the media library. Only a second
		// scan could raise the count past 3.
		host.addSongs(); // three more songs on the device: a second scan would store them
		host.start();
		assertEquals(3, localRows());
	}

	@Test
	public void localSongsListTheDeviceSongsAndATapOpensThePlayerOnIt() throws Exception {
		host.start();
		host.tap("我的");
		host.tap("本地音乐");
		Activity list = host.top();
		assertTrue(list instanceof LocalSongActivity2);
		// The list starts at "后来" because other texts on the screen come before the rows. 200000
		// ms shows as 03:20.
		assertEquals(Arrays.asList("后来", "刘小英", "03:20", "晴天", "周小伦", "03:20", "江南", "林小杰", "03:20"),
				host.texts().subList(host.texts().indexOf("后来"), host.texts().size()));
		host.tap("晴天");
		Intent intent = host.top().getIntent();
		assertTrue(host.top() instanceof PlayerActivity);
		// Index 1 of the title-ordered paths is 晴天.
		assertEquals(paths.get(1), intent.getStringExtra("url"));
		assertEquals(1, intent.getIntExtra("listPosition", -1));
		assertEquals(1, intent.getIntExtra("MSG", -1));
		assertEquals(2, intent.getIntExtra("repeatState", -1));
		assertEquals("晴天", MyApplication.currentMP3.title);
		View row = Host.find(list.getWindow().getDecorView(), "晴天");
		// The row's text sits two levels below the view that holds v_tag_bar. The bar shows only
		// on the row of the song being played.
		assertEquals(View.VISIBLE, ((View) row.getParent().getParent()).findViewById(R.id.v_tag_bar).getVisibility());
		assertEquals(View.INVISIBLE, ((View) Host.find(list.getWindow().getDecorView(), "江南").getParent().getParent())
				.findViewById(R.id.v_tag_bar).getVisibility());
	}

	@Test
	public void playerPlaysPausesResumesSeeksAndSkipsUpToTheEnds() throws Exception {
		PlayerActivity player = open("晴天");
		host.play(2000);
		// After 2000 ms the player screen shows only these four texts: 2000 ms appears as 00:02.
		assertEquals(Arrays.asList("晴天", "周小伦", "00:02", "03:20"), host.texts());
		SeekBar bar = (SeekBar) player.findViewById(R.id.playSeekBar);
		// The bar counts in milliseconds, so its maximum equals the duration and its progress
		// equals the position.
		assertEquals(Host.SONG_MS, bar.getMax());
		assertEquals(2000, bar.getProgress());
		assertTrue(MyApplication.isPlaying);

		click(R.id.bottom_control_btn_play); // pause: time stands still
		assertFalse(MyApplication.isPlaying);
		assertTrue(MyApplication.isPause);
		// While paused, 3000 ms pass and the time stays at 00:02. After resuming, 2000 ms more
		// give 00:04.
		host.play(3000);
		assertEquals("00:02", text(R.id.currTimeTextView));
		click(R.id.bottom_control_btn_play); // resume
		host.play(2000);
		assertEquals("00:04", text(R.id.currTimeTextView));
		assertTrue(MyApplication.isPlaying);

		// The listener is called directly, as a drag to 60000 ms would. One second of play then
		// gives 61 s, shown as 01:01.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onProgressChanged(bar, 60000, true);
		seek.onStopTrackingTouch(bar);
		host.settle();
		host.play(1000);
		assertEquals("01:01", text(R.id.currTimeTextView));

		// From 晴天 (index 1), next gives 江南 (index 2), the last song.
		click(R.id.bottom_control_btn_next);
		host.play(1000);
		assertEquals(Arrays.asList("江南", "林小杰", "00:01", "03:20"), host.texts());
		assertEquals("江南", MyApplication.currentMP3.title);
		// At the last song, next only shows the toast and the title stays.
		click(R.id.bottom_control_btn_next);
		assertEquals("没有下一首了", ShadowToast.getTextOfLatestToast());
		assertEquals("江南", text(R.id.musicTitle));
		// Two steps back from index 2 reach 后来 at index 0, where a third step is refused.
		click(R.id.bottom_control_btn_prev);
		click(R.id.bottom_control_btn_prev);
		assertEquals("后来", MyApplication.currentMP3.title);
		assertEquals("后来", text(R.id.musicTitle));
		click(R.id.bottom_control_btn_prev);
		assertEquals("没有上一首了", ShadowToast.getTextOfLatestToast());
		assertEquals("后来", MyApplication.currentMP3.title);
	}

	@Test
	public void modeButtonCyclesTheModesAndTheServiceFollowsThemAtASongsEnd() throws Exception {
		open("后来");
		host.play(Host.SONG_MS); // opened in order: the next song follows
		assertEquals("晴天", text(R.id.musicTitle));
		assertEquals("晴天", MyApplication.currentMP3.title);

		// From order mode (2), the presses go 随机播放 (3), 单曲循环 (1), then 顺序播放 (2). The number stored
		// under playmode follows each toast.
		click(R.id.bottom_action_btn_mode);
		assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
		assertEquals(3, prefMode());
		click(R.id.bottom_action_btn_mode);
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefMode());
		host.play(Host.SONG_MS); // the same song again
		assertEquals("晴天", text(R.id.musicTitle));
		assertTrue(MyApplication.isPlaying);

		click(R.id.bottom_action_btn_mode);
		assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());
		assertEquals(2, prefMode());
		host.play(Host.SONG_MS);
		assertEquals("江南", text(R.id.musicTitle));
		host.play(Host.SONG_MS); // the list wraps round
		assertEquals("后来", text(R.id.musicTitle));
		assertEquals("后来", MyApplication.currentMP3.title);
	}

	@Test
	public void theLastSongOpenedStopsAtItsEnd() throws Exception {
		// 江南 is opened straight from the list, with no mode press, and it is the last song. One
		// second past its end it is no longer playing and the title stays.
		open("江南");
		host.play(Host.SONG_MS + 1000);
		assertFalse(MyApplication.isPlaying);
		assertEquals("江南", text(R.id.musicTitle));
	}

	private int prefMode() {
		// Gives −1 when no mode has been stored yet.
		return host.app.getSharedPreferences("musicofmy", Context.MODE_PRIVATE).getInt("playmode", -1);
	}

	@Test
	public void theSecondScreenShowsTheLyricBesideTheSongAndItsPageDot() throws Exception {
		// The lyric file sits next to the song, with the same name and .lrc in place of .mp3. Its
		// folder may not exist yet.
		File lrc = new File(paths.get(0).replaceAll("\\.mp3$", ".lrc"));
		lrc.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(lrc)) {
			// Two lines, at 0.00 s and 1.50 s. After the 2000 ms of play below, both have been
			// reached.
			out.write("[00:00.00]后来\n[00:01.50]我总算学会了\n".getBytes("UTF-8"));
		}
		PlayerActivity player = open("后来");
		View pages = player.findViewById(R.id.myview);
		swipeLeft(pages);
		host.play(2000);
		// The page dots are told apart by the drawable resource their background was created from.
		assertEquals(R.drawable.play_page_selected,
				shadowOf(player.findViewById(R.id.page_2_flag).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.play_page_unselected,
				shadowOf(player.findViewById(R.id.page_1_flag).getBackground()).getCreatedFromResId());
		assertEquals("[后来, 我总算学会了]", drawnLyric());
		click(R.id.bottom_control_btn_next); // 晴天 has no .lrc
		assertEquals("[暂无歌词]", drawnLyric());
	}

	/**
	 * Moves a finger leftwards across the middle, from 80% to 20% of the width, one event each 20
	 * ms, so the pager turns to its second page.
	 */
	private void swipeLeft(View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		int w = view.getWidth();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.6f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w * 0.4f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
	}

	private String drawnLyric() {
		// Draws the lyric view onto an offscreen bitmap. The shadow canvas then records each
		// drawText call in order, giving the lines as drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
		PlayerActivity.lrcView.draw(canvas);
		String[] lines = new String[shadowOf(canvas).getTextHistoryCount()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = shadowOf(canvas).getDrawnTextEvent(i).text;
		}
		return Arrays.toString(lines);
	}
}
