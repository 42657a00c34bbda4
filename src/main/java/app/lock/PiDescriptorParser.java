/*
 * Reads an asset fully into memory and decodes it as a UTF-8 container, from which it pulls a
 * named object. fillConfigSnapshot uses this to load the app record and copy its header fields
 * into a PiConfigSnapshot. When the record's rank differs from the caller's timestamp, it also
 * fills the snapshot's map with IPiInfo entries keyed by plugin id.
 */
package app.lock;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.pluginsdk.IPiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PiDescriptorParser {
    private static final String TAG = "PiDescriptorParser";
    private static final boolean DEBUG = false;
    public static class PiSlot {
        public int id;
        public int category;
        public int level;

        public PiSlot() {}
        public PiSlot(int id, int category, int level) {
            this.id = id;
            this.category = category;
            this.level = level;
        }
    }

    /**
     * Filled in place by fillConfigSnapshot. piInfos gains entries only when the stored rank
     * differs from the timestamp passed in.
     */
    public static class PiConfigSnapshot {
        public long timestamp = 0L;
        public int majorVersion = 0;
        public int minorVersion = 0;
        public int revision = 0;
        public String configName = null;
        public HashMap<Integer, IPiInfo> piInfos = new HashMap<Integer, IPiInfo>();
    }

    /**
     * Returns null when name or filepath is null, or when opening or reading the asset throws
     * IOException. Exceptions of other types raised while decoding are not caught here.
     */
    public static <T> T readWupObjectFromFile(AssetManager am, String filepath, String name, T proto) {
        String s = "";
        byte[] data = null;
        T result = null;
        if(name == null || filepath == null) {
            return result;
        }
        InputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = am.open(filepath);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n = -1;
            // Copies the whole asset in 1024-byte chunks so the decoder receives a single complete
            // byte array.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            data = bos.toByteArray();
            DecryptedContainer dc = new DecryptedContainer();
            dc.setEncoding("UTF-8");
            dc.decode(data);
            result = dc.getObject(name, proto);
        } catch (IOException ioe) {
            s = "readWupObjectFromFile, err: " + ioe.getMessage();
        } finally {
            // Close failures are caught, so a result that was already decoded is still returned.
            try {
                if(bos != null) bos.close();
                if(fis != null) fis.close();
            }catch(IOException ioe) {
                s = "readWupObjectFromFile, err: " + ioe.getMessage();
            }
        }
        return result;
    }

    /**
     * Returns -1 if the asset yields no record. Otherwise it fills snap and returns 0, whether or
     * not the plugin lists were loaded.
     */
    public static int fillConfigSnapshot(Resources res, long timestamp, PiConfigSnapshot snap) {
        AppInfo appInfoProto = new AppInfo();
        AppInfo appInfoObj = readWupObjectFromFile(res.getAssets(), "meriapp.m", "meriapp", appInfoProto);
        if(appInfoObj == null) {
            return -1;
        }

        // Fields map across different names: appVersion to majorVersion, appId to minorVersion,
        // rank to timestamp, and sourceType to revision.
        snap.majorVersion = appInfoObj.appVersion;
        snap.minorVersion = appInfoObj.appId;
        snap.timestamp = appInfoObj.rank;
        snap.revision = appInfoObj.sourceType;
        snap.configName = appInfoObj.appName;
        // A matching rank updates only the header fields. For example, a timestamp of 5 with a
        // rank of 5 skips both lists and leaves piInfos as it was.
        if(appInfoObj.rank != timestamp) {

            if(appInfoObj.piList != null) {
                for(PiInfo pi : appInfoObj.piList) {
                    // put replaces by id, and md5List is processed second, so an md5List entry
                    // wins over a piList entry with the same id.
                    snap.piInfos.put(pi.id, new IPiInfo(pi, true, 2));
                }
            }

            if(appInfoObj.md5List != null) {
                // The type passed with each md5 entry is 2 in debuggable builds and 1 otherwise.
                int type = CrashHandler.isDebuggable() ? 2 : 1;
                for(PiMd5Info pmi : appInfoObj.md5List) {
                    snap.piInfos.put(pmi.id, new IPiInfo(pmi, type));
                }
            }
        }
        return 0;
    }
}
