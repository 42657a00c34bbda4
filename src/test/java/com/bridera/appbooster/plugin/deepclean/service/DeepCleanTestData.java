package com.bridera.appbooster.plugin.deepclean.service;

import android.content.Context;
import android.os.Environment;

import com.bridera.appbooster.server.fore.ForePiManager;
import com.tencent.tccdb.TccCryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.lock.CommElementInfo;
import app.lock.CommList;
import app.lock.DataFileTable;
import app.lock.DecryptedContainer;
import app.lock.Md5Util;
import app.lock.Packet;
import app.lock.PacketIo;

import org.robolectric.shadows.ShadowEnvironment;

/** Test data of the deep clean: rule files placed where the config update writes them. */
public class DeepCleanTestData {
    private static File storage;

    /**
     * The mounted external storage, emptied. It stays one folder for the whole run, since the rule
     * readers keep its path from their first use, and its path is lower case like the rule paths.
     */
    public static File storage() throws IOException {
        if (storage == null) {
            storage = Files.createTempDirectory("deepclean").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File child : storage.listFiles()) {
            delete(child);
        }
        return storage;
    }

    /** A file of size bytes at path under base, with its folders. */
    public static File file(File base, String path, int size) throws IOException {
        File f = new File(base, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    /** Loads plugin 145 in the UI process, whose setHost attaches its resources. */
    public static void loadPlugin() {
        ForePiManager.getInstance().getLoadedPlugin(145);
    }

    public static CommElementInfo row(String id, String version, String md5, String size, String url, String title) {
        CommElementInfo info = new CommElementInfo();
        info.id = id;
        info.version = version;
        info.md5 = md5;
        info.size = size;
        info.url = url;
        info.title = title;
        return info;
    }

    /** Writes <id>.dat in the files folder in the format SecureStore.loadDecrypted reads. */
    public static void writeRules(Context context, int id, List<CommElementInfo> rows) throws IOException {
        DecryptedContainer container = new DecryptedContainer();
        container.setEncodeName("UTF-8");
        container.put(DataFileTable.intToString(id), new CommList(new ArrayList<CommElementInfo>(rows)));
        byte[] body = TccCryptor.encrypt(context, container.encode(), null);
        byte[] md5 = Md5Util.md5Bytes(body);
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), DataFileTable.fileNameForId(id)));
        PacketIo.writePacket(new Packet(1, md5.length, md5), out);
        out.write(body);
        out.close();
    }
}
