package app.lock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QCheckBox;
import com.bridera.appbooster.uilib.components.QDesktopDialogView;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.DesktopBaseView;
import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginIntent;

public class DeskAssistantPlugin extends BasePluginActivity {

    /**
     * Assigned in setHost rather than in a constructor, so getInstance returns null until the host
     * attaches; the click listeners and handleCommand reach the plugin through it.
     */
    private static DeskAssistantPlugin instance;

    public static synchronized DeskAssistantPlugin getInstance() {
        return instance;
    }

    @Override
    public void setHost(PluginContext2 hostContext) {
        // The superclass stores the host before the instance is published, so code that fetches
        // the plugin through getInstance finds its host already set.
        super.setHost(hostContext);
        DeskAssistantPlugin.instance = this;
        // Attaching here lets DialogPlugin resolve the getString and inflate calls that every
        // dialog in createDesktopView makes.
        DialogPlugin.getInstance().attach(hostContext);
    }

    @Override
    public void onDestroy() throws Exception {
        // Dropping the DialogPlugin singleton means the next getInstance builds an unattached one,
        // which only a later setHost attaches again.
        DialogPlugin.release();
        super.onDestroy();
    }

    @Override
    public BasePage createPluginView(int id, Activity act) {
        switch (id) {
            case 7929863:
                NotificationUtil.clearDeskNoticeAlt(121);
                applyDeskAssistantSwitch(true);
                break;
        }
        return null;
    }

    @Override
    public DesktopBaseView createDesktopView(int id, final Bundle args, final Activity activity) {
        QDesktopDialogView ddv = null;
        switch (id) {
            // 白名单设置提示，可跳转添加白名单
            case 7929857:
                ddv = new QDesktopDialogView(args, activity);
                ddv.setTitle(DialogPlugin.getInstance().getString(R.string.white_list_setting_tips_title));
                ddv.setMessage(DialogPlugin.getInstance().getString(R.string.white_list_setting_tips_content));
                // Opens plugin view 9633794 with plugin flags 16, then finishes the activity so
                // the dialog disappears.
                ddv.setNegativeButton(DialogPlugin.getInstance().getString(R.string.add), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PluginIntent intent = new PluginIntent(9633794);
                        intent.setPluginFlags(16);
                        DeskAssistantPlugin.getInstance().startPluginIntent(intent, false);
                        activity.finish();
                    }
                });
                ddv.setPositiveButton(DialogPlugin.getInstance().getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                break;
            // 活动消息，可附带链接
            case 7929858:
                ddv = new QDesktopDialogView(args, activity);
                ddv.setTitle(DialogPlugin.getInstance().getString(R.string.white_list_setting_tips_title));
                ddv.setMessage(args.getString("msg"));
                // Copied into a final local so the anonymous listener below can capture it.
                final String url = args.getString("url");
                // The link button is added only for a non-null, non-empty url; otherwise the
                // dialog shows just the acknowledge button.
                if (url != null && !"".equals(url)) {
                    ddv.setNegativeButton(DialogPlugin.getInstance().getString(R.string.konw_more_about_activity), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not from an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AbsPluginInstance.getApplicationContext().startActivity(intent);
                            activity.finish();
                        }
                    });
                }

                ddv.setPositiveButton(DialogPlugin.getInstance().getString(R.string.i_know), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                break;
            // 分享微博提示
            case 7929859:
                ddv = new QDesktopDialogView(args, activity);
                ddv.setTitle(DialogPlugin.getInstance().getString(R.string.white_list_setting_tips_title));

                // Inflated through DialogPlugin with no parent, so the layout comes from the
                // plugin's resources and is then handed to the dialog as its content view.
                LinearLayout contentView = (LinearLayout) DialogPlugin.getInstance().inflate(R.layout.share_dlg_content, null);
                TextView textMessage = (TextView) DialogPlugin.findView(contentView, R.id.text_message);
                textMessage.setText(args.getString("msg"));

                // Both buttons below read this checkbox, so ticking it is honoured whichever
                // button is pressed.
                QCheckBox checkBox = (QCheckBox) DialogPlugin.findView(contentView, R.id.is_warn_again);
                ddv.setContentView(contentView);
                // A final alias is needed for capture by the two anonymous listeners.
                final QCheckBox finalCheckBox = checkBox;

                final String share_msg = args.getString("share_msg");

                ddv.setNegativeButton(DialogPlugin.getInstance().getString(R.string.show_good_weibo), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 不再提醒
                        if (finalCheckBox.isChecked()) {
                            // A ticked box commits false under the colorEggWeibo key.
                            DeskAssistantSettings.getInstance().setColorEggWeibo(false);
                        }
                    }
                });

                ddv.setPositiveButton(DialogPlugin.getInstance().getString(R.string.back), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 不再提醒
                        if (finalCheckBox.isChecked()) {
                            DeskAssistantSettings.getInstance().setColorEggWeibo(false);
                        }
                        activity.finish();
                    }
                });
                break;
            // 询问抽奖结果
            case 7929860:
                ddv = new QDesktopDialogView(args, activity);
                ddv.setTitle(DialogPlugin.getInstance().getString(R.string.white_list_setting_tips_title));

                ddv.setMessage(DialogPlugin.getInstance().getString(R.string.tell_me_prize_result));
                final String url0 = args.getString("url");
                // Captured for the confirm button, which reports this id to plugin 122.
                final String activityid0 = args.getString("activityid");
                ddv.setNegativeButton(DialogPlugin.getInstance().getString(R.string.have_get_prize), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("todo", 7995400);
                        bundle.putString("activityid", activityid0);
                        DeskAssistantPlugin.getInstance().sendToHostAsync(122, bundle, new Bundle());
                        activity.finish();
                    }
                });

                ddv.setPositiveButton(DialogPlugin.getInstance().getString(R.string.try_again_get_prize), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens url0 as a view intent started from the application context, hence
                        // the NEW_TASK flag.
                        Uri uri = Uri.parse(url0);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AbsPluginInstance.getApplicationContext().startActivity(intent);
                        activity.finish();
                    }
                });
                break;

            // 确认放弃奖品
            case 7929861:
                ddv = new QDesktopDialogView(args, activity);
                ddv.setTitle(DialogPlugin.getInstance().getString(R.string.white_list_setting_tips_title));
                ddv.setMessage(DialogPlugin.getInstance().getString(R.string.confirm_abandon_prize));
                final String activityid = args.getString("activityid");
                // This button and the "no thanks" button in dialog 7929862 send each other's event
                // ids with a copy of the same args, so the two dialogs can alternate while msg,
                // url and activityid carry over.
                ddv.setNegativeButton(DialogPlugin.getInstance().getString(R.string.click_wrong), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();

                        Bundle bundle = new Bundle();
                        // putAll copies every key of the original args, so the reopened dialog
                        // 7929862 receives the same msg, url and activityid.
                        bundle.putAll(args);
                        DeskAssistantPlugin.getInstance().sendEvent(7929862, bundle);
                    }
                });

                ddv.setPositiveButton(DialogPlugin.getInstance().getString(R.string.confirm_abandon), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();

                        Bundle bundle = new Bundle();
                        bundle.putInt("todo", 7995400);
                        bundle.putString("activityid", activityid);
                        DeskAssistantPlugin.getInstance().sendToHostAsync(122, bundle, new Bundle());
                    }
                });
                break;
            // 领奖对话框
            case 7929862:
                ddv = new QDesktopDialogView(args, activity);
                ddv.setTitle(DialogPlugin.getInstance().getString(R.string.white_list_setting_tips_title));
                ddv.setMessage(args.getString("msg"));
                final String activityid1 = args.getString("activityid");
                final String url1 = args.getString("url");
                ddv.setNegativeButton(DialogPlugin.getInstance().getString(R.string.get_prize), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("todo", 7995401);
                        bundle.putString("activityid", activityid1);
                        bundle.putString("url", url1);
                        DeskAssistantPlugin.getInstance().sendToHostAsync(122, bundle, new Bundle());

                        Uri uri = Uri.parse(url1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AbsPluginInstance.getApplicationContext().startActivity(intent);

                        activity.finish();
                    }
                });

                ddv.setPositiveButton(DialogPlugin.getInstance().getString(R.string.no_thanks), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();

                        Bundle bundle = new Bundle();
                        bundle.putAll(args);
                        // Raises dialog 7929861 with the same args, asking the user to confirm
                        // giving up the prize.
                        DeskAssistantPlugin.getInstance().sendEvent(7929861, bundle);

                    }
                });
                break;
        }

        return ddv;
    }

    @Override
    public int handleCommand(Bundle args, Bundle results) {
        int reVal = 0;
        // Both Bundles must be non-null even for commands that never write results.
        if (args != null && results != null) {
            int todo = args.getInt("todo", -1);
            switch (todo) {
                case 7929858:
                    results.putBoolean("DESK_ASSISTANT_SWITCH", DeskAssistantSettings.getInstance().isDeskAssisWindow());
                    break;
                case 7929859:
                    DeskAssistantSettings.getInstance().setDeskAssisWindow(args.getBoolean("DESK_ASSISTANT_SWITCH", true));
                    Bundle bundle = new Bundle();
                    bundle.putInt("todo", 7995393);
                    getInstance().sendToHostAsync(122, bundle, new Bundle());
                    break;
                case 7929861:
                    results.putBoolean("SHOW_LOCATION_SWITCH", DeskAssistantSettings.getInstance().isShowLocation());
                    break;
                case 7929862:
                    DeskAssistantSettings.getInstance().setShowLocation(args.getBoolean("SHOW_LOCATION_SWITCH", true));
                    break;
                case 7929863:
                    // Accepted and returns 0 without doing anything.
                    break;
                case 7929860:
                    // Removing pending what=1 messages first collapses repeated requests into a
                    // single queued message.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                    break;
                case 7929864:
                    // getInt returns 0 for any of these three keys that is missing, and that 0 is
                    // passed on as is.
                    int viewId = args.getInt("VIEW_ID_KEY");
                    int next_viewId = args.getInt("key_register_next_view_id");
                    int loginType = args.getInt("key_login_type");
                    PluginIntent intent = new PluginIntent(viewId);
                    intent.setPluginFlags(16);
                    // Tags the started view with source plugin id 121 and forwards the register
                    // and login extras from the caller.
                    intent.putExtra("key_from_plugin_id", 121);
                    intent.putExtra("key_register_next_view_id", next_viewId);
                    intent.putExtra("key_login_type", loginType);
                    getInstance().startPluginIntent(intent, false);
                    break;
                default:
                    reVal = -9;
                    break;
            }
        } else {
            reVal = -3;
        }

        return reVal;
    }

    // 设置桌面助手开关
    private void applyDeskAssistantSwitch(boolean showToast) {
        Bundle core = new Bundle();
        Bundle results = new Bundle();
        core.putInt("todo", 7929859);
        core.putBoolean("DESK_ASSISTANT_SWITCH", showToast);
        handleCommand(core, results);
    }

    /**
     * Bound to the application's main looper, so messages are handled on the UI thread; built
     * during field initialisation, so the application context must be available when the plugin
     * object is created.
     */
    private Handler mHandler = new Handler(
            AbsPluginInstance.getApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String str = "handleMessage: " + msg.what;
            switch (msg.what) {
            }
        }
    };
}
