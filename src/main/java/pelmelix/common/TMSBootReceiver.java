/*
 * When a broadcast arrives, records a timestamp and whether one particular package is installed
 * into two stats slots, doing the work on a background thread obtained from TaskManager. The
 * package name is kept as an XOR-encoded short array and turned into a String only when the check
 * runs.
 */
package pelmelix.common;

import android.content.Context;
import android.content.Intent;

import tcs.TaskManager;
import tcs.StatsEditor;

public abstract class TMSBootReceiver extends BaseTMSReceiver {

    private static final class PackageProbe {
        private static final short[] encodedName = new short[]{(short) 64, (short) 75, (short) 72, (short) 8, (short) 86, (short) 65, (short) 65, (short) 69, (short) 68, (short) 31, (short) 27, (short) 30, (short) 1, (short) 93, (short) 94, (short) 80, (short) 90, (short) 88, (short) 80, (short) 69, (short) 86, (short) 94, (short) 92};

        public boolean isTargetInstalled(Context applicationContext) {
            // Decodes the name on every call and hands the resulting string to the PackageChecker
            // singleton.
            return PackageChecker.getInstance().check(decodeString(encodedName));
        }

        private String decodeString(short[] s) {
            StringBuffer sb = new StringBuffer();
            short[] ds = xorDecode(s);
            for (int i = 0; i < ds.length; i++) {
                sb.append((char) ds[i]);
            }
            return sb.toString();
        }

        // Each element is XORed with a key that starts at 35 and grows by one per element.
        private short[] xorDecode(short[] s) {
            short[] ds = new short[s.length];
            // The key begins at '#' and the casts keep each result within 0 to 65535, so element i
            // becomes s[i] ^ (35 + i).
            char b = '#';
            for (int i = 0; i < s.length; i++) {
                ds[i] = (short)((char)( s[i] ^ b));
                b++;
                b = (char) b;
            }
            return ds;
        }
    }

    @Override
    public void handleReceive(final Context context, Intent intent) {
        TaskManager.getInstance().newThread(new Runnable() {
            public void run() {
                // Slot 0 gets whole seconds since the epoch, cast to int, and slot 1 gets 0 when
                // the package check succeeds and 1 otherwise. Both values are written by a single
                // commit.
                StatsEditor ed = new StatsEditor();
                ed.set(0, (int) (System.currentTimeMillis() / 1000));
                ed.set(1, new PackageProbe().isTargetInstalled(context) ? 0 : 1);
                ed.commit();
            }
        }, "TMSBootReceiveThread").start();
    }
}
