/*
 * Encrypts text into a Base64 string through TccCryptor on its GBK bytes, and reverses the
 * process. Each direction returns its input unchanged when a step fails.
 */
package app.lock;

import android.content.Context;
import android.util.Base64;

import com.tencent.tccdb.TccCryptor;

import java.io.UnsupportedEncodingException;

public class SecureTextCodec {
	public static String encrypt(Context context, String text)
	{
		byte[] bytes = null;
		try {
			bytes = text.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (bytes != null) {
			// Flag 0 is Base64.DEFAULT, which wraps output lines; decrypt decodes with the same
			// flag.
			return Base64.encodeToString(TccCryptor.encrypt(context, bytes, null), 0);
		}

		return text;
	}

	public static String decrypt(Context context, String text)
	{
		// Invalid Base64 throws here, outside the try blocks, so the exception reaches the caller.
		byte[] encrypted = Base64.decode(text, 0);
		
		byte[] decrypted = null;
		try {
			decrypted = TccCryptor.decrypt(context, encrypted, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String str = null;
		try {
			if (decrypted != null) {
				str = new String(decrypted, "gbk");
			}
		} catch (UnsupportedEncodingException e)
		{
		}

		if (str != null) {
			return str;
		}

		return text;
	}
}
