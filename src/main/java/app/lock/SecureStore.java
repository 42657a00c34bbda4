package app.lock;

import android.content.Context;

import com.tencent.tccdb.TccCryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the encrypted rule files in the app's files folder (e.g. 40200.dat): a PacketIo header
 * whose payload is the MD5 of the body, then the TccCryptor-encrypted container, from which the
 * value under name is decoded into proto's type. Any missing, damaged or unreadable file gives null.
 */
public class SecureStore {

	public static <T extends JceStruct> T loadDecrypted(Context context, String fileName, String name, T proto,
			String charset) {
		if (context == null || fileName == null) {
			return null;
		}
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			Packet header = PacketIo.readPacket(in);
			byte[] body = ByteUtils.readAll(in);
			if (body == null || !Arrays.equals(Md5Util.md5Bytes(body), header.getPayload())) {
				return null;
			}
			DecryptedContainer container = new DecryptedContainer();
			container.setEncodeName(charset);
			container.decode(TccCryptor.decrypt(context, body, null));
			return container.get(name, proto);
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
