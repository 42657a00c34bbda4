/*
 * Two static network helpers. One reports whether any network is currently connected. The other
 * encrypts an encoded request packet, POSTs it to an address, then decrypts the reply and decodes
 * it into the caller's response packet. Failures are returned as an int status rather than thrown.
 */
package app.lock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tccdb.TccCryptor;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.concurrent.atomic.AtomicReference;

public class NetworkUtil2 {
	private static final String TAG = "NetworkUtil";

	/**
	 * Returns true as soon as any NetworkInfo is in CONNECTED state. If the service is absent, the
	 * array is absent, or no entry is connected, it returns false.
	 */
	public static boolean isNetworkConnected() {
		boolean result = false;
		Context ctx = QQSecureApplication.getContext();
		ConnectivityManager connectMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null) {
			NetworkInfo[] allNetInfo = connectMgr.getAllNetworkInfo();
			if (allNetInfo != null) {
				for (int i = 0; i < allNetInfo.length; ++i) {
					if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return result;
	}

	public static int postEncryptedRequest(String address, WupPacket request, WupPacket response) {
		// This default is what a null address returns, since no connection is attempted.
		int err = -6000;
		if(address != null) {
			HttpConnection conn = null;
			try {
				Context ctx = CrashHandler.getContext();
				byte[] data = com.tencent.tccdb.TccCryptor.encrypt(ctx, request.encode(), null);
				conn = HttpConnection.create(address);
				conn.setRequestMethod("POST");
				conn.setPostData(data);
				conn.connect();
				
				AtomicReference<byte []> receivedRef = new AtomicReference<byte []>();
				// A non-zero status skips decoding and is returned as is. A null or empty body
				// with status 0 also leaves response untouched, so the caller cannot tell that
				// case apart from a decoded reply.
				err = conn.receiveData(false, receivedRef);
				if(err == 0) {
					byte[] received = receivedRef.get();
					if(received != null && received.length > 0) {
						byte[] decrypted = com.tencent.tccdb.TccCryptor.decrypt(ctx, received, null);
						response.decode(decrypted);
					}
				}
			}catch(CodedException ce) {
				err = ce.getErrorCode();
				String s = "runHttpSession, err: " + ce.getMessage();
			}catch(IllegalArgumentException e) {
				err = -6057;
				String s = "runHttpSession, err: " + e.getMessage();
			}catch (Throwable e) {
				err = -6000;
				String s = "runHttpSession, err: " + e.getMessage();
			}finally {
				// Runs on every path once a connection object exists, including after encryption
				// or receive failures.
				if(conn != null) {
					conn.close();
				}
			}
		}
		return err;
	}
}
