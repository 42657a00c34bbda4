/*
 * Opens or announces a link decoded from OpenLinkData, in a way chosen by the tips info that
 * InstrFactory attaches. execute picks a mode from the tips type: open the link directly,
 * broadcast an event, show an info bar or save the link for later, or post a notification. Each
 * mode carries the url in a bundle or plugin intent. No phases are registered, so takeResult
 * always returns null for it.
 */
package app.lock;

import android.os.Bundle;

import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.pluginsdk.PluginIntent;

public class OpenLinkInstr extends UpdateInstr {
    private static final long serialVersionUID = 4461271779657615291L;
    private TipsInfo actionInfo;

    public OpenLinkInstr(int instrType) {
        super(instrType);
    }

    @Override
    public void parseData(byte[] data) {
        OpenLinkData ld = new OpenLinkData();
        decodeData(data, ld);
    }

    @Override
    public void execute(String taskId, int idx) {
        if (this.instrData == null) {
            return;
        }
        OpenLinkData ld = (OpenLinkData) this.instrData;
        String url = ld.getUrl();
        String title = null;
        String content = null;
        // Without tips info the type stays 0 and the link is opened directly.
        int type = 0;
        if (this.actionInfo != null) {
            type = this.actionInfo.getType();
            title = this.actionInfo.getTitle();
            content = this.actionInfo.getContent();
            // Tips with neither title nor content also fall back to type 0; for example, type 7
            // with an empty title and content opens the url instead of showing an info bar.
            if (((title == null) || (title.length() <= 0))
                    && ((content == null) || (content.length() <= 0)))
                type = 0;
        }
        // Types other than 0, 6, 7 and 8 do nothing.
        switch (type) {
            case 0:
                openUrl(url);
                break;
            case 6:
                sendLinkBroadcast(title, content, url);
                break;
            case 7:
                showLinkNotify(content, url);
                break;
            case 8:
                openPluginLink(title, content, url);
        }

        String log = "XX OpenLinkInstr execute:" + this.instrData.toString();
    }

    public void setActionInfo(TipsInfo ai) {
        this.actionInfo = ai;
    }

    public void sendLinkBroadcast(String title, String content, String url) {
        // Content and url are required. The title is optional and is left out of the bundle when
        // null.
        if ((content == null) || (url == null)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("k.t", title);
        }
        bundle.putString("k.m", content);
        bundle.putString("k.l", url);
        CloudTipsPlugin.getInstance().sendEvent(7536641, bundle);
    }

    /**
     * Posts a notification whose tap target is a plugin intent carrying the url under extra_url,
     * the same key openUrl uses. It needs content and url; a null title leaves titleLeft unset.
     */
    public void openPluginLink(String title, String content, String url) {
        if ((content == null) || (url == null)) {
            return;
        }
        NotificationUtil.NotificationOptions options = new NotificationUtil.NotificationOptions();
        options.notificationId = 7536641;

        options.iconStr = "a.a";
        options.tickerText = "";
        if (title != null) {
            options.titleLeft = title;
        }
        options.content = content;
        options.jumpDest = 0;
        PluginIntent intent = new PluginIntent(7799040);
        intent.putExtra("extra_url", url);

        options.intent = intent;
        NotificationUtil.showNotification(115, options);
    }

    public void showLinkNotify(String content, final String url) {
        if ((content == null) || (url == null)) {
            return;
        }
        // When a task is running, the link is offered in an info bar that opens the url on click.
        // Otherwise content and url are saved as one string joined by "##", for example "Hi##u".
        if (TaskMonitor2.getInstance().hasRunningTask()) {
            CloudTipsPlugin.getInstance().showInfoBar(content, new CloudTipsPlugin.InfoBarCallback() {
                @Override
                public void onClick() {
                    openUrl(url);
                }

                @Override
                public void onResult(int result) {
                }
            });
        } else {
            CloudPrefs.saveJumpUrl(content + "##" + url);
        }
    }

    /**
     * A null url is ignored. The method is static, so it needs no instance; the info bar callback
     * also calls it.
     */
    public static void openUrl(String url) {
        if (url == null) {
            return;
        }
        PluginIntent intent = new PluginIntent(7799040);
        intent.putExtra("extra_url", url);
        CloudTipsPlugin.getInstance().startPluginIntent(intent, false);
    }
}
