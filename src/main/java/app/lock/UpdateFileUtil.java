package app.lock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the short header of a cloud data file (PacketIo layout: version, body size, 16-byte body
 * MD5) into the ConfInfo that the update check submits for it.
 */
public class UpdateFileUtil {

    /**
     * The file's name, header version and body digest (hex), or null when the file is missing or
     * unreadable.
     */
    public static ConfInfo parseShortHeader(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            Packet header = PacketIo.readPacket(in);
            if (header == null) {
                return null;
            }
            ConfInfo info = new ConfInfo();
            info.filename = file.getName();
            info.digest = ByteUtils.toHexString(header.getPayload());
            info.version = header.getVersion();
            return info;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
