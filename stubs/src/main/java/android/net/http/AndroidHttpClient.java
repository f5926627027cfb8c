package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for android.net.http.AndroidHttpClient (the platform's legacy Apache HTTP client, absent
 * from API 35): executes an Apache request with java.net.HttpURLConnection and answers with
 * httpcore's BasicHttpResponse holding the whole body. It avoids httpclient's connection classes,
 * which android-all's old org.apache.http.conn copies shadow under Robolectric.
 */
public final class AndroidHttpClient {

	private final String userAgent;
	private volatile boolean closed;

	private AndroidHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/**
	 * Unlike the platform client, which refuses requests on the main thread and returns redirects
	 * to the caller, this stub runs on any thread and lets HttpURLConnection follow redirects.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		if (closed) {
			throw new IllegalStateException("AndroidHttpClient is closed");
		}
		HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
		try {
			conn.setRequestMethod(request.getMethod());
			conn.setRequestProperty("User-Agent", userAgent);
			for (Header header : request.getAllHeaders()) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
			if (request instanceof HttpEntityEnclosingRequest) {
				// 没有实体时发送空的请求体（Content-Length: 0）
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				conn.setDoOutput(true);
				if (entity != null && entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				if (entity != null) {
					entity.writeTo(out);
				}
				out.close();
			}
			int code = conn.getResponseCode();
			BasicHttpResponse response = new BasicHttpResponse(
					new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
			for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
				// the status line has the key null
				if (field.getKey() != null) {
					for (String value : field.getValue()) {
						response.addHeader(field.getKey(), value);
					}
				}
			}
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			// The body is read fully into memory before returning, whereas the platform client's
			// entity streams from the open connection.
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType(conn.getContentType());
			response.setEntity(entity);
			return response;
		} finally {
			conn.disconnect();
		}
	}

	public void close() {
		closed = true;
	}
}
