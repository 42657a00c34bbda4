/*
 * Connects the lock feature to its host. `setHost` records the plugin instance and initializes
 * resources, the session handler and `ReportPackageStore`, which the controller needs.
 * `handleCommand` answers host requests by reading or saving through `SoftwareLockController`.
 * `setLockedPackages` pushes package names back to the host asynchronously. Destroy releases the
 * singletons, and uninstall also erases the stored lock data.
 */
package app.lock;

import android.app.Activity;
import android.os.Bundle;

import com.bridera.appbooster.model.SWRecommandEntity;
import com.bridera.appbooster.model.UserAppModel;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.PluginContext2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SoftwareLockPlugin extends BasePluginActivity {

	private static SoftwareLockPlugin instance;

	public static SoftwareLockPlugin getInstance() {
		return instance;
	}

	@Override
	public void onAttach(PluginContext2 pluginContext2, boolean flag) {
		super.onAttach(pluginContext2, flag);
	}

	@Override
	public void setHost(PluginContext2 pluginContext2) {
		super.setHost(pluginContext2);
		// Assigned before the helpers below run, so code that reaches the plugin through
		// `getInstance` during their setup sees this instance.
		instance = this;
		AppLockResources.getInstance().attach(pluginContext2);
		PrivacySession.getInstance().initHandler();
		ReportPackageStore.init(this);
	}

	@Override
	public void onDestroy() throws Exception {
		SoftwareLockController.release();
		AppLockResources.release();
		super.onDestroy();
	}

	@Override
	public void onUninstall() {
		SoftwareLockController.getInstance().clearAll();
		super.onUninstall();
	}

	@Override
	public int handleCommand(Bundle data, Bundle reply) {
		int ret = 0;
		if (null == data || null == reply) {
			ret = -3;
		} else {
			final int todo = data.getInt("todo");
			switch (todo) {
			case 13434884:
				// Passes true, so only installed apps are listed.
				List<SoftwareLockItem> lockedItems = SoftwareLockController.getInstance().getAllSwLocked(true);
				final int size = lockedItems.size();
				final String[] retArray = new String[size];
				for (int i = 0; i < size; i++) {
					retArray[i] = lockedItems.get(i).packageName;
				}
				reply.putStringArray("getSoftWareLockItems", retArray);
				break;
			case 13434883:
				Map<String, Long> map = SoftwareLockController.getInstance().getRecommendMap();
				List<SWRecommandEntity> recommandList = new ArrayList<SWRecommandEntity>();
				String pkgName;
				long id;
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					pkgName = iterator.next().toString();
					id = map.get(pkgName).longValue();
					recommandList.add(new SWRecommandEntity(pkgName, id));
				}
				reply.putParcelableArrayList("lock_package_recommand_list", (ArrayList) recommandList);
				break;
			case 13434891:
				reply.putParcelableArrayList("key_user_app_list", SoftwareLockController.getInstance().getUserApps());
				break;
			case 13434892:
				ArrayList<UserAppModel> userAppList = data.getParcelableArrayList("key_user_app_list");
				ArrayList<SWRecommandEntity> recommendList = data.getParcelableArrayList("lock_package_recommand_list");
				// The recommend list is saved before the user selection, and the selection step
				// does not read that table.
				SoftwareLockController.getInstance().saveRecommendList(recommendList);
				SoftwareLockController.getInstance().saveUserAppSelection(userAppList);
				break;
			}
		}
		return ret;
	}

	@Override
	public BasePage createPluginView(int what, Activity activity) {
		BasePage page = null;
		switch (what) {
		case 13434881:
			page = new AppLockPage(activity);
			break;
		}
		return page;
	}

	/**
	 * Does nothing for a null or empty list. Otherwise the package names are sent in list order,
	 * and the host's reply bundle is not read here.
	 */
	public void setLockedPackages(List<SoftwareLockItem> apps, boolean isSoftChanged) {
		Bundle out, in;
		if (apps == null || apps.size() <= 0) {
			return;
		} else {
			String[] outArray = new String[apps.size()];
			int pos = 0;
			for (SoftwareLockItem item : apps) {
				outArray[pos] = item.packageName;
				pos++;
			}
			out = new Bundle();
			in = new Bundle();
			out.putStringArray("list_pkg_name", outArray);
			out.putInt("todo", 13434881);
			out.putBoolean("lock_software_changed_key", isSoftChanged);
			sendToHostAsync(205, out, in);
		}
	}
}
