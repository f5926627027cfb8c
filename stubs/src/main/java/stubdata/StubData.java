package stubdata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in support, not part of any outside SDK: reads the stand-ins' data files from
 * stubs/src/main/resources/stubdata and points their "{server}" URLs at this machine through the
 * one setting, the system property musicofmy.server (default http://localhost:8080). Also tells
 * whether the device is online, since the network SDKs fail without a connection.
 */
public final class StubData {

	public static final String SERVER_PROPERTY = "musicofmy.server";

	private StubData() {
	}

	public static String server() {
		return System.getProperty(SERVER_PROPERTY, "http://localhost:8080");
	}

	/** The text of stubdata/name with every {server} replaced, or null when there is no such file. */
	public static String read(String name) {
		InputStream in = StubData.class.getClassLoader().getResourceAsStream("stubdata/" + name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8").replace("{server}", server());
		} catch (IOException e) {
			return null;
		}
	}

	/** Test code only: the services cannot be reached, though the device shows a connection. */
	public static volatile boolean unreachable;

	/** Whether the device has a connected network, which the network SDKs need. */
	public static boolean online(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return !unreachable && info != null && info.isConnected();
	}
}
