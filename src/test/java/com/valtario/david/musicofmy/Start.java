package com.valtario.david.musicofmy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric, its host here (MyApplication, then the launcher
 * MainActivity from the manifest), taps the texts given in -Dtaps (comma-separated; "BACK" presses
 * the back key, "END" scrolls the lists to their ends, "SWIPE" swipes right from the left edge,
 * "LONG:text" long-presses the text, "WAIT:ms" lets ms of media time pass, "field=text" types text
 * into the field showing that hint or text), then prints the texts on the screen and the last
 * toast, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		// Native graphics are loaded on this thread before the app's threads decode pictures.
		byte[] png = java.nio.file.Files.readAllBytes(new File("stubs/media/placeholder.png").toPath());
		android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
		// So are the native nio buffer classes (JniConstants), which a worker thread may not find.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Host host = new Host();
		host.addSongs();
		host.start();
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.equals("BACK")) {
				host.back();
			} else if (tap.equals("END")) {
				host.scrollToEnd();
			} else if (tap.equals("SWIPE")) {
				host.swipe(5, host.top().getWindow().getDecorView().getWidth() - 20);
			} else if (tap.startsWith("WAIT:")) {
				host.play(Long.parseLong(tap.substring(5)));
			} else if (tap.startsWith("LONG:")) {
				host.longPress(tap.substring(5));
			} else if (tap.contains("=")) {
				host.type(tap.substring(0, tap.indexOf('=')), tap.substring(tap.indexOf('=') + 1));
			} else if (!tap.isEmpty()) {
				host.tap(tap);
			}
		}
		View screen = host.screen();
		System.out.println("== " + host.top().getClass().getSimpleName() + ": " + host.texts());
		System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File shot = new File(System.getProperty("screenshot", "target/screen.png"));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + shot.getAbsolutePath());
	}
}
