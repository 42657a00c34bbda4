/*
 * Converts between byte arrays, uppercase hex strings and 4-byte little-endian ints, and drains an
 * InputStream into a byte array.
 */
package app.lock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtils {
	
	/**
	 * Each byte becomes two uppercase digits, zero-padded; for example {0x0A, 0xFF} gives "0AFF".
	 */
	public final static String toHexString(byte[] bytes) {
		
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xff);
			if (hex.length() < 2) {
				sb.append(0);
			}
			sb.append(hex.toUpperCase());
		}
		
		return sb.toString();
	}	
	
	/**
	 * Little-endian, with bs[0] as the lowest byte, so {1,0,0,0} gives 1. Any length other than 4
	 * gives 0.
	 */
	public static int bytesToInt(byte[] bs) {
		if(bs.length == 4) {
			return (bs[0] & 0xff) | ((bs[1] & 0xff) << 8)
					| ((bs[2] & 0xff) << 16) | ((bs[3] & 0xff) << 24);
		} 
		return 0;
	}	
	
	/**
	 * 从输入流中读取所有字节
	 * @param in 输入流
	 * @return 字节数组
	 */
	public static byte[] readAll(InputStream in) {

		// Reads in 1024-byte chunks until read returns -1. On an IOException the partial data is
		// dropped and an empty array is returned. The input stream is left open.
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] result;
		try {
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			result = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			result = new byte[0];
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Only the uppercase characters 0-9 and A-F map to 0..15; any other character, lowercase
	 * included, yields -1.
	 */
	private static byte hexCharToNibble(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
	
	/**
	 * Characters are taken in pairs, high nibble first, so "0AFF" gives {0x0A, 0xFF}. An odd
	 * trailing character is ignored.
	 */
	public static byte[] hexStringToBytes(String hex) {
		
		byte[] buf = new byte[hex.length()/2];
		char[] chars = hex.toCharArray();
		for(int i=0; i<buf.length; i++) {
			buf[i] = (byte) ((hexCharToNibble(chars[i*2]) << 4) | hexCharToNibble(chars[i*2+1]));
		}
		
		return buf;
	}	
	
	/**
	 * Inverse of bytesToInt: 1 gives {1,0,0,0}.
	 */
	public static byte[] intToBytes(int value) {
		byte[] buf = new byte[4];
		buf[0] = (byte) (value & 0xFF);
		buf[1] = (byte) ((value >> 8) & 0xFF);
		buf[2] = (byte) ((value >> 16) & 0xFF);
		buf[3] = (byte) ((value >> 24) & 0xFF);
		
		return buf;
	}		
}
