/*
 * Shows one app's cleanable junk grouped by type, under a header with the app name, icon and total
 * size read from the launching intent. Each subtype row opens a detail plugin page with request
 * code 101. When that page returns a cleaned size, onActivityResult adds it to a running total,
 * records it in the database on a background thread and animates the row's size down. Row views,
 * sizes and root paths share the key "type1,type2", and closing the page returns the package name
 * and the total to the caller. Listeners for the register and password pages flip the lock switch
 * and notify the lock and host plugins.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppDetailExtra;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.plugin.deepclean.uilib.components.CustTextArrowItemView;
import com.bridera.appbooster.plugin.deepclean.uilib.components.DetailSectionPage;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.components.item.QDLSwitchItemView;
import com.bridera.appbooster.uilib.components.item.QSLSwitchItemView;
import com.bridera.appbooster.uilib.pages.password.PasswordLoginView;
import com.bridera.appbooster.uilib.pages.password.RegisgerPage;
import com.bridera.appbooster.uilib.templates.ContentTemplate;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lock.ChoiceItem;
import app.lock.ListItem;
import app.lock.ResourceHelper;
import app.lock.SizeFormatter;
import app.lock.SwitchItem;
import app.lock.ToggleItem;
import app.lock.ViewPresenter;

public class AppCleanDetailView extends DetailSectionPage {

    /**
     * Maps keyed by "type1,type2" hold the row view, its current size and its directory path; they
     * are filled in loadAppInfo, and the size entry is lowered at the end of each clean animation.
     */
    private Map<String, CustTextArrowItemView> cleanViewMap = new HashMap();
    private Map<String, Long> cleanSizeMap = new HashMap();
    private Map<String, String> rootPathMap = new HashMap();
    private String packageName;
    private int cleanType1;
    private int cleanType2;
    /**
     * Size from the most recent result only; totalCleanSize sums every result and is returned on
     * close.
     */
    private long lastCleanSize;
    private long totalCleanSize;
    private RegisgerPage registerPage;
    private PasswordLoginView passwordLoginView;
    private boolean registerPending;
    // Item tags have the form "type1,type2,type3"
    ItemBinder itemClickListener = new ItemBinder() {
        @Override
        public void bindItem(ListItem item, int position) {
            // A tag with any number of parts other than three is ignored; a non-numeric part would
            // make parseInt throw.
            String[] parts = ((String) item.getTag()).split(",");
            if (parts.length != 3) {
                return;
            }
            int type1 = Integer.parseInt(parts[0]);
            int type2 = Integer.parseInt(parts[1]);
            int type3 = Integer.parseInt(parts[2]);
            PluginIntent intent;
            // Target choice: type1 0 gets one page; otherwise type3 1 picks a second and anything
            // else a third, e.g. tag "2,5,1" opens 9502728.
            if (type1 == 0) {
                intent = new PluginIntent(9502731);
            } else if (type3 == 1) {
                intent = new PluginIntent(9502728);
            } else {
                intent = new PluginIntent(9502730);
            }
            intent.putExtra("INTENT_KEY_PKGNAME", packageName);
            intent.putExtra("INTENT_KEY_TYPE1", type1);
            intent.putExtra("INTENT_KEY_TYPE2", type2);
            intent.putExtra("INTENT_KEY_TYPE3", type3);
            String rootPath = rootPathMap.get(type1 + "," + type2);
            // Only paths under /data/data set the root-path flag; a pair with no recorded path
            // leaves it unset.
            if ((rootPath != null) && (rootPath.startsWith("/data/data"))) {
                intent.putExtra("INTENT_KEY_IS_ROOT_PATH", true);
            }
            intent.putExtra("INTENT_TITLE", ResourceHelper.getCardSubType(type2));
            // Request code 101 is the one that onActivityResult and closeAndReturn match.
            app.lock.DeepCleanPlugin.getInstance().startPluginIntent(intent, 101, false);
        }
    };
    SparseArray<List<DeepCleanDao.TypeSummary>> cleanItemsByType;
    private QSLSwitchItemView qslSwitchView;
    private QDLSwitchItemView qdSwitchView;
    private SwitchItem qdSwitchModel;
    private ToggleItem qslSwitchModel;
    /**
     * On finish the switch turns on and a locked status is broadcast; cancel only clears the
     * overlay state.
     */
    private RegisgerPage.RegisterListener registerListener = new RegisgerPage.RegisterListener() {
        @Override
        public void onCancel() {
            registerPending = false;
            clearOverlayViews();
            registerPage = null;
        }

        @Override
        public void onFinish() {
            clearOverlayViews();
            registerPage = null;
            registerPending = false;
            updateSwitchState(true);
            notifyLockStatus(true);
        }
    };
    /**
     * A successful login turns the switch off and broadcasts an unlocked status; cancel leaves the
     * switch unchanged.
     */
    private PasswordLoginView.LoginListener passwordListener = new PasswordLoginView.LoginListener() {
        @Override
        public void onLoginCancel() {
            clearOverlayViews();
            passwordLoginView = null;
        }

        @Override
        public void onLoginSuccess() {
            clearOverlayViews();
            passwordLoginView = null;
            updateSwitchState(false);
            notifyLockStatus(false);
        }

        @Override
        public PluginIntent wrapForgotIntent(PluginIntent intent) {
            return intent;
        }
    };
    // Counts the shown size of the cleaned item down in tenths, one step every 100 ms
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    long originalSize = 0;
                    Long storedSize = cleanSizeMap.get(cleanType1 + "," + cleanType2);
                    if (storedSize != null) {
                        originalSize = storedSize.longValue();
                    }
                    // No stored size for the pair (e.g. types -1 from a result without extras) or
                    // nothing cleaned means no animation.
                    if ((originalSize > 0L) && (lastCleanSize > 0L)) {
                        // Worked example: original 1000 and cleaned 300 give steps of 30; after
                        // ten ticks 700 is shown, the eleventh tick overshoots to 670, is clamped
                        // to 700, stops and stores 700 as the new size. Cleaned sizes under 10
                        // step by 1.
                        animatedCleaned += Math.max(1L, lastCleanSize / 10L);
                        long remainingSize = originalSize - animatedCleaned;
                        if (remainingSize < originalSize - lastCleanSize) {
                            remainingSize = originalSize - lastCleanSize;
                            // Drops any tick still queued so the countdown ends here.
                            mHandler.removeMessages(0);
                            animatedCleaned = 0;
                            cleanSizeMap.put(cleanType1 + "," + cleanType2, remainingSize);
                        } else {
                            mHandler.sendEmptyMessageDelayed(0, 100L);
                        }
                        String sizeText = SizeFormatter.formatSize(remainingSize, false);
                        CustTextArrowItemView itemView = cleanViewMap.get(cleanType1 + "," + cleanType2);
                        if (itemView != null) {
                            ChoiceItem item = itemView.getModel();
                            item.setSubtitle(sizeText);
                            itemView.updateView(item);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private TextView cleanSizeView;
    private View closeView;
    private long animatedCleaned;
    private View headSpaceView;
    private ImageView iconView;
    private int headerColor;
    private TextView titleView;

    public AppCleanDetailView(Context context) {
        super(context);
        // The header is built and filled before any section rows, because loadAppInfo writes into
        // the header views found here.
        View view = DeepCleanPlugin.getInstance().inflate(R.layout.app_detail_b, null);
        headSpaceView = DeepCleanPlugin.findView(view, R.id.head_space);
        titleView = ((TextView) DeepCleanPlugin.findView(view, R.id.tv_app_title));
        cleanSizeView = ((TextView) DeepCleanPlugin.findView(view, R.id.tv_clean_size));
        iconView = ((ImageView) DeepCleanPlugin.findView(view, R.id.iv_icon));
        closeView = DeepCleanPlugin.findView(view, R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndReturn();
            }
        });
        addHeaderLayout(view);
        loadAppInfo();
    }

    /**
     * Result code 1001 carries the package name and the total cleaned across all returns;
     * finishActivity(101) ends a detail page that is still open before this activity finishes.
     */
    private void closeAndReturn() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_PACKAGENAME", packageName);
        intent.putExtra("INTENT_PACKAGENAME_SIZE", totalCleanSize);
        getActivity().setResult(1001, intent);
        getActivity().finishActivity(101);
        getActivity().finish();
    }

    private void loadAppInfo() {
        // The launching intent must carry an AppDetailExtra under "app_info"; otherwise appInfo is
        // null and the next line throws.
        AppDetailExtra appInfo = (AppDetailExtra) getActivity().getIntent().getParcelableExtra("app_info");
        packageName = appInfo.getPackageName();
        // A category of 0 takes a colour derived from the package; any other value is used
        // directly as the header colour.
        if (appInfo.getCategory() == 0) {
            headerColor = ResourceHelper.getAppColor(packageName);
        } else {
            headerColor = appInfo.getCategory();
        }
        headSpaceView.setBackgroundColor(headerColor);
        titleView.setText(appInfo.getAppName());
        iconView.setImageDrawable(ResourceHelper.getAppIcon(appInfo.getPackageName()));
        String appSizeText = SizeFormatter.formatSize(appInfo.getSize(), false);
        String needCleanText = String.format(DeepCleanPlugin.getInstance().getString(R.string.card_detail_need_clean), new Object[]{appSizeText});
        cleanSizeView.setText(needCleanText);
        cleanItemsByType = DeepCleanDao.getInstance(mContext).queryTypeSummaries(packageName);
        // SparseArray keeps its keys in ascending order, so walking backwards adds sections from
        // the highest type down.
        for (int i = cleanItemsByType.size() - 1; i >= 0; i--) {
            int typeKey = cleanItemsByType.keyAt(i);
            String typeName = ResourceHelper.getJunkTypeName(typeKey);
            List<View> itemViews = new ArrayList<>();
            for (DeepCleanDao.TypeSummary summary : cleanItemsByType.get(typeKey)) {
                String subTypeName = ResourceHelper.getCardSubType(summary.type2);
                String sizeText = SizeFormatter.formatSize(summary.size, false);
                ChoiceItem item = new ChoiceItem(subTypeName, sizeText);
                item.setChoice(1);
                // itemClickListener parses this "type1,type2,fileType" tag; the maps drop
                // fileType, so summaries that share type1 and type2 keep only the last one's view,
                // size and path, while both rows are shown.
                item.setTag(typeKey + "," + summary.type2 + "," + summary.fileType);
                item.setActionPrimary(itemClickListener);
                CustTextArrowItemView itemView = new CustTextArrowItemView(mContext);
                itemView.setTag(typeKey + "," + summary.type2 + "," + summary.fileType);
                itemView.updateView(item);
                itemViews.add(itemView);
                cleanViewMap.put(typeKey + "," + summary.type2, itemView);
                cleanSizeMap.put(typeKey + "," + summary.type2, summary.size);
                rootPathMap.put(typeKey + "," + summary.type2, summary.dirPath);
            }
            addSection(typeName, itemViews);
        }
    }

    /**
     * Only one switch is updated: the QDL model if it is present, otherwise the QSL model.
     */
    private void updateSwitchState(boolean checked) {
        if (qdSwitchModel != null) {
            qdSwitchModel.setChecked(checked);
            qdSwitchView.updateView(qdSwitchModel);
            return;
        }
        if (qslSwitchModel != null) {
            qslSwitchModel.setChecked(checked);
            qslSwitchView.updateView(qslSwitchModel);
        }
    }

    /**
     * Sends two messages carrying the same lock state: a bundle with the package list through
     * PluginManager, then a notification bundle with the package name to the host.
     */
    private void notifyLockStatus(boolean locked) {
        Bundle lockBundle = new Bundle();
        Bundle lockResult = new Bundle();
        lockBundle.putStringArray("list_pkg_name", new String[]{packageName});
        lockBundle.putInt("todo", 13434881);
        lockBundle.putBoolean("lock_software_changed_with_db", true);
        lockBundle.putBoolean("lock_software_changed_key", locked);
        PluginManager.getInstance().dispatchBundle(-1, 205, 1, lockBundle, lockResult);
        Bundle notifyBundle = new Bundle();
        Bundle notifyResult = new Bundle();
        notifyBundle.putInt("todo", 7798793);
        notifyBundle.putInt("NOTIFY_TYPE", 102);
        notifyBundle.putBoolean("NOTIFY_KEY_LOCK_STATUS", locked);
        notifyBundle.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", packageName);
        app.lock.DeepCleanPlugin.getInstance().sendToHost(119, notifyBundle, notifyResult);
    }

    @Override
    public ViewPresenter createTemplate() {
        return new ContentTemplate(mContext);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after closing; while a register page is pending, that page's own back
        // handling decides the result.
        boolean result = false;
        if ((registerPage != null) && (registerPending)) {
            result = registerPage.onBackPressed();
        } else {
            closeAndReturn();
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; missing extras default to type -1 and size 0, which
        // the countdown skips.
        if ((requestCode == 101) && (data != null)) {
            cleanType1 = data.getIntExtra("CLEAN_TYPE1", -1);
            cleanType2 = data.getIntExtra("CLEAN_TYPE2", -1);
            lastCleanSize = data.getLongExtra("CLEAN_SIZE", 0L);
            totalCleanSize += lastCleanSize;
            // Runs before the countdown starts; the thread reads these same fields when it starts.
            saveCleanRecord();
            // Reset so the new countdown starts from the stored size.
            animatedCleaned = 0L;
            mHandler.sendEmptyMessage(0);
        }
    }

    private void saveCleanRecord() {
        // The database write runs off the calling thread; a pair with no mapped root path is saved
        // with an empty path.
        new Thread() {
            @Override
            public void run() {
                String rootPath = rootPathMap.get(cleanType1 + "," + cleanType2);
                String path = rootPath == null ? "" : rootPath;
                DeepCleanDao.getInstance(QQSecureApplication.getContext()).insertFolderReport(path, cleanType2, lastCleanSize, packageName);
            }
        }.start();
    }
}
