/*
 * Wraps one HttpURLConnection for a single request, used in order: create opens it with a 15 s
 * connect and 30 s read timeout, setPostData stores the body, connect sends it (or just connects
 * when there is no body), receiveData reads the reply, and close disconnects. Each step turns an
 * IOException into a CodedException whose code names the stage: NETWORK_ERROR_1000 for setup, 2000
 * for sending and 3000 for reading.
 */
package app.lock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One HTTP exchange of the WUP layer: post the (encrypted) body, read the whole reply. Failures
 * are CodedExceptions with network error codes (-1000 to -5999, see ErrorCodes).
 */
public class HttpConnection {
	private final HttpURLConnection conn;
	private byte[] postData;

	private HttpConnection(HttpURLConnection conn) {
		this.conn = conn;
	}

	public static HttpConnection create(String address) throws CodedException {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			return new HttpConnection(c);
		} catch (IOException e) {
			throw new CodedException(ErrorCodes.NETWORK_ERROR_1000, e);
		}
	}

	public void setRequestMethod(String method) throws CodedException {
		try {
			conn.setRequestMethod(method);
		} catch (IOException e) {
			throw new CodedException(ErrorCodes.NETWORK_ERROR_1000, e);
		}
	}

	public void setPostData(byte[] data) {
		postData = data;
	}

	public void connect() throws CodedException {
		try {
			if (postData != null) {
				conn.setDoOutput(true);
				// Fixed-length streaming sends Content-Length up front and streams the body
				// without buffering it; the length must match the bytes written, which holds
				// because the whole postData array is written.
				conn.setFixedLengthStreamingMode(postData.length);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = conn.getOutputStream();
				out.write(postData);
				out.close();
			} else {
				conn.connect();
			}
		} catch (IOException e) {
			throw new CodedException(ErrorCodes.NETWORK_ERROR_2000, e);
		}
	}

	/** Reads the reply body into data: 0 on HTTP 200, else a network error code. */
	public int receiveData(boolean gzip, AtomicReference<byte[]> data) throws CodedException {
		try {
			int status = conn.getResponseCode();
			// A non-200 status is returned as NETWORK_ERROR_4000 rather than thrown, and data is
			// left unset, so callers must check the return value before reading data.
			if (status != HttpURLConnection.HTTP_OK) {
				return ErrorCodes.NETWORK_ERROR_4000;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			data.set(bos.toByteArray());
			return 0;
		} catch (IOException e) {
			throw new CodedException(ErrorCodes.NETWORK_ERROR_3000, e);
		}
	}

	public void close() {
		conn.disconnect();
	}
}
