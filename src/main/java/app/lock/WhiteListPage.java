/*
 * Lists installed apps with a toggle each and lets the user add or remove them from the host's
 * whitelist. The list is loaded once in onCreate: loadAppList splits apps into whitelisted, system
 * and user, and buildItemList merges them into one list with the whitelisted apps on top. A toggle
 * sends the change to the host straight away and shows a result subtitle. When opened from a
 * notification, both back paths go to the main page instead of just closing.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.BackgroundView;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.pages.ListPage;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

public class WhiteListPage extends ListPage {

	private LockPluginHolder resources;
	private Drawable defaultIcon;
	private ArrayList<AppInfo6> systemAppList;
	private ArrayList<AppInfo6> userAppList;
	private ArrayList<AppInfo6> whiteListedApps;
	private List<ListItem> whiteListItems;
	private BackgroundView emptyView;
	private QLoadingView loadingView;
	private boolean fromNotification;
	
	private ItemBinder toggleListener = new ItemBinder() {
		@Override
		public void bindItem(ListItem item, int position) {

			AppInfo6 appEntity = (AppInfo6)item.getTag();
			ToggleItem toggleItem = (ToggleItem)item;
			String tishi;
			// The new check state selects the request: checked adds the package with the whitelist
			// flag, unchecked sends a removal that has no flag.
			if (toggleItem.isChecked()) {
				StatsManager.countAction(29264);
				Bundle data = new Bundle();
				Bundle reply = new Bundle();
				data.putString("pkgname", appEntity.getPackageName());
				data.putBoolean("is_user_whitelist_app", true);
				data.putInt("todo", 9699343);
				LockPlugin.getInstance().sendToHostAsync(148,
						data, reply);
				tishi = resources.getString(R.string.tips_added);
			} else {
				Bundle data = new Bundle();
				Bundle reply = new Bundle();
				data.putString("pkgname", appEntity.getPackageName());
				data.putInt("todo", 9699351);
				LockPlugin.getInstance().sendToHostAsync(148,
						data, reply);
				tishi = resources.getString(R.string.tips_removed);
			}
			
			toggleItem.setSubtitle(tishi);
			// Refreshes the list so the new subtitle appears.
			getHandler().sendEmptyMessage(MSG_REFRESH);
		}
	};
	
	private final ScanManager appManager = com.tencent.tmsecure.common.ManagerFactory.getManager(ScanManager.class);

	public WhiteListPage(Context context) {
		super(context);
		initView();
		Intent intent = getActivity().getIntent();
		// A missing intent leaves fromNotification false, so back just closes.
		if (intent != null) {
			fromNotification = intent.getBooleanExtra("from.nt", false);
		}
	}
	
	private void initView() {
		resources = LockPluginHolder.getInstance();
		defaultIcon = resources.getDrawable(R.drawable.app_icon_default);
		whiteListItems = new ArrayList<ListItem>();
		whiteListedApps = new ArrayList<AppInfo6>();
		systemAppList = new ArrayList<AppInfo6>();
		userAppList = new ArrayList<AppInfo6>();
		loadingView = new QLoadingView(mContext, 1);
	}
	
	@Override
	protected List<ListItem> createItems() {
		return whiteListItems;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseTitleTemplate)mTemplate).setCenterView(loadingView);
		loadingView.startRotationAnimation();
		// The load is started only here; onResume does not reload the list.
		getHandler().sendEmptyMessage(MSG_LOAD);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		loadingView.stopRotationAnimation();
	}

	@Override
	public ViewPresenter createTemplate() {
		final BaseTitleTemplate title = new BaseTitleTemplate(mContext, resources.getString(R.string.title_user_whitelist_view), true,
				null);
		title.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches onBackPressed, so both ways back behave the same.
				if (fromNotification) {
					openMainPage();
				} else {
					getActivity().finish();
				}
			}
		});
		return title;
	}

	@Override
	public Object loadInBackground() {
		loadAppList();
		return null;
	}

	@Override
	public void onLoadFinished(Object arg) {
		loadingView.stopRotationAnimation();
		((BaseTitleTemplate)mTemplate).removeCenterView();
		// An empty list shows a one-time-built empty-state view in the title center.
		if (whiteListItems.size() <= 0) {
			if (emptyView == null) {
				emptyView = new BackgroundView(getActivity(), resources.getString(R.string.text_empty_user_whitelist), null);
			}
			((BaseTitleTemplate)mTemplate).setCenterView(emptyView);
		}
		notifyDataSetChanged();
	}
	
	private void loadAppList() {
		ArrayList<AppInfo6> appList = appManager.listApps(1, 2);
		ArrayList<String> whiteListPkgList = getWhiteListPackages();
		whiteListedApps.clear();
		systemAppList.clear();
		userAppList.clear();
		for (AppInfo6 appEntity : appList) {
			// A missing host list puts every app in the system or user groups, none shown as
			// checked.
			if (whiteListPkgList != null && whiteListPkgList.contains(appEntity.getPackageName())) {
				whiteListedApps.add(appEntity);
			} else {
				if (appEntity.isSystem()) {
					systemAppList.add(appEntity);
				} else {
					userAppList.add(appEntity);
				}
			}
		}
		buildItemList();
	}
	
	private void buildItemList() {
		// Each batch goes on top of the earlier ones, e.g. system [S1,S2], user [U1] and
		// whitelisted [W1] end as [W1,U1,S1,S2].
		whiteListItems.clear();
		addItems(systemAppList, false);
		addItems(userAppList, false);
		addItems(whiteListedApps, true);
	}
	
	private void addItems(ArrayList<AppInfo6> appEntities, boolean checked) {
		// Walks backwards while inserting at index 0, so each batch keeps its own order.
		for (int i = appEntities.size() - 1; i >= 0; i--) {
			AppInfo6 appEntity = appEntities.get(i);
			Drawable icon = defaultIcon;
			ToggleItem item = new ToggleItem(icon, appEntity.getAppName(), null, false);
			item.setTag(appEntity);
			item.setActionPrimary(toggleListener);
			// Each row starts checked only if its app is already whitelisted, and has no subtitle
			// until toggled.
			item.setEnabled2(false);
			item.setChecked(checked);
			String key = appEntity.getPackageName();
			DrawableHolder iconHolder = new DrawableHolder(icon, null);
			com.bridera.appbooster.model.ImageItem imageItem = new com.bridera.appbooster.model.ImageItem();
			imageItem.setType(2);
			imageItem.setKey(key);// 图标key值
			imageItem.setUrl(key);// app包名
			imageItem.setCacheType(0);
			iconHolder.setAppModel(imageItem);
			item.setIconHolder(iconHolder);
			whiteListItems.add(0, item);
		}
	}

	private ArrayList<String> getWhiteListPackages() {
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		data.putInt("todo", 9699353);
		LockPlugin.getInstance().sendToHostAsync(148, data,
				reply);
		ArrayList<String> appList = reply.getStringArrayList("get_all_white_list_app");
		return appList;
	}
	
	@Override
	public boolean onBackPressed() {
		if (fromNotification) {
			openMainPage();
			// Returns false after going to the main page; otherwise the base class decides.
			return false;
		} else {
			return super.onBackPressed();
		}
	}
	
	private void openMainPage() {
		PluginIntent intent = new PluginIntent(7798785);
		// 指定页面的进入动画
		intent.putExtra("activity_transition_animation", 3);
		LockPlugin.getInstance().startPluginIntent(intent, false);
		getActivity().finish();
	}

}
