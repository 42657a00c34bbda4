/*
 * Shows the app-lock list, where each row's checkbox locks or unlocks one package, and a tip line
 * that prompts the user until the lock option is on and a password is saved. onCreate wires the
 * views and sends MSG_LOAD. loadInBackground then builds either the first list or a further batch
 * and passes it to mHandler as message 0 or 1. The first list ends with a placeholder row that
 * renders a "more" button. Tapping it loads again, and the placeholder is replaced by unlocked
 * apps. Icons load asynchronously and are applied to whichever visible row still shows that
 * package.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.BaseItem;
import com.bridera.appbooster.model.ImageItem;
import com.bridera.appbooster.service.BackgroundTaskQueue;
import com.bridera.appbooster.service.ImageLoaderService;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.QLockCheckBox;
import com.bridera.appbooster.uilib.pages.password.PasswordProtectPopup;
import com.bridera.appbooster.uilib.pages.password.PasswordViewFactory;
import com.bridera.appbooster.uilib.pages.password.PopupDismissListener;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;
import com.bridera.pluginsdk.PluginIntent;

import java.lang.ref.SoftReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AppLockPage extends BasePage {
	/**
	 * The single source the adapter, the icon lookup and loadInBackground all read. Its emptiness
	 * decides whether the next load is the first list or a "more" batch.
	 */
	private List<SoftwareLockItem> appList = new ArrayList<SoftwareLockItem>();
	private BaseTitleTemplate titleBar;
	private ListView listView;
	private TextView tipView;
	private AppListAdapter adapter = null;
	private PasswordProtectPopup passwordDialog;

	/**
	 * Handler() binds to the looper of the thread that builds the page, so replacing appList and
	 * notifyDataSetChanged run there rather than on the loading thread. Message 0 replaces the
	 * list wholesale. Message 1 appends a batch.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<SoftwareLockItem> list = (List<SoftwareLockItem>) msg.obj;
				appList = list;
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// Drops the "d" placeholder, which loadAppList put last. Message 1 is only sent
				// when appList is non-empty, so this index exists. No new placeholder is appended,
				// so the "more" button disappears after one extra batch.
				appList.remove(appList.size() - 1);
				List<SoftwareLockItem> lists = (List<SoftwareLockItem>) msg.obj;
				appList.addAll(lists);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private ImageLoaderService appIconLoader = new ImageLoaderService();

	public AppLockPage(Context context) {
		super(context, R.layout.software_lock_main);
		// Lets PrivacySession track this page, so its idle timer and logout cover it.
		addPageListener(PrivacySession.getInstance().pageListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatsManager.countSwitch(29286);
		StatsManager.countAction(29287);
		StatsReporter.report("EMID_Secure_Eng_AppLocker_All_Software_Lock_User_Count", true, -1L,
				-1L, null, true);
		StatsReporter.report("EMID_Secure_Eng_App_Locker_Open", true, -1L, -1L, null,
				true);

		tipView = (TextView) rootView.findViewById(R.id.protected_set_tip_id);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the lock option off, the tap opens the plugin intent whatever the password
				// state. With the lock on but no password, it opens the password popup. With both
				// set the tap does nothing, and updateTipView hides the view anyway.
				boolean isPasswordSaved = PasswordViewFactory.hasSavedPassword();
				if (!isSoftwareLockEnabled()) {
					StatsManager.countAction(29334);
					PluginIntent intent = new PluginIntent(
							8060929);
					SoftwareLockPlugin.getInstance().startPluginIntent(intent,
							false);
				} else if(!isPasswordSaved) {
					StatsManager.countAction(29316);
					passwordDialog = new PasswordProtectPopup(new PopupDismissListener(){

						@Override
						public void onDismiss() {
							// The count is taken only if a password actually got saved. Clearing
							// the field keeps onBackPressed and onDestroy from touching a popup
							// that is already gone.
							if(PasswordViewFactory.hasSavedPassword()) {
								StatsManager.countAction(29317);
							}
							updateTipView();
							passwordDialog = null;
						}
						
					},getActivity());
					passwordDialog.showAtLocation(rootView, Gravity.CENTER,
							0, 0);
				}
			}
		});

		// The list itself is neither clickable nor focusable, but setItemsCanFocus(true) lets the
		// row checkboxes and the "more" button receive their own clicks.
		listView = (ListView) AppLockResources.findView(rootView, R.id.app_list);
		listView.setSelector(new ColorDrawable(AppLockResources.getInstance().getColor(R.color.transparent)));
		listView.setFocusableInTouchMode(false);
		listView.setClickable(false);
		listView.setFocusable(false);
		listView.setItemsCanFocus(true);
		adapter = new AppListAdapter();
		listView.setAdapter(adapter);

		// appList is still empty here, so loadInBackground takes the first-load branch.
		getHandler().sendEmptyMessage(MSG_LOAD);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both conditions are re-queried each time the page comes back to the foreground, so the
		// tip always matches the current state.
		updateTipView();
	}

	/**
	 * 查看是否开启软件锁
	 */
	private boolean isSoftwareLockEnabled() {
		// The answer is read from the result bundle straight after the call. If the host leaves
		// "software_lock_option" unset, Bundle.getBoolean returns false and the lock counts as
		// disabled.
		Bundle params = new Bundle();
		Bundle result = new Bundle();
		params.putInt("todo", 13434888);
		SoftwareLockPlugin.getInstance().sendToHostAsync(
				205, params, result);
		return result.getBoolean("software_lock_option");
	}

	private void updateTipView() {
		boolean isPasswordSaved = PasswordViewFactory.hasSavedPassword();
		boolean isSoftLockEnabled = isSoftwareLockEnabled();

		// The else branch covers exactly "lock off" or "lock on without password", so info is
		// always set before setText.
		if (isPasswordSaved && isSoftLockEnabled) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setVisibility(View.VISIBLE);
			String info = null;
			if (!isSoftLockEnabled) {
				info = AppLockResources.getInstance().getString(R.string.applock_open_wornning_tip);
				StatsManager.countSwitch(29333);
			} else if (isSoftLockEnabled && !isPasswordSaved) {
				StatsManager.countSwitch(29315);
				info = AppLockResources.getInstance().getString(R.string.password_protected_wornning_tip);
			}
			tipView.setText(info);
		}
	}

	/**
	 * Takes the locked apps and adds recommended ones that are not yet locked. For example, locked
	 * {A} with recommendations {A:5, B:3} gives A plus a "b" item for B whose description is
	 * formatted with 3. Recommended packages whose name cannot be loaded are skipped.
	 */
	private List<SoftwareLockItem> loadAppList() {
		List<SoftwareLockItem> data = new ArrayList<SoftwareLockItem>();
		data = SoftwareLockController.getInstance().getAllSwLocked(true);
		Map<String, Long> recommendMap = SoftwareLockController.getInstance().getRecommendMap();

		for (SoftwareLockItem item : data) {
			// Removing from the map returned by the controller leaves only unlocked
			// recommendations for the loop below.
			if (recommendMap.get(item.packageName) != null) {
				recommendMap.remove(item.packageName);
			}
		}

		Iterator<String> iterator = recommendMap.keySet().iterator();
		while (iterator.hasNext()) {
			String pkgName = iterator.next().toString();
			long usedTims = recommendMap.get(pkgName);

			String appName = SoftwareLockController.getInstance().loadAppName(pkgName);
			if (appName != null) {
				SoftwareLockItem item = new SoftwareLockItem(pkgName, appName);
				String desc = String.format(
						AppLockResources.getInstance().getString(R.string.app_lock_desc),
						Long.valueOf(usedTims));
				item.sourceType = "b"; // 行为加锁
				item.extra = desc;
				data.add(item);
			}
		}

		// Sorts by getSortKey under the default-locale Collator.
		Collections.sort(data, new AppNameComparator());

		// With nothing locked or recommended, the list is filled straight from the unlocked apps
		// and gets no placeholder, so no "more" button appears.
		if (data.size() == 0) {
			data.addAll(loadMoreApps());
		} else {
			// 加入一个占位项，用于显示最后的"更多"按钮
			SoftwareLockItem item = new SoftwareLockItem();
			item.sourceType = "d"; // 占位
			data.add(item);
		}

		return data;
	}

	private List<SoftwareLockItem> loadMoreApps() {
		// Passes the current appList and the name comparator to the controller, which returns the
		// batch to append.
		List<SoftwareLockItem> data = SoftwareLockController.getInstance()
				.getUnlockedApps(appList, new AppNameComparator());

		return data;
	}

	@Override
	public ViewPresenter createTitleView() {
		String appLocker = AppLockResources.getInstance().getString(R.string.app_locker);
		titleBar = new BaseTitleTemplate(mContext, appLocker, true, true, getActivity(), true);
		// The title's right button opens the same plugin intent as the tip's "lock off" path.
		titleBar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PluginIntent intent = new PluginIntent(8060929);
				SoftwareLockPlugin.getInstance().startPluginIntent(intent,
						false);
			}
		});
		return titleBar;
	}

	@Override
	public Object loadInBackground() {
		// The result travels through mHandler rather than the return value, which is why
		// onDataLoaded is empty.
		if (appList.size() == 0) {
			List<SoftwareLockItem> list = loadAppList();
			mHandler.obtainMessage(0, list).sendToTarget();
		} else {
			List<SoftwareLockItem> moreList = loadMoreApps();
			mHandler.obtainMessage(1, moreList)
					.sendToTarget();
		}
		return null;
	}

	@Override
	public void onDataLoaded(Object obj) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any open popup before the page goes away, then sends MSG_STOP to the base
		// handler.
		dismissPasswordDialog();
		getHandler().sendEmptyMessage(MSG_STOP);
	}

	private void dismissPasswordDialog() {
		if (passwordDialog != null) {
			if (passwordDialog.isShowing()) {
				passwordDialog.dismiss();
			}
			passwordDialog = null;
		}
	}

	/**
	 * Binds one row. The checkbox toggles according to item.selected: a selected item is deleted
	 * from the controller's store and unlocked in the plugin, otherwise it is inserted and locked.
	 * The one-element list exists because both APIs take lists. The icon request is keyed by
	 * package name, and its result is posted to mHandler before setAppIcon runs.
	 */
	private void bindItemView(ViewHolder view, final SoftwareLockItem item) {
		view.checkBox.setChecked(item.selected);
		view.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SoftwareLockItem> list = new ArrayList<SoftwareLockItem>();
				list.add(item);
				if (item.selected) {
					SoftwareLockController.getInstance().deleteSwLocked(
							item.packageName);
					SoftwareLockPlugin.getInstance().setLockedPackages(list,
							false);
					item.selected = false;
					StatsManager.countAction(29290);
				} else {
					SoftwareLockController.getInstance().insertSwLockedBatch(
							list);
					SoftwareLockPlugin.getInstance().setLockedPackages(list,
							true);
					item.selected = true;
					StatsManager.countAction(29289);
				}
			}
		});

		view.titleText.setText(item.appName);

		// Only non-blank extra text shows a description; recommended items carry their usage text
		// here.
		if (item.extra != null && item.extra.trim().length() > 0) {
			view.descText.setText(item.extra);
			view.descText.setVisibility(View.VISIBLE);
		} else {
			view.descText.setVisibility(View.GONE);
		}

		ImageItem imageItem = new ImageItem();
		imageItem.setType(2);
		imageItem.setKey(item.packageName);
		imageItem.setUrl(item.packageName);
		imageItem.setCacheType(0);
		imageItem.setTaskListener(new BackgroundTaskQueue.TaskListener() {
			@Override
			public void onTaskDone(final BaseItem item) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageItem imageItem = (ImageItem) item;
						Drawable drawable = imageItem.getDrawable();
						setAppIcon(imageItem.getKey(),
								new SoftReference<Drawable>(drawable));
					}
				});
			}
		});

		appIconLoader.enqueue(imageItem);

	}

	/**
	 * Converts the adapter index to a child index: index + headers - first visible position. For
	 * example, index 7 with first visible 5 and no headers gives child 2. A row scrolled off
	 * screen makes getChildAt return null, so the icon is dropped. If the soft reference was
	 * cleared, the default icon is used instead.
	 */
	private void setAppIcon(String pkgName, SoftReference<Drawable> drawableRef) {
		if(pkgName == null || drawableRef == null)
			return;
		int index = indexOfPackage(pkgName);
		if (index >= 0) {
			int fristIndex = listView.getFirstVisiblePosition();
			int headerCount = listView.getHeaderViewsCount();

			View view = listView
					.getChildAt(index + headerCount - fristIndex);
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if(drawableRef == null || drawableRef.get() == null) {
					holder.icon.setBackgroundResource(R.drawable.app_icon_default);
				} else {
					Drawable drawable = drawableRef.get();
					holder.icon.setBackgroundDrawable(drawable);
				}
			}
		}
	}

	/**
	 * The placeholder row has no package name, so pkgname.equals never matches it, and setAppIcon
	 * never casts its Button tag to ViewHolder.
	 */
	private int indexOfPackage(String pkgname) {
		for (int i = 0; i < appList.size(); i++) {
			SoftwareLockItem item = appList.get(i);
			if (pkgname.equals(item.packageName)) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		private ImageView icon;
		private QLockCheckBox checkBox;
		private TextView titleText;
		private TextView descText;
	}

	/**
	 * Rows come straight from appList; getItem and getItemId are not used for data. No view types
	 * are declared, so a recycled convertView may belong to the other row kind. getView therefore
	 * checks the tag type and re-inflates when it does not match.
	 */
	private class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final View view;
			final SoftwareLockItem item = appList.get(position);
			// Assumes every item has a non-null sourceType. "d" marks the placeholder that renders
			// the "more" button.
			if (item.sourceType.equals("d")) {
				final Button moreButton;
				if (convertView == null) {
					convertView = AppLockResources.getInstance().inflate(
							R.layout.res_list_more_item, parent, false);
					moreButton = (Button) convertView
							.findViewById(R.id.more_id);
					convertView.setTag(moreButton);
				} else {
					if (convertView.getTag() instanceof Button) {
						moreButton = (Button) convertView.getTag();
					} else {
						convertView = AppLockResources.getInstance().inflate(
								R.layout.res_list_more_item, parent, false);
						moreButton = (Button) convertView
								.findViewById(R.id.more_id);
						convertView.setTag(moreButton);
					}
				}

				moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StatsManager.countAction(29318);
						// appList is non-empty by now, so this load takes the "more" branch and
						// message 1 replaces the placeholder.
						getHandler().sendEmptyMessage(MSG_LOAD);
					}
				});
			} else {
				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = AppLockResources.getInstance().inflate(
							R.layout.res_list_item, parent, false);
					bindViews(convertView, viewHolder);
					convertView.setTag(viewHolder);
				} else {
					if (convertView.getTag() instanceof ViewHolder) {
						viewHolder = (ViewHolder) convertView.getTag();
					} else {
						viewHolder = new ViewHolder();
						convertView = AppLockResources.getInstance().inflate(
								R.layout.res_list_item, parent, false);
						bindViews(convertView, viewHolder);
						convertView.setTag(viewHolder);
					}
				}

				bindItemView(viewHolder, item);
			}

			view = convertView;
			return view;
		}

		private void bindViews(View view, ViewHolder viewHolder) {
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon_id);
			viewHolder.checkBox = (QLockCheckBox) view
					.findViewById(R.id.app_check_box_id);
			viewHolder.titleText = (TextView) view.findViewById(R.id.title_tv);
			viewHolder.descText = (TextView) view.findViewById(R.id.desc_tv);
		}

	}

	/**
	 * Compares by getSortKey with a Collator for the default locale, so names sort by locale rules
	 * rather than by raw char values.
	 */
	private class AppNameComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			SoftwareLockItem item1 = (SoftwareLockItem) lhs;
			SoftwareLockItem item2 = (SoftwareLockItem) rhs;
			return Collator.getInstance(Locale.getDefault()).compare(
					item1.getSortKey(), item2.getSortKey());
		}

	}

	

	@Override
	public boolean onBackPressed() {
		if (passwordDialog != null && passwordDialog.isShowing()) {
			passwordDialog.onBackPress();
			return true;
		}
		return false;
	}
}
