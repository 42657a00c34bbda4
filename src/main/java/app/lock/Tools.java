/*
 * A set of static helpers with no shared state: string trimming and masking, hex and little-endian
 * int byte conversions, URL checks and opening, a blocking bitmap download, density conversions,
 * window measurements and package version lookup. The methods are independent, except that
 * truncateWithEllipsis uses cutAtZeroWidthSpace, getTitleBarHeight uses getStatusBarHeight and
 * both version getters use getPackageInfo.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.format.Formatter;

import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	public static final short DEFAULT_FLAGS = 4352;
	private static final String TAG = Tools.class.getSimpleName();

	/**
	 * True when flags and flag share any set bit, not only when every bit of flag is present.
	 */
	public static boolean hasFlag(int flags, int flag) {
		return (flags & flag) != 0;
	}

	public static String formatDate(Date date, String str) {
		return new SimpleDateFormat(str).format(date);
	}

	public static String nullToEmptyString(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Counts above 99 show as "(99+)", so 150 gives "(99+)"; zero or a negative count gives an
	 * empty string.
	 */
	public static String formatUnreadCount(int count) {
		if (count > 0)
			return "(" + (count > 99 ? "99+" : String.valueOf(count)) + ")";
		return "";
	}

	/**
	 * StringTokenizer treats each char of delim as a separator and drops empty tokens, so "a,,b"
	 * split on "," gives [a, b].
	 */
	public static String[] split(String str, String delim) {
		StringTokenizer stringTokenizer = new StringTokenizer(str, delim);
		String[] result = new String[stringTokenizer.countTokens()];
		int i = 0;
		while (stringTokenizer.hasMoreTokens()) {
			result[i] = stringTokenizer.nextToken();
			i++;
		}
		return result;
	}

	/**
	 * Keeps everything before the first U+200B; with none, the whole string is returned.
	 */
	public static String cutAtZeroWidthSpace(String str) {
		char[] charArr = str.toCharArray();
		int i = 0;
		while (i < charArr.length) {
			if (charArr[i] == '\u200b') {
				break;
			}
			i++;
		}
		return str.substring(0, i);
	}

	/**
	 * Cuts to a width in which a char with a zero high byte counts 1 and any other char counts 2,
	 * measured on the UTF-16 bytes of the "Unicode" charset.
	 */
	public static String truncateBytes(String inputStr, int maxBytes) {
		if ((inputStr == null) || (inputStr.equals(""))) {
			return "";
		}
		try {
			// Java's "Unicode" charset writes a 2-byte byte-order mark first. That is why the scan
			// starts at index 2 and why the mark is kept for the final decode.
			byte[] bytes = inputStr.getBytes("Unicode");
			int byteCount = 0; // number of bytes
			int truncateLength = 2; // truncation point
			String str = "";
			if (bytes.length >= maxBytes) {
				str = "...";
			}
			// Odd indexes are low bytes and always count; even indexes are high bytes and count
			// only when nonzero. Example: "ab" with max 1 encodes as FE FF 00 61 00 62. Index 2
			// adds 0, index 3 adds 1 and the loop stops at 4, giving "a...".
			while (truncateLength < bytes.length) {
				if (byteCount < maxBytes) {
					if (truncateLength % 2 == 1) {
						byteCount++;
					} else {
						if (bytes[truncateLength] != 0) {
							byteCount++;
						}
					}
				} else {
					break;
				}
				truncateLength++;
			}
			// cut odd number of byte
			if (truncateLength % 2 == 1) {
				// cut half Chinese character at the end of this byte string
				if (bytes[truncateLength - 1] != 0) {
					// Example: "中" (4E 2D) with max 1 stops at index 3 after its nonzero high
					// byte, so the half char is dropped and the result is "...".
					truncateLength = truncateLength - 1;
				} else {
					truncateLength = truncateLength + 1;
				}
			}
			return new String(bytes, 0, truncateLength, "Unicode") + str;
		} catch (Exception e) {
			return inputStr;
		}
	}

	public static void openUrl(String url, Context context) {
		if (url == null)
			return;

		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;

		Uri uri = Uri.parse(url);
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String truncateWithEllipsis(String srcString, int maxLength) {
		if (srcString == null)
			return null;

		// The zero-width-space cut happens before measuring, so maxLength applies to the shortened
		// text and the ellipsis adds to it.
		srcString = cutAtZeroWidthSpace(srcString);
		String str = srcString;
		if (srcString.length() > maxLength)
			str = srcString.substring(0, maxLength) + "...";

		return str;
	}

	public static String nullToEmpty(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	public static Rect getContentRect(Activity activity) {
		Rect contentRect = new Rect();
		activity.getWindow().findViewById(android.R.id.content)
				.getWindowVisibleDisplayFrame(contentRect);
		return contentRect;
	}

	/**
	 * Returns the top of the window's visible display frame, which equals the status bar height
	 * while that bar is shown.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect contentRect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(contentRect);
		return contentRect.top;
	}

	/**
	 * Content view top on screen minus the status bar height read from the visible display frame.
	 */
	public static int getTitleBarHeight(Activity activity) {
		int[] location = new int[2];
		activity.getWindow().findViewById(android.R.id.content)
				.getLocationOnScreen(location);
		int delta = location[1] - getStatusBarHeight(activity);
		return delta;
	}

	/**
	 * A size of -1 is shown as "0"; any other value goes to the platform's file-size formatter.
	 */
	public static String formatFileSize(Context context, long apkSize) {
		if (apkSize == -1) {
			return "0";
		}
		return Formatter.formatFileSize(context, apkSize);
	}

	/**
	 * Only uppercase hex digits are found; any other char gives -1.
	 */
	private static byte hexValue(char ch) {
		String s = "0123456789ABCDEF";
		return (byte) s.indexOf(ch);
	}

	/**
	 * Reads two chars per byte, high nibble first, so "1F" gives 31; an odd trailing char is
	 * ignored.
	 */
	public static byte[] hexToBytes(String str) {
		int i = str.length() / 2;
		byte result[] = new byte[i];
		char[] chars = str.toCharArray();
		for (int j = 0; j < i; j++) {
			byte byteH = hexValue(chars[2 * j]);
			byte byteL = hexValue(chars[2 * j + 1]);
			result[j] = (byte) ((byteH << 4) | byteL);
		}
		return result;
	}

	/**
	 * Writes two uppercase digits per byte, zero-padded, so 0x0A becomes "0A".
	 */
	public static final String bytesToHex(byte data[]) {
		StringBuffer hexValue = new StringBuffer(data.length);
		int val, i;
		String str = "";
		for (i = 0; i < data.length; i++) {
			val = data[i] & 0xff;
			str = Integer.toHexString(val);
			if (str.length() < 2) {
				hexValue.append(0);
			}
			hexValue.append(str.toUpperCase());
		}
		return hexValue.toString();
	}

	/**
	 * Little-endian order: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, and bytesToInt reverses
	 * this; an array not exactly 4 long gives 0 there.
	 */
	public static byte[] intToBytes(int i) {
		byte output[] = new byte[4];
		output[0] = (byte) (i & 0xff);
		output[1] = (byte) ((i >> 8) & 0xff);
		output[2] = (byte) ((i >> 16) & 0xff);
		output[3] = (byte) ((i >> 24) & 0xff);
		return output;
	}

	public static int bytesToInt(byte intbytes[]) {
		int outputInt = 0;
		if (intbytes.length == 4) {
			outputInt = intbytes[0] & 0xff | (intbytes[1] & 0xff) << 8
					| (intbytes[2] & 0xff) << 16 | (intbytes[3] & 0xff) << 24;
		}

		return outputInt;
	}

	/**
	 * Blocking fetch with 15-second connect and read timeouts. Any exception, including
	 * NetworkOnMainThreadException when called on the main thread, ends in a null result.
	 */
	public static Bitmap downloadBitmap(String url) {

		HttpURLConnection conn = null;
		InputStream is = null;
		Bitmap bitmap = null;

		if (url == null) {
			return bitmap;
		}

		try {
			conn = (HttpURLConnection) (new URL(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				return bitmap;
			}

			bitmap = BitmapDecoder.decodeStream(is);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
        }
		return bitmap;
	}

	public static final boolean isUrl(String url) {
		boolean result = false;
		if (url != null) {
			Pattern pattern = Pattern.compile("[a-zA-z]+://[^\u4e00-\u9fa5]*",
					Pattern.CASE_INSENSITIVE);

			Matcher matcher = pattern.matcher(url);
			result = matcher.find();
		}
		return result;
	}

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest integer: 3 dp at
		// density 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dp * scale + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Returns source unchanged unless prefixChars + suffixChars is less than its length;
	 * "abcdefghij" with 2 and 3 gives "ab***hij".
	 */
	public static String maskMiddle(String source, int prefixChars,
			int suffixChars) {
		if (source != null && prefixChars + suffixChars < source.length()) {
			String prefix = source.substring(0, prefixChars);
			String suffix = source.substring(source.length() - suffixChars);
			StringBuilder sb = new StringBuilder(prefix);
			sb.append("***");
			sb.append(suffix);
			return sb.toString();
		}
		return source;
	}

	/**
	 * Returns null when the lookup throws NameNotFoundException; the version getters turn that
	 * into null or -1.
	 */
	public static android.content.pm.PackageInfo getPackageInfo() {
		Context context = QQSecureApplication.getContext();
		android.content.pm.PackageInfo info = null;
		try {
			info = com.tencent.tmsecure.common.SafePackageManager.getPackageInfo(
					context.getPackageManager(), context.getPackageName(),
					16384);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	public static String getVersionName() {
		android.content.pm.PackageInfo info = getPackageInfo();
		if (info != null) {
			return info.versionName;
		} else {
			return null;
		}

	}

	public static int getVersionCode() {
		android.content.pm.PackageInfo info = getPackageInfo();
		if (info != null) {
			return info.versionCode;
		} else {
			return -1;
		}
	}
}
