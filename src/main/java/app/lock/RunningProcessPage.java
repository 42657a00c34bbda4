/*
 * Shows the running apps the host reports, split into a pre-checked "suggested" group and an
 * unchecked "other" group, and kills the checked ones on request. Loading happens off the UI
 * thread: loadProcesses asks the host for processes, sorts each one with host queries into the two
 * groups or a hidden kill list, and buildSections turns them into titled groups. The kill button
 * first reports the user's changes from the default check states, then sends one clean request
 * with the checked and hidden processes. The result comes back through cleanCallback, which posts
 * to mHandler; mHandler shows a toast and removes the killed rows.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.uilib.components.BackgroundView;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.pages.PinnedListPage;
import com.bridera.appbooster.uilib.templates.OptionBarTemplate;
import com.bridera.appbooster.uilib.templates.PageTemplate.ButtonConfig;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

// 一键加速的进程管理页面
@SuppressLint("HandlerLeak")
public class RunningProcessPage extends PinnedListPage {

	/**
	 * Built in createTemplate and shared by the click listener and updateKillButton, which rewrite
	 * its text, type and enabled state.
	 */
	private com.bridera.appbooster.uilib.components.dialog.DialogButton killButton;
	/**
	 * Packages already reported to the host during this visit, so the kill click does not report
	 * them again; emptied on every resume.
	 */
	private ArrayList<String> whiteList;
	/**
	 * Set after the first clean request, and only reset in onCreate; once true, item toggles and
	 * later kills stop sending record updates.
	 */
	private boolean killStarted;
	private Drawable defaultIcon;
	private LockPluginHolder resources;
	/**
	 * Processes the host says to hide but also to kill; they are never listed but are always added
	 * to the clean request.
	 */
	private ArrayList<RunningProcessEntity> hiddenKillList;
	private ArrayList<com.bridera.appbooster.uilib.components.dialog.DialogButton> bottomButtons = null;
	/**
	 * Set once loading has run, so onDestroy only reports a count that was really computed.
	 */
	private boolean dataLoaded = false;
	/**
	 * Number of listed processes, both groups; lowered by each kill result and reported to the
	 * host in onDestroy.
	 */
	private int killableCount = 0;
	private QLoadingView loadingView;
	private com.bridera.appbooster.service.ImageLoaderService processService;
	/**
	 * The two groups are reused across reloads; clearSections empties them in place and
	 * buildSections refills them.
	 */
	private ItemGroup suggestSection;
	private ItemGroup otherSection;
	private BackgroundView emptyView;
	
	/**
	 * Receives the kill result on a worker or remote thread and moves it to mHandler; only
	 * onResult is used.
	 */
	private com.bridera.appbooster.service.ProcessKiller.KillCallback cleanCallback = new com.bridera.appbooster.service.ProcessKiller.KillCallback() {
		@Override
		public void onResult(int count, long hasKillSize) {
			// what 1 selects the result branch below; the freed size travels boxed in obj, because
			// arg fields hold only ints.
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = count;
			msg.obj = hasKillSize;
			mHandler.sendMessage(msg);
		}
		@Override
		public void onProgress(int total, String appName) {}
		@Override 
		public void onFinished() {}
		@Override
		public void onNothingToKill() {}
	};

	// 进程清理的操作回调
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that built the page, so list and toast updates
			// happen there.
			switch (msg.what) {
			case 1:
				// 显示清理结果
				int killSize = msg.arg1;
				long freeSize = (Long)msg.obj;
				
				// The formatted text gets the killed count and the freed size in readable form.
				String text = String.format(resources.getString(R.string.prcs_toast_text_kill_finish),
								killSize, SizeFormatter.formatSize(freeSize, true));
				// Every "app" in the text becomes "apps" for two or more kills, e.g. 3 killed
				// turns "app" into "apps"; 0 or 1 keeps it.
				if (killSize > 1) {
					text = text.replace("app", "apps");
				}
				
				ToastUtils.showLongTextWithFlag(mContext, text, true);
				pinnedListView.setEnabled(true);
				
				
				// Still-checked rows are taken as the killed set, so this must run before the rows
				// are removed.
				ArrayList<RunningProcessEntity> killedList = getCheckedProcesses();
				List<ListItem> suggestList = suggestSection.getItems();
				List<ListItem> otherList = otherSection.getItems();
				
				// 从列表中去掉被杀掉的进程
				removeKilledItems(suggestList, killedList);
				removeKilledItems(otherList, killedList);
				
				// 重建分组
				buildSections(suggestList, otherList);
				getHandler().sendEmptyMessage(MSG_REFRESH);
				killableCount -= killSize;
				break;
				
			case 2:
				// 添加进程
				addItem((ListItem)msg.obj);
				break;
				
			case 3:
				
				// 刷新列表
				notifyDataSetChanged();
				break;
				
			}
		}
	};
	
	// 一键清理按钮回调
	private View.OnClickListener killClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// 修改按钮状态
			killButton.setText(resources.getString(R.string.button_text_killing));
			killButton.setType(1);
			((OptionBarTemplate) mTemplate).setOperationButtons(bottomButtons);
			pinnedListView.setEnabled(false);

			// Host calls run off the UI thread; the list stays disabled until the result message
			// enables it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 记录清理用户列表
					if (!killStarted) {
						// Checked "other" apps were unchecked by default, so they are recorded as
						// not whitelisted.
						for (String name : getCheckedOtherPackages()) {
							if (!whiteList.contains(name)) {
								Bundle data = new Bundle();
								Bundle reply = new Bundle();
								data.putString("pkgname", name);
								data.putBoolean("is_user_whitelist_app", false);
								data.putInt("todo", 9699344);
								LockPlugin.getInstance().sendToHostAsync(148, data, reply);
							}
						}
						
						// Unchecked suggested apps were checked by default, so they are recorded
						// as whitelisted.
						for (String name : getUncheckedSuggestPackages()) {
							if (!whiteList.contains(name)) {
							Bundle data = new Bundle();
								Bundle reply = new Bundle();
								data.putString("pkgname", name);
								data.putBoolean("is_user_whitelist_app", true);
								data.putInt("todo", 9699344);
								LockPlugin.getInstance().sendToHostAsync(148, data, reply);
							}
						}
					}
					
					// 准备清理参数
					Bundle data = new Bundle();
					data.putInt("todo", 9699330);
					ArrayList<RunningProcessEntity> checkedProcesses = new ArrayList<RunningProcessEntity>();
					// Hidden killable processes go first, then the checked visible ones.
					checkedProcesses.addAll(hiddenKillList);
					checkedProcesses.addAll(getCheckedProcesses());
					data.putParcelableArrayList("clean_processes_list", checkedProcesses);
					// The request bundle rides on the callback, which is then registered with the
					// host under code 148.
					cleanCallback.setBundle(data);
					
					// 启动进程清理操作
					LockPlugin.getInstance().registerRemoteCallback(148, 1, cleanCallback);
					killStarted = true;
				}
			}).start();
		}
	};
	
	private ItemBinder itemClickListener = new ItemBinder() {
		@Override
		public void bindItem(final ListItem item, int position) {
			// Runs on every toggle so the button count follows the checks.
			updateKillButton();
			if (!killStarted) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String pkgName = ((RunningProcessEntity)item.getTag()).processInfo.packageName;
						// Acts only for packages already in the user's record, and only when the
						// new check state goes against that record.
						if (isInUserOperRecord(pkgName)) {
							if (isUserRecordWhiteList(pkgName)) {
								// Recorded as whitelisted and now unchecked: it re-sends the
								// whitelist record, shows the tip subtitle and marks the package
								// as reported.
								if (!((CheckItem)item).isChecked()) {
									// 在用户操作记录中且为白名单，点击后未勾选，则通知主进程记录为白名单
									Bundle data = new Bundle();
									data.putString("pkgname", pkgName);
									data.putBoolean("is_user_whitelist_app", true);
									data.putInt("todo", 9699344);
									LockPlugin.getInstance().sendToHostAsync(148,
											data, new Bundle());
									String tips = LockPluginHolder.getInstance().getString(R.string.user_white_list_tips);
									((CheckItem)item).setSubtitle(tips);
									addItem(item);
									whiteList.add(pkgName);
								}
							} else {
								// Recorded as not whitelisted and now checked: it re-sends that
								// record and marks the package as reported.
								if (((CheckItem)item).isChecked()) {
									// 在用户操作记录中且不是白名单，点击后勾选，则通知主进程记录为非白名单
									Bundle data = new Bundle();
									data.putString("pkgname", pkgName);
									data.putBoolean("is_user_whitelist_app", false);
									data.putInt("todo", 9699344);
									LockPlugin.getInstance().sendToHostAsync(148,
											data, new Bundle());
									whiteList.add(pkgName);
								}
							}
						}
					}
				}).start();
			}
		}
	};
	
	public RunningProcessPage(Context context) {
		super(context);
		initView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here and not in onResume, so a kill done earlier in this page's life still blocks
		// record reports after a resume.
		killStarted = false;
		whiteList = new ArrayList<String>();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts from empty lists and a spinner, and then requests a full reload.
		whiteList.clear();
		clearSections();
		notifyDataSetChanged();
		((OptionBarTemplate)mTemplate).showCustomView(loadingView);
		loadingView.startRotationAnimation();
		updateKillButton();
		getHandler().sendEmptyMessage(MSG_LOAD);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		loadingView.stopRotationAnimation();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Skipped when loading never ran, so a page closed before loading reports nothing.
		if (dataLoaded) {
			reportRunningCount(killableCount);
		}
		// The loader queue is cleared and the reference dropped, so a later destroy skips this
		// step.
		if (processService != null) {
			processService.clearQueueSafely();
			processService = null;
		}
	}
	
	private void initView() {
		processService = new com.bridera.appbooster.service.ImageLoaderService();
		resources = LockPluginHolder.getInstance();
		defaultIcon = resources.getDrawable(R.drawable.app_icon_default);
		suggestSection = new ItemGroup();
		otherSection = new ItemGroup();
		loadingView = new QLoadingView(mContext, 1);
		hiddenKillList = new ArrayList<RunningProcessEntity>();
	}

	@Override
	public Object loadInBackground() {
		loadProcesses();
		dataLoaded = true;
		return null;
	}
	
	@Override
	public void onLoadFinished(Object arg) {
		loadingView.stopRotationAnimation();
		((OptionBarTemplate) mTemplate).hideCustomView();
		// Counts rows in both groups; none at all replaces the list area with an empty-state view,
		// built once and reused.
		if (getItemCount() <= 0) {
			if (emptyView == null) {
				emptyView = new BackgroundView(getActivity(), resources.getString(R.string.prcs_text_empty_list), null);
			}
			((OptionBarTemplate) mTemplate).showCustomView(emptyView);
		}
		
		updateKillButton();
		notifyDataSetChanged();
	}

	@Override
	protected List<ItemGroup> createItems() {
		return getSections();
	}
	
	@Override
	public ViewPresenter createTemplate() {
		// Type 1 is the same type updateKillButton uses when the button is enabled.
		killButton = new DialogButton(resources.getString(R.string.killprocesses_button_text), 1,
				killClickListener);
		
		bottomButtons = new ArrayList<DialogButton>();
		bottomButtons.add(killButton);
		
		// Right-hand title button that opens the whitelist page.
		ButtonConfig button = new ButtonConfig() {
			@Override
			public void onClick2(View v) {
				// 跳转到白名单页面
				PluginIntent intent = new PluginIntent(9633794);
				LockPlugin.getInstance().startPluginIntent(intent, false);
			}
		};
		
		button.text = resources.getString(R.string.button_white_list);
		button.icon = resources.getDrawable(R.drawable.btn_whitelist);
		
		OptionBarTemplate template = new OptionBarTemplate(mContext,
				resources.getString(R.string.plugin_name), true, button, bottomButtons);
		
		// 根据Intent中的标记，判断是否是从通知栏进入，如果是，则增加返回按钮
		if (getActivity().getIntent().getBooleanExtra("from.nt", false)) {
			template.setBackButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View noname) {
					getActivity().finish();
				}
			});
		}
		return template;
	}
	
	private void reportRunningCount(int count) {
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		// Uses sendToHost with code 119, unlike the code 148 calls elsewhere.
		data.putInt("todo", 7798793);
		data.putInt("RUNNING_APP_COUNT", count);
		LockPlugin.getInstance().sendToHost(119, data, reply);
	}
	
	private void loadProcesses() {
		
		List<ListItem> suggestList = new ArrayList<ListItem>();
		List<ListItem> otherList = new ArrayList<ListItem>();
		
		// 从主进程取进程数据
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		data.putBoolean("is_get_ram_info", true);
		data.putBoolean("is_get_not_show_processes", true);
		data.putInt("todo", 9699329);
		// Asks for RAM info and for processes normally not shown; the list is read from the reply
		// under "running_processes_list".
		LockPlugin.getInstance().sendToHostAsync(148, data, reply);
		List<RunningProcessEntity> entities = reply.getParcelableArrayList("running_processes_list");
		
		List<RunningProcessEntity> suggestKillList = new ArrayList<RunningProcessEntity>();
		List<RunningProcessEntity> otherKillList = new ArrayList<RunningProcessEntity>();
		
		// 分类整理进程列表
		hiddenKillList.clear();
		if (entities != null) {
			ScanManager appManager = com.tencent.tmsecure.common.ManagerFactory.getManager(ScanManager.class);
			for (RunningProcessEntity entity : entities) {
				// Null entries and packages the scan manager cannot find are skipped and never
				// counted.
				if (entity == null) {
					continue;
				}
				
				AppInfo6 appModel = appManager.findAppInfo(entity.processInfo.packageName, 1);
				
				if (appModel == null) {
					continue;
				}
				
				entity.appName = appModel.getAppName();
				// Shown and killable goes to suggested, shown and not killable goes to other,
				// hidden and killable goes to the hidden list, and hidden and not killable is
				// dropped.
				if (shouldShowProcess(entity)) {
					if (shouldKillProcess(entity)) {
						suggestKillList.add(entity);
					} else {
						otherKillList.add(entity);
					}
				} else {
					if (shouldKillProcess(entity)) {
						hiddenKillList.add(entity);
					}
				}
			}
			
			// 将可清理进程列表汇总
			for (RunningProcessEntity entity : suggestKillList) {
				Drawable icon = defaultIcon;
				// Suggested rows start checked; the subtitle slot is the process memory.
				CheckItem item = new CheckItem(icon, entity.appName,
						SizeFormatter.formatSize(entity.memory, true),
						null, true);
				item.setTag(entity);
				item.setActionPrimary(itemClickListener);
				suggestList.add(item);
				String key = entity.processInfo.packageName;
				// Starts with the default icon; the ImageItem keyed by package name lets the real
				// icon be loaded later.
				DrawableHolder iconHolder = new DrawableHolder(icon, null);
				com.bridera.appbooster.model.ImageItem imageItem = new com.bridera.appbooster.model.ImageItem();
				imageItem.setType(2);
				imageItem.setKey(key);// 图标key值
				imageItem.setUrl(key);// app包名
				imageItem.setCacheType(0);
				iconHolder.setAppModel(imageItem);
				item.setIconHolder(iconHolder);
			}
			
			String tips = LockPluginHolder.getInstance().getString(R.string.user_white_list_tips);
			
			// 将其他进程汇总
			for (RunningProcessEntity entity : otherKillList) {
				Drawable icon = defaultIcon;
				String subtitle = null;
				// Other rows start unchecked and show the tip only when the host reports a user
				// whitelist entry.
				if (isUserWhiteListed(entity.processInfo.packageName)) {
					subtitle = tips;
				}
				CheckItem item = new CheckItem(icon,entity.appName, SizeFormatter.formatSize(entity.memory, true),
						subtitle, false);
				item.setTag(entity);
				item.setActionPrimary(itemClickListener);
				otherList.add(item);
				String key = entity.processInfo.packageName;
				DrawableHolder iconHolder = new DrawableHolder(icon, null);
				com.bridera.appbooster.model.ImageItem imageItem = new com.bridera.appbooster.model.ImageItem();
				imageItem.setType(2);
				imageItem.setKey(key);// 图标key值
				imageItem.setUrl(key);// app包名
				imageItem.setCacheType(0);
				iconHolder.setAppModel(imageItem);
				item.setIconHolder(iconHolder);
			}
			// Hidden processes are not counted, e.g. 2 suggested plus 3 other gives 5.
			killableCount = suggestKillList.size() + otherKillList.size();
			buildSections(suggestList, otherList);
		}
	}

	private void buildSections(List<ListItem> suggestList,
			List<ListItem> otherList) {
		TitleItem suggestTitle = null;
		// An empty group gets a null title, so no header is shown for it.
		if (suggestList.size() > 0) {
			String tt = resources.getString(R.string.title_suggest_kill_list);
			int ttl = tt.length();
			// Appends the count and colours only that suffix, e.g. a title of length 10 with 3
			// items gives " (3)" coloured from index 10 to 14.
			tt += " (" + (suggestList != null ? String.valueOf(suggestList.size()) : "0") + ")";
			SpannableStringBuilder ssb = new SpannableStringBuilder(tt);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(246, 87, 25));
			ssb.setSpan(colorSpan, ttl, tt.length(), 33);
			suggestTitle = new TitleItem(ssb);
		}

		TitleItem otherTitle = null;
		if (otherList.size() > 0) {
			String tt = resources.getString(R.string.title_other_list);
			int ttl = tt.length();
			tt += " (" + (otherList != null ? String.valueOf(otherList.size()) : "0") + ")";
			SpannableStringBuilder ssb = new SpannableStringBuilder(tt);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(63, 194, 87));
			ssb.setSpan(colorSpan, ttl, tt.length(), 33);
			otherTitle = new TitleItem(ssb);
		}
		
		suggestSection.setItem(suggestTitle);
		suggestSection.setItems(suggestList);
		otherSection.setItem(otherTitle);
		otherSection.setItems(otherList);
	}

	/**
	 * Each query here is one host round trip; the reply boolean counts as false when the key is
	 * absent.
	 */
	private boolean shouldKillProcess(RunningProcessEntity appInfo) {
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		data.putParcelable("appinfo", appInfo);
		data.putInt("todo", 9699331);
		LockPlugin.getInstance().sendToHostAsync(148, data, reply);
		return reply.getBoolean("is_app_should_kill");
	}
	
	private boolean shouldShowProcess(RunningProcessEntity appInfo) {
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		data.putParcelable("appinfo", appInfo);
		data.putInt("todo", 9699337);
		LockPlugin.getInstance().sendToHostAsync(148, data, reply);
		return reply.getBoolean("is_app_should_show");
	}
	
	private boolean isUserWhiteListed(String pkgName) {
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		data.putString("pkgname", pkgName);
		data.putInt("todo", 9699342);
		LockPlugin.getInstance().sendToHostAsync(148, data, reply);
		return reply.getBoolean("is_user_whitelist_app");
	}
	
	/**
	 * True if the package has an entry in the user's record list, which gates all record updates
	 * in itemClickListener.
	 */
	private boolean isInUserOperRecord(String pkgName) {
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		data.putString("pkgname", pkgName);
		data.putInt("todo", 9699349);
		LockPlugin.getInstance().sendToHostAsync(148, data, reply);
		return reply.getBoolean("is_in_user_oper_record_list");
	}
	
	private boolean isUserRecordWhiteList(String pkgName) {
		Bundle data = new Bundle();
		Bundle reply = new Bundle();
		data.putString("pkgname", pkgName);
		data.putInt("todo", 9699350);
		LockPlugin.getInstance().sendToHostAsync(148, data, reply);
		return reply.getBoolean("is_user_record_whitelist");
	}

	// 从列表中去掉被杀掉的进程
	private void removeKilledItems(List<ListItem> toBeFilterList, List<RunningProcessEntity> processEntities) {
		// Walks backwards so removals never skip a row: [A,B,C] with B killed checks C, removes B,
		// then checks A, leaving [A,C].
		for (int i = toBeFilterList.size() - 1; i >= 0; i--) {
			CheckItem item = (CheckItem) toBeFilterList.get(i);
			RunningProcessEntity entity = (RunningProcessEntity)item.getTag();
			for (RunningProcessEntity proc : processEntities) {
				if (proc.processInfo.packageName.equals(entity.processInfo.packageName)) {
					// Removal is by object, so a duplicate match later in the killed list does
					// nothing.
					toBeFilterList.remove(item);
				}
			}
		}
	}
	
	private void updateKillButton() {
		String str = resources.getString(R.string.killprocesses_button_text);
		int checkedCount = getCheckedProcesses().size();
		// No checks shows the plain label, disabled, type 4; e.g. 3 checks shows the label
		// followed by "(3)", enabled, type 1.
		if (checkedCount == 0) {
			killButton.setText(str);
			killButton.setEnabled(false);
			killButton.setType(4);
		} else {
			killButton.setText(str + "(" + checkedCount + ")");
			killButton.setEnabled(true);
			killButton.setType(1);
		}
		((OptionBarTemplate) mTemplate).setOperationButtons(bottomButtons);
	}
	
	// 取得列表中的选中进程
	private ArrayList<RunningProcessEntity> getCheckedProcesses() {
		ArrayList<RunningProcessEntity> checkedList = new ArrayList<RunningProcessEntity>();
		// Assumes every row in every group is a CheckItem tagged with its RunningProcessEntity.
		for (ItemGroup section : getItems()) {
			for (ListItem item : section.getItems()) {
				if (((CheckItem)item).isChecked()) {
					checkedList.add((RunningProcessEntity)item.getTag());
				}
			}
		}
		return checkedList;
	}
	
	private int getItemCount() {
		int count = 0;
		for (ItemGroup section : getItems()) {
			count += section.getItems().size();
		}
		
		return count;
	}
	
	// 获去到被选中的other进程列表
	private ArrayList<String> getCheckedOtherPackages() {
		ArrayList<String> checkedList = new ArrayList<String>();
		for (ListItem item : otherSection.getItems()) {
			if (((CheckItem)item).isChecked()) {
				checkedList.add((((RunningProcessEntity)item.getTag()).processInfo.packageName));
			}
		}
		return checkedList;
	}
	
	// 获取到新增加的白名单列表
	private ArrayList<String> getUncheckedSuggestPackages() {
		// Despite its local name, this collects the suggested rows the user left unchecked.
		ArrayList<String> checkedList = new ArrayList<String>();
		for (ListItem item : suggestSection.getItems()) {
			if (!((CheckItem)item).isChecked()) {
				checkedList.add((((RunningProcessEntity)item.getTag()).processInfo.packageName));
			}
		}
		return checkedList;
	}
	
	private List<ItemGroup> getSections() {
		// The order here is the display order: suggested first, then other.
		List<ItemGroup> sections = new ArrayList<ItemGroup>();
		sections.add(suggestSection);
		sections.add(otherSection);
		return sections;
	}
	
	private void clearSections() {
		suggestSection.setItem(null);
		otherSection.setItem(null);
		// Item lists may be null before the first build; when present they are cleared in place,
		// not replaced.
		if (suggestSection.getItems() != null) {
			suggestSection.getItems().clear();
		}
		if (otherSection.getItems() != null) {
			otherSection.getItems().clear();
		}
	}
}
