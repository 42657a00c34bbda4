/*
 * Base for HTTP work: builds DefaultHttpClient instances with fixed timeouts, redirects and an
 * optional proxy. It also passes progress and completion Bundles to a single listener.
 * createHttpClient and notifyListener are protected, for subclasses; the KEY_ constants name the
 * Bundle entries and the MSG_ constants choose the callback.
 */
package app.lock;

import android.os.Bundle;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpBase {
	
	protected static final String TAG = "HttpBase";
	
	/**
	 * Timeouts are in milliseconds; the buffer size is in bytes.
	 */
	protected static final int CONNECT_TIMEOUT = 10000;
	protected static final int SO_TIMEOUT = 20000;
	protected static final int BUFFER_SIZE = 4096;
	
	public static final String KEY_ERROR_CODE = "key_errcode";
	public static final String KEY_TOTAL = "key_total";
	public static final String KEY_COMPLETED = "key_completed";
	public static final String KEY_PROGRESS = "key_progress";
	
	protected static final int MSG_PROGRESS = 1;
	protected static final int MSG_COMPLETE = 2;
	
	/**
	 * Created once; every client from createHttpClient gets its own copy, and the settings are
	 * reapplied on each call.
	 */
	protected HttpParams params = null;
	
	/**
	 * A proxy is applied only while this flag is true; calling setProxy alone does not enable it.
	 */
	private boolean useProxy = false;
	private String proxyHost = null;
	private int proxyPort = 0;
	
	public interface Listener {
		void onProgress(android.os.Bundle bundle);
		void onComplete(android.os.Bundle bundle);
	}
	
	protected Listener listener = null;
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void setUseProxy(boolean use) {
		this.useProxy = use;
	}
	
	/**
	 * Codes other than MSG_PROGRESS and MSG_COMPLETE are dropped, as is every call when no
	 * listener is set. The callback runs on the calling thread.
	 */
	protected void notifyListener(int what, Bundle bundle) {
		
		if (listener != null) {
			if (what == MSG_PROGRESS) {
				listener.onProgress(bundle);
			} else if (what == MSG_COMPLETE) {
				listener.onComplete(bundle);
			}
		}
	}
	
	public void setProxy(String host, int port) {
		this.proxyHost = host;
		this.proxyPort = port;
	}

	protected HttpClient createHttpClient() {
		// 初始化HttpClient
		if (params == null) {
			params = new BasicHttpParams();
		}
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);
		HttpClientParams.setRedirecting(params, true);
		HttpClient client = new DefaultHttpClient(params.copy());
		
		if (useProxy) {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			// The proxy goes into the new client's own parameters, not the shared params, so
			// toggling useProxy affects only clients created later.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}		
		
		return client;		
	}
}
