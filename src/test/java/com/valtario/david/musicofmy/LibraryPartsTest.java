/*
 * Checks three library parts, each test first building a Host so the shared loopback server is up
 * and the play service is bound. Payment XML goes through PayMentsProvider into Payment.db, is
 * read back with plain SQL, and is reloaded by MyApplication.onCreate into listPay. The carousel
 * adapter's pages are clicked to check which SingerDesActivity intent each one starts.
 * SocketIoHandshaker is run against three targets: the Host server, a port with no listener, and a
 * server that answers 500.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.valtario.david.musicofmy.activitys.MainActivity;
import com.valtario.david.musicofmy.activitys.SingerDesActivity;
import com.valtario.david.musicofmy.adapters.LunBoAdapter;
import com.valtario.david.musicofmy.base.MyApplication;
import com.valtario.david.musicofmy.bean.Imgs;
import com.valtario.david.musicofmy.bean.Payment;
import com.valtario.david.musicofmy.engin.PayMentsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import socketio.SocketIoHandshaker;

/** Payments import, the carousel and the Socket.IO handshake. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	private String payments(MainActivity main) {
		SQLiteDatabase db = main.openOrCreateDatabase("Payment.db", Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("select id, name, icon, account from Payment order by _id", null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(' ')
					.append(cursor.getString(2)).append(' ').append(cursor.getString(3)).append(';');
		}
		cursor.close();
		db.close();
		return rows.toString();
	}

	@Test
	public void paymentsAreStoredOnceEachAndReadAtTheNextStart() throws Exception {
		MainActivity main = new Host().start();
		// Id 1 comes twice here. The expected string keeps the first 支付宝 row, so a repeated id
		// does not replace the stored row.
		PayMentsProvider.getpayments(main, "<payments>"
				+ "<payment id=\"1\" name=\"支付宝\" icon=\"alipay.png\" account=\"a@b.cn\"/>"
				+ "<payment id=\"2\" name=\"银联\" icon=\"unionpay.png\" account=\"6222\"/>"
				+ "<payment id=\"1\" name=\"支付宝2\" icon=\"x.png\" account=\"c@d.cn\"/></payments>");
		// A later import of an id already stored, with a new icon and account, must leave the
		// stored row as it was.
		PayMentsProvider.getpayments(main, "<payments><payment id=\"2\" name=\"银联\" icon=\"u.png\" account=\"9\"/></payments>");
		String stored = "1 支付宝 alipay.png a@b.cn;2 银联 unionpay.png 6222;";
		assertEquals(stored, payments(main));

		try {
			// The id 3 element is complete before the broken one. The unchanged string asserted
			// after the catch requires that it is not kept either.
			PayMentsProvider.getpayments(main, "<payments><payment id=\"3\" name=\"微信\"/><payment id=\"4\"</payments>");
			fail("malformed XML must throw");
		} catch (XmlPullParserException expected) {
		}
		assertEquals(stored, payments(main));

		((MyApplication) main.getApplication()).onCreate(); // what the next start reads
		// The two stored rows come back in the same order, so index 1 is the id 2 row.
		assertEquals(2, MyApplication.listPay.size());
		Payment pay = MyApplication.listPay.get(1);
		assertEquals("2 银联 unionpay.png 6222", pay.getId() + " " + pay.getName() + " " + pay.getIcon() + " " + pay.getAccount());
	}

	@Test
	public void carouselPagesWrapAndEachImageOpensItsSingerWithAFade() throws Exception {
		Host host = new Host();
		MainActivity main = host.start();
		ArrayList<Imgs> imgs = new ArrayList<Imgs>();
		for (int i = 0; i < 4; i++) {
			Imgs img = new Imgs();
			// The images point at the Host server, so each load that happens is counted in
			// Host.hits under its path.
			img.imageUrl = Host.server() + "/media/pics/lunbo_" + i + ".png";
			imgs.add(img);
		}
		ViewPager pager = new ViewPager(main);
		main.addContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		pager.setAdapter(new LunBoAdapter(main, imgs));
		String[][] singers = {{"52292", "邓丽君"}, {"305", "光良"}, {"297", "张惠妹"}, {"1000006319", "万芳"}};
		// Position p shows image p − 8 here, so 8..11 give images 0..3; singers is indexed the
		// same way.
		for (int position = 8; position < 12; position++) { // the third lap: images 0-3
			pager.setCurrentItem(position, false);
			// Advancing the looper 500 ms and settling lets the page be built and its image
			// requested.
			host.play(500);
			View page = pager.findViewWithTag(position);
			page.performClick();
			// The intent is read right after the click, before the next play() settles and hands
			// it to Host to launch.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(SingerDesActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(singers[position - 8][0], intent.getStringExtra("singerId"));
			assertEquals(singers[position - 8][1], intent.getStringExtra("title"));
			assertEquals(R.anim.abc_fade_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.abc_fade_out, shadowOf(main).getPendingTransitionExitAnimationResourceId());
			assertTrue(Host.hits.containsKey("/media/pics/lunbo_" + (position - 8) + ".png"));
		}
	}

	/**
	 * The callback may run on another thread. It stores the error in slot 0 and the body in slot
	 * 1, then releases the latch; after 10 s the assertion fails.
	 */
	private Object[] handshake(String uri) throws Exception {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		new SocketIoHandshaker().handshake(new SocketIoHandshaker.Handshake(uri),
				new SocketIoHandshaker.ResponseCallback() {
					@Override
					public void onResult(Exception exception, String response) {
						result[0] = exception;
						result[1] = response;
						done.countDown();
					}
				});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result;
	}

	@Test
	public void handshakePostsToTheSocketIoPathAndAnswersTheBodyOrTheError() throws Exception {
		new Host();
		// Host.hits is static and outlives a test, so the count is compared with its value before
		// this call.
		Integer before = Host.hits.get("/socket.io/1/");
		// The URI's own path is /chat/room, yet the request must land on /socket.io/1/. The Host
		// server answers that prefix with the fixed body.
		Object[] answer = handshake(Host.server() + "/chat/room?t=1");
		assertNull(answer[0]);
		assertEquals("1234:60:60:websocket", answer[1]);
		assertEquals((before == null ? 0 : before) + 1, (int) Host.hits.get("/socket.io/1/"));

		int port;
		// The port is taken and released at once, so nothing listens on it and the handshake has
		// to fail with an IOException.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		answer = handshake("http://localhost:" + port + "/chat");
		assertTrue(answer[0] instanceof IOException);
		assertNull(answer[1]);

		// A server that answers with an error page: the status comes as the error, not as the body.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			byte[] page = "<h1>500 Internal Server Error</h1>".getBytes();
			exchange.sendResponseHeaders(500, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		failing.start();
		try {
			answer = handshake("http://localhost:" + failing.getAddress().getPort() + "/chat");
		} finally {
			failing.stop(0);
		}
		assertTrue(answer[0] instanceof IOException);
		assertNull(answer[1]);
	}
}
