package com.valtario.david.musicofmy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valtario.david.musicofmy.activitys.MainActivity;
import com.valtario.david.musicofmy.services.MyPlayService;
import com.valtario.david.musicofmy.services.PlayerServicelocal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, what Android does and Robolectric does not: a bound MyPlayService, started
 * services handed to one PlayerServicelocal, started activities launched, media info for
 * MediaPlayer, a few songs in the device's media library, and a server on this machine for the
 * stand-ins' {server} URLs. Shared by the start (Start) and the tests.
 */
public class Host {

	public static final int SONG_MS = 200000;
	static final String[][] SONGS = {
			{"晴天", "周小伦", "叶惠美"}, {"江南", "林小杰", "第二天堂"}, {"后来", "刘小英", "我等你"}};

	private static HttpServer server;
	public static final Map<String, Integer> hits = new HashMap<>();

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public PlayerServicelocal localService;
	public MyPlayService playService;
	private final Map<DataSource, ShadowMediaPlayer.MediaInfo> media = new HashMap<>();

	/** Serves GET/POST on {server}/media/... and /socket.io/ from stubs/media, started once per JVM. */
	public static synchronized String server() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				synchronized (hits) {
					hits.merge(path, 1, Integer::sum);
				}
				String ext = path.substring(path.lastIndexOf('.') + 1);
				File file = new File("stubs/media/placeholder." + ext);
				byte[] body = path.startsWith("/socket.io/") ? "1234:60:60:websocket".getBytes()
						: file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
				exchange.close();
			});
			server.start();
			System.setProperty("musicofmy.server", "http://localhost:" + server.getAddress().getPort());
		}
		return System.getProperty("musicofmy.server");
	}

	public Host() throws Exception {
		server();
		// nineoldandroids keeps running animations in thread statics; one left by an earlier test
		// (its frame message gone with that test's looper) would stop new ones from getting frames.
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> media.containsKey(ds) ? media.get(ds)
				: new ShadowMediaPlayer.MediaInfo(SONG_MS, 50));
		playService = Robolectric.setupService(MyPlayService.class);
		Intent bind = new Intent(app, MyPlayService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MyPlayService.class), playService.onBind(bind));
	}

	/** Puts the songs into the device's media library; returns their file paths in title order. */
	public List<String> addSongs() {
		for (String[] song : SONGS) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, song[0]);
			values.put(MediaStore.Audio.Media.ARTIST, song[1]);
			values.put(MediaStore.Audio.Media.ALBUM, song[2]);
			values.put(MediaStore.Audio.Media.DURATION, SONG_MS);
			values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, song[0] + ".mp3");
			app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		List<String> paths = new ArrayList<>();
		Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TITLE);
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
			media.put(DataSource.toDataSource(cursor.getString(0)), new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		}
		cursor.close();
		return paths;
	}

	/** Launches the manifest's launcher activity, MainActivity, and lets the start settle. */
	public MainActivity start() throws Exception {
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		return (MainActivity) top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(controller);
		controller.setup();
		return controller.get();
	}

	/** Runs the main looper and the app's worker threads for a while, doing the host's part. */
	public void settle() throws Exception {
		for (int i = 0; i < 12; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				if (localService == null) {
					localService = Robolectric.buildService(PlayerServicelocal.class).create().get();
				}
				localService.onStartCommand(started, 0, 1);
			}
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				launch(started);
			}
			while (!stack.isEmpty() && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).start().resume();
				}
			}
		}
	}

	/** Lets media time pass: MediaPlayer positions move and completions fire. */
	public void play(long ms) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** The showing popup window, else the showing dialog's window, else the top activity's. */
	public View screen() {
		android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView().getRootView();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: top().getWindow().getDecorView();
	}

	/**
	 * Taps the visible text: the list row that holds it, else its nearest clickable view (a
	 * clickable view inside a row takes the touch, as on a device). Of several views with the
	 * text, the first that a tap reaches.
	 */
	public void tap(String text) throws Exception {
		List<View> views = new ArrayList<>();
		findAll(screen(), text, views);
		if (views.isEmpty()) {
			throw new AssertionError("no visible \"" + text + "\" in " + texts());
		}
		for (View view : views) {
			for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
				if (child.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) child.getParent();
					int position = list.getPositionForView(child);
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
					settle();
					return;
				}
				if (child.isClickable()) {
					child.performClick();
					settle();
					return;
				}
			}
		}
		views.get(0).performClick();
		settle();
	}

	/** Types text into the visible field that shows hint: its hint while empty, else its text. */
	public void type(String hint, String text) throws Exception {
		View field = find(screen(), hint);
		if (!(field instanceof android.widget.EditText)) {
			throw new AssertionError("no visible field \"" + hint + "\" in " + texts());
		}
		((android.widget.EditText) field).setText(text);
		settle();
	}

	/** Scrolls the lists on the screen to their last rows, as a fling to the end does. */
	public void scrollToEnd() throws Exception {
		scrollToEnd(screen());
		settle();
	}

	private static void scrollToEnd(View view) {
		if (view instanceof android.widget.AbsListView && view.isShown()) {
			((android.widget.AbsListView) view).setSelection(((android.widget.AbsListView) view).getCount() - 1);
		} else if (view instanceof ViewGroup && view.isShown()) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				scrollToEnd(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public void back() throws Exception {
		Activity activity = top();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** A finger sliding right across the middle of the top activity from fromX to toX (pixels). */
	public void swipe(float fromX, float toX) throws Exception {
		View decor = top().getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		float y = decor.getHeight() / 2f;
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, y, 0));
		settle();
	}

	/** Long-presses the visible text: the list row that holds it, else the view itself. */
	public void longPress(String text) throws Exception {
		View view = find(screen(), text);
		if (view == null) {
			throw new AssertionError("no visible \"" + text + "\" in " + texts());
		}
		while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)
				&& !view.isLongClickable()) {
			view = (View) view.getParent();
		}
		view.performLongClick();
		settle();
	}

	public static View find(View view, String text) {
		List<View> views = new ArrayList<>();
		findAll(view, text, views);
		return views.isEmpty() ? null : views.get(0);
	}

	private static void findAll(View view, String text, List<View> views) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
				|| ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null
						&& text.equals(((TextView) view).getHint().toString()))) {
			views.add(view); // its text, or the hint that an empty field shows
		} else if (!(view instanceof TextView) && text.equals(String.valueOf(view.getContentDescription()))) {
			views.add(view); // a button that shows a picture, by its description
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findAll(group.getChildAt(i), text, views);
			}
		}
	}

	/** The texts shown on the screen, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		collect(screen(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
