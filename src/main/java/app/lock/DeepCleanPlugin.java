package app.lock;

import android.app.Activity;
import android.os.Bundle;

import com.bridera.appbooster.plugin.deepclean.common.CleanRecordSync;
import com.bridera.appbooster.plugin.deepclean.common.CleanTimeStore;
import com.bridera.appbooster.plugin.deepclean.common.DiskSpaceText;
import com.bridera.appbooster.plugin.deepclean.common.RootFileReader;
import com.bridera.appbooster.plugin.deepclean.model.RootPathInfo;
import com.bridera.appbooster.plugin.deepclean.service.ScanController;
import com.bridera.appbooster.plugin.deepclean.service.ScanService;
import com.bridera.appbooster.plugin.deepclean.uilib.components.RemindRubbishDialogView;
import com.bridera.appbooster.plugin.deepclean.view.ApkCleanPage;
import com.bridera.appbooster.plugin.deepclean.view.AppCleanDetailView;
import com.bridera.appbooster.plugin.deepclean.view.ManualCleanView;
import com.bridera.appbooster.plugin.deepclean.view.MyFilesCleanPage;
import com.bridera.appbooster.plugin.deepclean.view.PhotoMomentListPage;
import com.bridera.appbooster.plugin.deepclean.view.RubbishDirListPage;
import com.bridera.appbooster.plugin.deepclean.view.RubbishFileListPage;
import com.bridera.appbooster.plugin.deepclean.view.RubbishFilePage;
import com.bridera.appbooster.plugin.deepclean.view.SoftwareCachePage;
import com.bridera.appbooster.plugin.deepclean.view.UninstallRubbishPage;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.DesktopBaseView;
import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanPlugin extends BasePluginActivity {

    /**
     * The last plugin object passed to setHost or onAttach; getInstance reads it statically.
     */
    private static DeepCleanPlugin instance;

	@Override
	public void setHost(PluginContext2 hostContext) {
		super.setHost(hostContext);
        instance = this;
		this.pendingItems = new ArrayList<PathListener>();
        com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin.getInstance().attach(hostContext);
	}

	@Override
	public void onAttach(PluginContext2 pluginContext, boolean load) {
		super.onAttach(pluginContext, load);
        instance = this;
        //read the date when  come in cleaning
        CleanTimeStore store = new CleanTimeStore();
        // The first-entry time is recorded only once: a stored zero means nothing has been saved
        // yet, and later attaches keep the original value.
        if(store.getFirstEnterTime() == 0){
            store.setFirstEnterTime(System.currentTimeMillis());
        }
    }

	@Override
	public void onDestroy() throws Exception	{
		// clearPending also sets the list to null, so the list cannot be used again until setHost
		// runs.
		clearPending();
		super.onDestroy();
        com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin.release();
	}

	@Override
	public BasePage createPluginView(int type, Activity activity) {

		// Codes not matched below leave view null, and null is returned.
		BasePage view = null;
		switch (type) {

        case 9502721:
            view = new ManualCleanView(activity);
            break;
		case 9502722:
            view = new ApkCleanPage(activity);
			break;
		case 9502723:
            view = new RubbishFilePage(activity);
			break;
		case 9502724:
            view = new SoftwareCachePage(activity);
			break;
        case 9502726:
            view = new UninstallRubbishPage(activity);
            break;
        case 9502727:
            view = new AppCleanDetailView(activity);
			break;
        case 9502728:
            view = new PhotoMomentListPage(activity);
            break;
        case 9502730:
            view=new RubbishFileListPage(activity);
            break;
        case 9502731:
            view=new RubbishDirListPage(activity);
            break;
        case 9502732:
            view=new MyFilesCleanPage(activity);
            break;
		}
		return view;
	}

    public static DeepCleanPlugin getInstance() {
        return instance;
    }

    private List<PathListener> pendingItems;
    /**
     * Replaced by a new ScanService on each start command, so stop and size queries act on the
     * latest scan only. It stays null until the first start.
     */
    private com.bridera.appbooster.plugin.deepclean.service.ScanService cleanService;
    /**
     * Created lazily in onCallback and then kept; the cancel and notify commands do nothing while
     * it is null.
     */
    private com.bridera.appbooster.plugin.deepclean.service.ScanController scanService;

    @Override
    public DesktopBaseView createDesktopView(int type, Bundle data,
                                             Activity activity) {
        DesktopBaseView view = null;
        switch (type) {
            //pop up view
            case 9502721:
                view = new RemindRubbishDialogView(data, activity, new RemindRubbishDialogView.RemindResultListener() {

                    @Override
                    public void onResult(final String s, final boolean trueOrFalse) {
                        DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
                            @Override
                            public void run() {

                                Bundle data = new Bundle();
                                Bundle res = new Bundle();
                                data.putInt("todo", 9502728);
                                data.putBoolean("true_or_false", trueOrFalse);
                                data.putString("ret", s);
                                getInstance().sendToHostAsync(146, data, res);

                            }
                        }, "PiDeepClean.getDesktopView");
                    }
                });
                String msg = "View:" + view;

        }
        return view;
    }

	@Override
	public int handleCommand(Bundle data, final Bundle res) {

		int result = 0;
		if (data == null || res == null) {
			result = -3;
		} else {
			int todo = data.getInt("todo");
			switch (todo) {
                case 9502729:
                    cleanService = new ScanService();
                    // The two startScan flags are always opposite: INIT true passes (true, false),
                    // otherwise (false, true).
                    if (data.getBoolean("INIT")) {
                        cleanService.startScan(true, false);
                    } else {
                        cleanService.startScan(false, true);
                    }
                    break;
				case 9502736:
					// Stops and then aborts the current scan; if no scan has been started, nothing
					// happens.
					if (cleanService != null) {
						cleanService.stopScan();
                        cleanService.abortScan();
					}
					break;
				case 9502754:
					if (cleanService != null) {
						res.putLong("TOTAL_RUBBISH_SIZE",
								cleanService.getTotalSize());
					}
					break;
				case 9502755:
					String pkgName = data.getString("PKG_NAME");
					if (pkgName != null) {
						com.bridera.appbooster.plugin.deepclean.service.RubbishFileScanner scanner = new com.bridera.appbooster.plugin.deepclean.service.RubbishFileScanner();
						RootPathInfo info = scanner.loadRubbishDetail(pkgName);
						if (info != null) {
							String[] pathArray = null;
							// RUBBISH_PATHS is null rather than an empty array when the detail has
							// no paths. Nothing at all is written when loadRubbishDetail returns
							// null.
							if (info.paths != null && info.paths.size() != 0) {
								pathArray = new String[info.paths.size()];
								for (int i = 0; i < info.paths.size(); i++) {
									pathArray[i] = info.paths.get(i);
								}
							}
							res.putString("RUBBISH_PKG", info.getRootPath());
							res.putString("RUBBISH_APP_NAME", info.getAppName());
							res.putStringArray("RUBBISH_PATHS", pathArray);
							res.putLong("TOTAL_RUBBISH_SIZE", info.getSize());
						}
					}
					break;
				case 9502756:
                    // The same code starts the ScanController when it arrives through onCallback;
                    // here, through handleCommand, it stops the root file server.
                    RootFileReader.stopServer();
					break;
				case 9502757:
					if (scanService != null) {
						scanService.cancel();
					}
					break;
				case 9502769:
					if (scanService != null) {
						scanService.notifyScan();
					}
					break;
				case 9502771:
                    CleanRecordSync.syncCleanRecords();
					break;

                case 9502725:
                    res.putInt("last_clean_time", getDaysSinceLastClean());
                    res.putString("space_info", DiskSpaceText.getRemainSpaceText());
                    res.putString("space_info_2", DiskSpaceText.getSpaceUsageText());
                    break;
			}
		}

		return result;
	}

    /**
     * how many days since last  clean
     *
     * @return days
     */
    private int getDaysSinceLastClean() {
        // Counts whole days since the last clean, falling back to the first-entry time when no
        // clean is stored. Integer division truncates: 36 hours is 129,600,000 ms, and divided by
        // 86,400,000 ms per day that gives 1.
        CleanTimeStore store = new CleanTimeStore();
        long cleanTime = store.getLastCleanTime();
        if (cleanTime == 0) {
            cleanTime = store.getFirstEnterTime();
        }
        long intervals = System.currentTimeMillis() - cleanTime;
        return (int) (intervals / (1000 * 60 * 60 * 24));
    }

	@Override
	public int onCallback(int direction, PluginMessageHandler handler) {
		Bundle data = handler.getBundle();
		int todo = data.getInt("todo");
		if (direction == 1) {
			switch (todo) {
				case 9502756:
					if (this.scanService == null) {
						this.scanService = new ScanController();
					}
					if (!this.scanService.running) {
						this.scanService.start2(handler);
					}
					break;
			}
		}
		return super.onCallback(direction, handler);
	}

	public void clearPending() {
        // Acts on the static instance, which need not be this object, and leaves its list null
        // until setHost creates a new one.
        instance.pendingItems.clear();
        instance.pendingItems = null;
	}
}
