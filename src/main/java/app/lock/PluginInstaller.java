/*
 * Builds an install-or-update request for one plugin and hands it to DownloadPlugin as a
 * registered callback. The bundle carries request code 21 and one-element lists of the plugin id
 * and path. The handler's type is 6 when isSupported(pluginId) is true and 4 otherwise, and a null
 * handler is replaced by one that accepts every reply.
 */
package app.lock;

import android.os.Bundle;
import android.os.Message;

import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;

public class PluginInstaller {
    private static boolean DEBUG = true;

    public static void installOrUpdate(int pluginId, String pluginPath, PluginMessageHandler handler) {
        if (DEBUG) {
            String.format(
                    "invoke installOrUpdatePlugin, pluginId: %d, pluginPath: %s ",
                    pluginId, pluginPath);
        }
        Bundle request = new Bundle();
        request.putInt("plugin.request", 21);

        ArrayList<Integer> idList = new ArrayList<Integer>();
        idList.add(pluginId);
        // The id and path go in as single-element lists under separate keys, so index 0 of each
        // list describes the same plugin.
        request.putIntegerArrayList("p.i.l", idList);

        ArrayList<String> pathList = new ArrayList<String>();
        pathList.add(pluginPath);
        request.putStringArrayList("p.p.l", pathList);

        if (handler == null) {
            handler = new PluginMessageHandler() {

                @Override
                public boolean handleMessage(Message msg) {
                    String.format(
                            "when installOrUpdatePlugin, default PluginCallback handleMessage, result: %d, ignore it!",
                            msg.arg1);
                    return true;
                }
            };
        }
        if (DownloadPlugin.getInstance().isSupported(pluginId)) {
            handler.setType(6);
        } else {
            handler.setType(4);
        }
        // The request bundle travels on the handler itself, so registerCallback needs only the
        // handler.
        handler.setBundle(request);

        DownloadPlugin.getInstance().registerCallback(
                0,
                1, handler);
    }
}
