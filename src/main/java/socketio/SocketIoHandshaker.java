/*
 * Sends a socket.io handshake as an HTTP POST and passes the body or error to a callback.
 * handshake starts an AsyncTask whose doInBackground opens a fresh AndroidHttpClient, sends the
 * POST to the Handshake's URI with any headers it holds, reads the whole body through readAll, and
 * closes the client on every path. Handshake builds the target URI by replacing the path of the
 * given address with /socket.io/1/.
 */
package socketio;

import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public final class SocketIoHandshaker {
    /**
     * Returns at once. The POST runs in doInBackground on a worker thread, and the callback, when
     * not null, is called there with either the body of a 200 answer or the IOException.
     */
    public final void handshake(final Handshake request, final ResponseCallback callback) {

        (new AsyncTask() {
            @Override
            protected final Object doInBackground(Object ... params) {
                // A new client per handshake; the finally block closes it whether the request
                // succeeds, fails or throws.
                AndroidHttpClient client = AndroidHttpClient.newInstance("android-websockets-2.0");

                HttpPost post = new HttpPost(request.getUri());
                addHeaders(post, request.getHeaders());

                try {
                    HttpResponse response = client.execute(post);
                    // A status other than 200, such as a 404 or 500 error page, is handed over as
                    // an IOException.
                    if (response.getStatusLine().getStatusCode() != 200) {
                        throw new IOException(response.getStatusLine().toString());
                    }
                    // Bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    String body = new String(readAll(response.getEntity().getContent()));
                    if(callback != null) {
                        callback.onResult(null, body);
                    }
                    return null;
                } catch (IOException e) {
                    if(callback != null) {
                        callback.onResult(e, null);
                    }

                    return null;
                } finally {
                    client.close();
                }

            }

            // A null list adds nothing; addHeader appends, so two entries with the same name give
            // two headers.
            private void addHeaders(HttpRequest httpRequest, List<BasicNameValuePair> headers) {
                if(headers != null) {
                    Iterator<BasicNameValuePair> iterator = headers.iterator();

                    while(iterator.hasNext()) {
                        BasicNameValuePair header = iterator.next();
                        httpRequest.addHeader(header.getName(), header.getValue());
                    }
                }

            }
        }).execute();
    }

    // Reads the whole stream into a byte array.
    private static byte[] readAll(InputStream stream) throws IOException {
        DataInputStream input = new DataInputStream(stream);
        // Example: a 2500-byte body is read as 1024, 1024 and 452 bytes, then read returns -1 and
        // the 2500 collected bytes are returned.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        while(true) {
            // Returns how many bytes were read into the buffer, which may be fewer than 1024, so
            // only that many are written below.
            int read = input.read(buffer);
            if(read == -1) {
                return output.toByteArray();
            }

            output.write(buffer, 0, read);
        }
    }

    /**
     * On each call exactly one argument is non-null: the exception on failure or the body on
     * success.
     */
    public interface ResponseCallback {
        void onResult(Exception exception, String response);
    }

    public static final class Handshake {
        private String uri;
        private String sessionId;
        private List<BasicNameValuePair> headers;

        public Handshake(String uri) {
            this(uri, null);
        }

        private Handshake(String uri, String sessionId) {
            this(uri, null, null);
        }

        private Handshake(String uri, String sessionId, List<BasicNameValuePair> headers) {
            this.uri = Uri.parse(uri).buildUpon().encodedPath("/socket.io/1/").build().toString();
            this.sessionId = sessionId;
            this.headers = null;
        }

        public final String getUri() {
            return this.uri;
        }

        public final String getSessionId() {
            return this.sessionId;
        }

        public final List<BasicNameValuePair> getHeaders() {
            return this.headers;
        }
    }
}
