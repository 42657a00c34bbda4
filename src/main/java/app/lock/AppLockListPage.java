/*
 * Shows a checkable list of installed apps and lets the user mark which ones the host should hold
 * in its saved package list. A refresh runs loadApps, which fetches the app list from the scan
 * manager and the saved packages from the host, then sorts the apps into three groups. rebuildList
 * turns those groups into ToggleItems in appItems, the list the base page shows. Tapping any item
 * sets hasChanged and sends MSG_REFRESH to the page handler. On stop, a changed page sends the
 * checked packages back to the host as one semicolon-joined string.
 */
package app.lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.ImageItem;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.pages.BaseListPage;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;

import java.util.ArrayList;
import java.util.List;

public class AppLockListPage extends BaseListPage {

    /**
     * Apps whose package name is in the host's saved list; cleared and refilled on every loadApps.
     */
    private ArrayList<AppInfo6> lockedApps;

    /**
     * Apps not in the saved list that report isSystem(); rebuilt together with the other two
     * groups.
     */
    private ArrayList<AppInfo6> otherLockedApps;

    /**
     * All remaining apps, those neither saved nor system.
     */
    private ArrayList<AppInfo6> unlockedApps;

    private final ScanManager appService = com.tencent.tmsecure.common.ManagerFactory
            .getManager(ScanManager.class);

    private Drawable defaultIcon;

    /**
     * The list that createItems hands to the base page; rebuildList clears and refills this same
     * object and never replaces it.
     */
    private List<ListItem> appItems;

    private QLoadingView loadingView;

    /**
     * Set by any item tap and read only in onStop, so the host gets a save request only when the
     * user touched at least one toggle.
     */
    private boolean hasChanged = false;

    public AppLockListPage(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        lockPluginHolder = LockPluginHolder.getInstance();
        defaultIcon = lockPluginHolder.getDrawable(R.drawable.app_icon_default);
        appItems = new ArrayList<ListItem>();
        lockedApps = new ArrayList<AppInfo6>();
        otherLockedApps = new ArrayList<AppInfo6>();
        unlockedApps = new ArrayList<AppInfo6>();
        loadingView = new QLoadingView(mContext, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((BaseTitleTemplate)titleTemplate).setCenterView(loadingView);
        loadingView.startRotationAnimation();
        // Loading starts through the handler. The spinner set just above stays until onDataLoaded
        // removes it.
        getHandler().sendEmptyMessage(MSG_LOAD);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // An unchanged page sends nothing. A changed one sends every checked item, which is the
        // full saved list and not a difference from the old one.
        if (hasChanged) {
            Bundle input = new Bundle(), output = new Bundle();
            input.putInt("todo", 8028162);
            input.putString("appassistant_pkg_list", getSelectedPackagesString());
            LockPlugin.getInstance().sendToHostAsync(
                    122,
                    input, output);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner here as well, so leaving before onDataLoaded runs does not keep the
        // animation going.
        loadingView.stopRotationAnimation();
    }

    @Override
    protected List<ListItem> createItems() {
        return appItems;
    }

    @Override
    public ViewPresenter getTitleBar() {
        BaseTitleTemplate titlebar = new BaseTitleTemplate(mContext,
                lockPluginHolder.getString(R.string.App_Plus), true, null);
        titlebar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        return titlebar;
    }

    @Override
    public void onDataLoaded(Object result) {
        loadingView.stopRotationAnimation();
        ((BaseTitleTemplate)titleTemplate).removeCenterView();
        notifyDataSetChanged();
    }

    @Override
    public Object onRefresh() {
        loadApps();
        return super.onRefresh();
    }

    private void loadApps() {
        ArrayList<AppInfo6> availableApps = appService.listApps(1, 2);
        // load user defined list
        ArrayList<String> selectedPkgs = loadSelectedPackages();
        lockedApps.clear();
        otherLockedApps.clear();
        unlockedApps.clear();
        // Being in the saved list wins over being a system app. A null selectedPkgs, meaning the
        // host returned nothing, puts every app in the other two groups.
        for (AppInfo6 app : availableApps) {
            if (selectedPkgs != null
                    && selectedPkgs.contains(app.getPackageName())) {
                lockedApps.add(app);
            } else if (app.isSystem()) {
                otherLockedApps.add(app);
            } else {
                unlockedApps.add(app);
            }
        }
        rebuildList();
    }

    private void rebuildList() {
        appItems.clear();
        // Each group is inserted at the front, so the last group added shows first. For example,
        // otherLocked [A,B], unlocked [C] and locked [D] give [A,B], then [C,A,B], then [D,C,A,B].
        addItems(otherLockedApps, false);
        addItems(unlockedApps, false);
        addItems(lockedApps, true);
    }

    private void addItems(ArrayList<AppInfo6> appList, boolean isChecked) {
        // Walking backwards while inserting at index 0 keeps the group's own order. For example,
        // [X,Y] adds Y and then X in front of it, which gives [X,Y].
        for (int i = appList.size() - 1; i >= 0; i--) {
            AppInfo6 ai2 = appList.get(i);

            ToggleItem item = new ToggleItem(defaultIcon, ai2.getAppName(),
                    null, false);
            // The AppInfo6 tag is what getSelectedPackagesString later reads back to get the
            // package name.
            item.setTag(ai2);
            item.setActionPrimary(itemClickListener);
            item.setChecked(isChecked);
            item.setEnabled2(false);

            String packageName = ai2.getPackageName();
            DrawableHolder holder = new DrawableHolder(defaultIcon, null);
            ImageItem img = new ImageItem();
            img.setType(2);
            img.setKey(packageName);
            img.setUrl(packageName);
            img.setCacheType(0);
            holder.setAppModel(img);
            item.setIconHolder(holder);
            appItems.add(0, item);
        }
    }

    private LockPluginHolder lockPluginHolder;

    /**
     * Shared by every item. It flags the page as changed and asks the handler to refresh.
     */
    private ItemBinder itemClickListener = new ItemBinder() {
        @Override
        public void bindItem(ListItem item, int position) {
            hasChanged = true;
            getHandler().sendEmptyMessage(MSG_REFRESH);
        }
    };

    private ArrayList<String> loadSelectedPackages() {
        ArrayList<String> result = null;
        Bundle input = new Bundle(), output = new Bundle();
        input.putInt("todo", 8028161);
        LockPlugin.getInstance().sendToHostAsync(
                122,
                input, output);
        String pkgs = output.getString("appassistant_pkg_list");
        // A null or empty reply returns null rather than an empty list. For example, "a;b;" splits
        // to [a,b], because String.split drops trailing empty strings.
        if (pkgs != null && pkgs.length() > 0) {
            String[] array = pkgs.split(";");
            result = new ArrayList<String>();
            for (String str : array) {
                result.add(str);
            }
        }
        return result;
    }

    private String getSelectedPackagesString() {
        StringBuffer buff = new StringBuffer();
        if (appItems != null && appItems.size() > 0) {
            for (ListItem item : appItems) {
                // Every item is cast to ToggleItem, which holds because addItems is the only place
                // items are added.
                ToggleItem titem = (ToggleItem) item;
                if (titem.isChecked()) {
                    // Each checked package is followed by ";". For example, two checked apps give
                    // "a;b;", and none checked gives an empty string.
                    buff.append(((AppInfo6) titem.getTag()).getPackageName())
                            .append(";");
                }
            }
        }
        return buff.toString();
    }
}
