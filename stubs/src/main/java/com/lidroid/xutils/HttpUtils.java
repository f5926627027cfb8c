/*
 * The worker thread posts every callback through one main-looper Handler, so onStart, the progress
 * calls, then onSuccess or onFailure arrive in that order; progress is posted once before copying,
 * at most every 100 ms during it, and once after.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils): download(...) does a real HTTP GET on a worker
 * thread into the target file and reports onStart, onLoading, onSuccess / onFailure on the main
 * thread. autoResume is not honoured (the file is always written from the start); autoRename
 * renames the saved file to the name of the answer's Content-Disposition header, as xUtils does.
 */
public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Returns nothing, unlike xUtils, whose download hands back an HttpHandler for cancelling;
	 * here a started download cannot be stopped.
	 */
	public void download(final String url, final String target, boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		new Thread("HttpUtils-download") {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						String msg = code + " " + conn.getResponseMessage();
						failure(callBack, new HttpException(msg), msg);
						return;
					}
					// -1 when the server does not say
					long total = conn.getContentLength();
					File file = new File(target);
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					long current = 0;
					loading(callBack, total, current);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						long last = System.currentTimeMillis();
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							if (System.currentTimeMillis() - last >= 100) {
								last = System.currentTimeMillis();
								loading(callBack, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					loading(callBack, total, current);
					if (autoRename) {
						file = rename(file, conn.getHeaderField("Content-Disposition"));
					}
					final ResponseInfo<File> info = new ResponseInfo<File>(file);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					failure(callBack, new HttpException(e), e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void failure(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	// 用服务器给的文件名（Content-Disposition: ...; filename="x.mp3"）重命名，重名时加时间戳
	private static File rename(File file, String disposition) {
		int i = disposition == null ? -1 : disposition.indexOf("filename=");
		if (i < 0) {
			return file;
		}
		String name = disposition.substring(i + "filename=".length());
		if (name.indexOf(';') >= 0) {
			name = name.substring(0, name.indexOf(';'));
		}
		name = new File(name.replace("\"", "").trim()).getName();
		if (name.length() == 0 || name.equals(file.getName())) {
			return file;
		}
		File renamed = new File(file.getParentFile(), name);
		while (renamed.exists()) {
			renamed = new File(file.getParentFile(), System.currentTimeMillis() + name);
		}
		return file.renameTo(renamed) ? renamed : file;
	}
}
