/*
 * Shows the stored photo files for one package as a list grouped by age, lets the user select and
 * preview them, and deletes the selected ones. onCreate reads the package, clean types, directory
 * and root flag from the launching intent and builds the views and adapter. loadInBackground then
 * fills groups through buildGroups and loadItems and posts NOTIFY_LOAD_COMPLETE to mHandler. The
 * adapter reports selection through adapterCallback, which keeps selectedItems, selectedCount and
 * selectedSize in step with the delete button. Preview decoding and deletion run on plain threads
 * and report back through mHandler, and finishWithResult passes the total cleaned size back to the
 * caller.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.common.RootFileReader;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.plugin.deepclean.model.CleanGroup;
import com.bridera.appbooster.plugin.deepclean.model.CleanNode;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.components.expandableListView.widget.PinnedHeaderExpandableListView;
import com.bridera.appbooster.uilib.templates.ContentTemplate;
import com.bridera.appbooster.uilib.templates.SecCommonTitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.lock.BasePage;
import app.lock.BitmapDecoder;
import app.lock.LayoutFactory;
import app.lock.LocaleUtils;
import app.lock.PhotoMomentsAdapter;
import app.lock.SizeFormatter;
import app.lock.StatsReporter;
import app.lock.ViewPresenter;

public class PhotoMomentListPage extends BasePage {
	/**
	 * Message codes handled by mHandler: a delete has finished, a decoded preview bitmap is ready,
	 * and group loading has finished.
	 */
	private static final int NOTIFY_DELETE_ITEM = 101;
	private static final int NOTIFY_IMAGE = 102;
	private static final int NOTIFY_LOAD_COMPLETE = 103;

	/**
	 * Both clean types come from the launching intent, with -1 when absent. They are passed to the
	 * file query, the adapter and the result intent, and cleanType1 == 1 also picks the cache
	 * wording in the delete prompt.
	 */
	private int cleanType1;

	private int cleanType2;

	/**
	 * Running total of bytes deleted while this page is open. Each delete adds selectedSize, and
	 * finishWithResult returns the total as CLEAN_SIZE.
	 */
	private long cleanedSize;

	private CommonDialog confirmDialog;

	private CommonDialog deletingDialog;

	private CommonDialog loadingDialog;

	private View emptyView;

	private ImageView previewImage;
	private Button deleteButton;
	private ViewGroup previewLayout;
	private ViewGroup buttonLayout;

	private TextView previewTitle;

	/**
	 * selectedCount and selectedSize describe the checked items and drive updateDeleteButton.
	 * onItemSelected changes them one item at a time, onSelectionChanged recomputes them, and the
	 * delete thread sets them to zero.
	 */
	private int selectedCount;

	private long selectedSize;

	private PinnedHeaderExpandableListView listView;

	private PhotoMomentsAdapter adapter;

	/**
	 * Checked nodes keyed by CleanNode.count, which loadItems fills with the stored file id, so a
	 * node put in twice is held only once.
	 */
	private SparseArray<CleanNode> selectedItems = new SparseArray();

	private String dirPath;

	/**
	 * Time groups keyed by index 1 to 4. SparseArray keeps its keys sorted, so position 0 is the
	 * lowest non-empty index, which is the most recent period. buildGroups clears and refills this
	 * same instance.
	 */
	private SparseArray<CleanGroup> groups = new SparseArray();

	private String pkgName;
	private boolean isRootPath;

	/**
	 * Stops showPreview from opening a second preview while one is up, and makes onBackPressed
	 * close the preview instead of leaving the page.
	 */
	private boolean previewShowing = false;

	private View.OnClickListener hidePreviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			hidePreview();
		}
	};

	/**
	 * The load and delete threads report back through this handler rather than touching views
	 * themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch(message.what) {
			case NOTIFY_DELETE_ITEM:
				// The delete thread has already zeroed the counters, so this puts the button back
				// to its disabled look. The group removals that thread posted are queued ahead of
				// this message, so they have already run when the list refreshes.
				updateDeleteButton();
				refreshList();
				if(deletingDialog != null && deletingDialog.isShowing()) {
					deletingDialog.dismiss();
				}
				break;
			case NOTIFY_LOAD_COMPLETE:
				refreshList();
				// Expands group position 0, which holds the lowest index in groups and so the most
				// recent non-empty period.
				if(groups.size() > 0) {
					listView.expandGroup(0);
				}
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case NOTIFY_IMAGE:
				// A failed decode can send null, and the preview then stays blank because
				// showPreview cleared the image first.
				if(message.obj != null) {
					Bitmap bitmap = (Bitmap)message.obj;
					previewImage.setImageBitmap(bitmap);
				}
				break;
			}
		}
	};

	private PhotoMomentsAdapter.PhotoSelectionListener adapterCallback = new PhotoMomentsAdapter.PhotoSelectionListener() {
		@Override
		public void onSelectionChanged() {
			// Rebuilds the selection from scratch by scanning every child's selected flag. This is
			// used after a bulk change such as select-all, instead of adjusting the counts item by
			// item.
			selectedItems.clear();
			selectedCount = 0;
			int groupsize = groups.size();
			long selectSize = 0;
			for(int i = 0; i < groupsize; i++) {
				CleanGroup group = groups.valueAt(i);
				int childSize = group.childItems.size();
				for(int j = 0; j < childSize; j++) {
					CleanNode item = group.childItems.valueAt(j);
					if(item.selected) {
						selectSize += item.size;
						selectedItems.put(item.count, item);
						selectedCount ++;
					}
				}
			}
			selectedSize = selectSize;
			updateDeleteButton();
			StatsManager.countSwitch(29336);
			StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Select_All", true, -1L, -1L, null, true);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onItemSelected(boolean select, CleanNode info) {
			// Adjusts the totals for a single toggle without touching the button. onItemChanged,
			// which is called separately, refreshes the button and the group state.
			if(select) {
				selectedItems.put(info.count, info);
				selectedSize += info.size;
				selectedCount++;
			} else {
				selectedItems.remove(info.count);
				selectedSize -= info.size;
				selectedCount--;
			}
		}

		@Override
		public void onItemChanged(CleanNode node) {
			updateDeleteButton();
			// node.type holds the group index set in loadItems, so it serves as the key into
			// groups.
			updateGroupState(node.type, node.selected);
		}

		@Override
		public void onItemClick(CleanNode node, View v) {
			showPreview(node, v);
		}
	};

	private void hidePreview() {
		// Fades the preview out over 300 ms, and fillAfter keeps it invisible until onAnimationEnd
		// hides it and drops its click listener. previewShowing is cleared only at that point, so
		// a tap during the fade cannot open another preview.
		AlphaAnimation hideAnimation = new AlphaAnimation(1.0F, 0.0F);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation paramAnimation) {}
			public void onAnimationRepeat(Animation paramAnimation) {}

			public void onAnimationEnd(Animation paramAnimation) {
				previewLayout.setVisibility(View.GONE);
				previewShowing = false;
				previewLayout.setOnClickListener(null);
				previewLayout.setClickable(false);
			}
		});
		previewLayout.startAnimation(hideAnimation);
	}

	private void showPreview(final CleanNode node, View paramView) {
		if (!previewShowing) {
			final String picpath = node.path;
			previewShowing = true;
			// Window coordinates of the tapped thumbnail, used as the start point of the grow-in
			// animation.
			int[] loc = new int[2];
			paramView.getLocationInWindow(loc);
			// Decodes off the UI thread and hands the bitmap to mHandler as NOTIFY_IMAGE. The
			// adapter mode picks the decoder first, and after that the root-path flag does.
			new Thread() {
				@Override
				public void run() {
					StatsManager.countSwitch(29335);
					StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Open", true, -1L, -1L, null, true);
					Bitmap bitmap = null;
					if(adapter.isWeChatMode()) {
						bitmap = BitmapDecoder.decodeThumbnail(picpath);
					} else if(isRootPath) {
						bitmap = BitmapDecoder.decodeFileDescriptor(RootFileReader.getFileFD(picpath));
					} else {
						bitmap = BitmapDecoder.decodeFilePlain(picpath);
					}
					Message message = Message.obtain();
					message.obj = bitmap;
					message.what = NOTIFY_IMAGE;
					mHandler.sendMessage(message);
				}
			}.start();
			// Clears the previous picture so the old bitmap is not shown while the new one
			// decodes.
			previewImage.setImageDrawable(null);
			previewLayout.setVisibility(View.VISIBLE);
			// For a merged node the title gives how many files share the content. children
			// includes the node itself, so two matching files show 2.
			if(node.children!= null) {
				previewTitle.setText(String.format(DeepCleanPlugin.getInstance().getString(R.string.pictures_same_content), node.children.size()));
			} else {
				previewTitle.setText("");
			}
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);
			scaleAnimation.setDuration(300);
			// The preview starts offset by the thumbnail's centre and moves back to its own
			// position while scaling up from zero, so it appears to grow out of the tapped item.
			TranslateAnimation translateAnimation = new TranslateAnimation(loc[0] + paramView.getWidth() / 2, 0.0F,
					loc[1] + paramView.getHeight() / 2, 0.0F);
			translateAnimation.setDuration(300);
			AnimationSet animation = new AnimationSet(false);
			animation.setFillAfter(true);
			animation.addAnimation(scaleAnimation);
			animation.addAnimation(translateAnimation);
			previewLayout.startAnimation(animation);
			previewLayout.setOnClickListener(hidePreviewListener);
			previewLayout.setClickable(true);
		}
	}

	/**
	 * Sets the group's check state from its children: 2 when all are checked, 1 when some are, 0
	 * when none. Only the branch for the toggled direction scans; after a check, for example,
	 * finding any unchecked child gives 1, and finding none gives 2. The group must exist under
	 * that index.
	 */
	private void updateGroupState(int folderPosition, boolean select) {
		CleanGroup group = groups.get(folderPosition);
		if(select) {
			boolean someUnchecked = false;
			for(int i = 0; i < group.childItems.size(); i++) {
				if(!group.childItems.valueAt(i).selected) {
					someUnchecked = true;
					break;
				}
			}
			if(someUnchecked) {
				group.expanded = false;
				group.state = 1;
			} else {
				group.expanded = true;
				group.state = 2;
			}
		} else {
			boolean someChecked = false;
			for(int i = 0; i < group.childItems.size(); i++) {
				if(group.childItems.valueAt(i).selected) {
					someChecked = true;
					break;
				}
			}
			if(someChecked) {
				group.expanded = true;
				group.state = 1;
			} else {
				group.expanded = false;
				group.state = 0;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public PhotoMomentListPage(Context context) {
		super(context, R.layout.layout_photo_moment_list);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// Keys read from the launching intent; pkgName and dirPath are null when absent and are
		// passed on to the query as they are.
		Intent intent = getActivity().getIntent();
		pkgName = intent.getStringExtra("INTENT_KEY_PKGNAME");
		cleanType1 = intent.getIntExtra("INTENT_KEY_TYPE1", -1);
		cleanType2 = intent.getIntExtra("INTENT_KEY_TYPE2", -1);
		dirPath = intent.getStringExtra("INTENT_KEY_DIR");
		isRootPath = intent.getBooleanExtra("INTENT_KEY_IS_ROOT_PATH", false);

		// The dialogs must exist before loadData runs, because it shows loadingDialog.
		createDialogs();
		SecCommonTitleLayout title = (SecCommonTitleLayout) DeepCleanPlugin.findView(this, R.id.title_common_layout);

		title.setTitleText(intent != null ? intent.getStringExtra("INTENT_TITLE") : null);
		title.setLineVisible(false);
		title.setRightBtnVisible(false);
		title.setLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finishWithResult();
			}
		});

		previewLayout = (ViewGroup) DeepCleanPlugin.findView(this, R.id.show_img_layout);
		previewImage = (ImageView) DeepCleanPlugin.findView(previewLayout, R.id.show_img);
		previewTitle = (TextView) DeepCleanPlugin.findView(previewLayout, R.id.tv_title);

		buttonLayout = (ViewGroup) DeepCleanPlugin.findView(this, R.id.layoutButton);
		deleteButton = (Button) DeepCleanPlugin.findView(buttonLayout, R.id.btnDelete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDeleteConfirm();
			}
		});
		// Sets the disabled look at the start, since nothing is selected yet.
		updateDeleteButton();

		emptyView = DeepCleanPlugin.findView(this, R.id.empty_layout);

		listView = LayoutFactory.createDeepCleanPhotoListView();
		((LinearLayout)DeepCleanPlugin.findView(this, R.id.list_view_content)).addView(listView);
		adapter = new PhotoMomentsAdapter(mContext, listView, adapterCallback, isRootPath, pkgName, cleanType1, cleanType2);
		adapter.setGroups(groups);

		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);

		loadData();
	}

	private void loadData() {
		if ((this.loadingDialog != null) && (!this.loadingDialog.isShowing())) {
			this.loadingDialog.show();
		}
		// The base page handles MSG_LOAD. loadInBackground below posts NOTIFY_LOAD_COMPLETE, which
		// dismisses this dialog.
		getHandler().sendEmptyMessage(MSG_LOAD);
	}

	@Override
	public Object loadInBackground() {
		buildGroups();
		// Posts completion to mHandler so the list refresh and the dialog dismissal happen on that
		// handler's thread.
		mHandler.sendEmptyMessage(NOTIFY_LOAD_COMPLETE);
		return null;
	}

	/**
	 * Moves the calendar to midnight on the first day of its month, so group boundaries fall on
	 * month starts.
	 */
	private void resetToMonthStart(Calendar c) {
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
	}

	/**
	 * Builds a group label from two millisecond bounds, where 0 marks an open side. The end label
	 * is one month before m2, because m2 is the start of the next group. With March as the current
	 * month, (start of December, start of March) gives "December,<year> ~ February,<year>". When
	 * m2 == 0 only the start month is kept, as in "March,<year>". When m1 == 0 the label is the
	 * month before m2 followed by the ago text.
	 */
	private String formatTimeRange(long m1, long m2) {
		Date d1 = new Date(m1);
		Date d2 = new Date(m2);
		String desc = null;
		Calendar c = Calendar.getInstance();
		c.setTime(d1);
		LocaleUtils.getSystemLcid(mContext);
		Locale curLocale = LocaleUtils.getConfiguredLocale();
        desc = c.getDisplayName(Calendar.MONTH, Calendar.LONG, curLocale)
				+ "," + c.get(Calendar.YEAR);
		c.setTime(d2);

		c.add(Calendar.MONTH, -1);
		String end = c.getDisplayName(Calendar.MONTH, Calendar.LONG, curLocale)
				+ "," + c.get(Calendar.YEAR);

		if(m1 != 0 && m2 != 0){
			desc += " ~ " + end;
		} else if(m1 == 0) {
			desc = end + " " + DeepCleanPlugin.getInstance().getString(R.string.file_browse_time_ago);
		}

		return desc;
	}

	/**
	 * Splits files into four periods bounded by month starts: this month onward, the three months
	 * before it, the six months before those, and everything older. With March as the current
	 * month, those bounds fall at the starts of December and June. Only groups that received files
	 * are kept.
	 */
	private void buildGroups() {
		Calendar now = Calendar.getInstance();
		resetToMonthStart(now);
		long m1 = now.getTimeInMillis();
		CleanGroup group1 = new CleanGroup();
		group1.index = 1;
		group1.name = formatTimeRange(m1, 0);
		group1.expanded = false;
		group1.state = 0;
		loadItems(group1, m1, -1);

		// Resets to the current time before each step back, because resetToMonthStart has already
		// moved this calendar.
		now.setTime(new Date());
		now.add(Calendar.MONTH, -3);
		resetToMonthStart(now);

		String time = "Calendar:3mon:" + now.getTime();
		long m2 = now.getTimeInMillis();
		CleanGroup group2 = new CleanGroup();
		group2.index = 2;
		group2.name = formatTimeRange(m2, m1);
		group2.expanded = false;
		group2.state = 0;
		loadItems(group2, m2, m1);
		now.setTime(new Date());
		now.add(Calendar.MONTH, -9);

		resetToMonthStart(now);
		long m3 = now.getTimeInMillis();
		CleanGroup group3 = new CleanGroup();
		group3.index = 3;
		group3.name = formatTimeRange(m3, m2);
		group3.expanded = false;
		group3.state = 0;
		loadItems(group3, m3, m2);

		CleanGroup group4 = new CleanGroup();
		group4.index = 4;
		group4.name = formatTimeRange(0, m3);
		group4.expanded = false;
		group4.state = 0;
		loadItems(group4, -1, m3);

		// The order of the puts does not matter, since SparseArray orders by key and groups always
		// reads from 1 to 4, newest first.
		groups.clear();
		if(group4.childItems != null && group4.childItems.size() > 0 ) {
			groups.put(group4.index, group4);
		}
		if(group3.childItems != null && group3.childItems.size() > 0 ) {
			groups.put(group3.index, group3);
		}
		if(group2.childItems != null && group2.childItems.size() > 0) {
			groups.put(group2.index, group2);
		}
		if(group1.childItems != null &&  group1.childItems.size() > 0) {
			groups.put(group1.index, group1);
		}
	}

	/**
	 * Queries stored files between two bounds, converted here from milliseconds to seconds. -1 /
	 * 1000 truncates to 0, so an open bound reaches the query as 0. Each file becomes a CleanNode,
	 * keyed in the group by its file id.
	 */
	private void loadItems(CleanGroup group, long m1, long m2) {
		m1 /= 1000;
		m2 /= 1000;
		List<DeepCleanDao.FileInfo> files = DeepCleanDao.getInstance(mContext).queryFiles(pkgName, cleanType1, cleanType2, m1, m2, dirPath);
		Map<String, CleanNode> nodeTitles = new HashMap();
		if (files != null && files.size() > 0) {
			for (DeepCleanDao.FileInfo file : files) {
				long size = file.size;
				String dir = file.dirPath;
				String name = file.fileName;
				CleanNode summaryInfo = new CleanNode();
				summaryInfo.type = group.index;
				summaryInfo.count = file.id;
				summaryInfo.title = name;
				summaryInfo.path = (dir + File.separator + name);
				// packageName carries the formatted size text for the item, not a package.
				summaryInfo.packageName = SizeFormatter.formatSize(size, false);
				summaryInfo.size = size;
				// WeChat files whose names differ only by a prefix or "hd" are grouped under one node
				if(pkgName != null && "com.tencent.mm".equals(pkgName)) {
					// The merge key is the name without its extension, with every run of letters
					// followed by an underscore removed and then every "hd" removed. For example,
					// "snsb_abc123.jpg" and "th_abc123hd.jpg" both become "abc123".
					String title = name;
					if(title.lastIndexOf(".") > -1) {
						title = title.substring(0, title.lastIndexOf("."));
					}
					title = title.replaceAll("[a-zA-Z]+_", "");
					title = title.replace("hd", "");
					if(nodeTitles.containsKey(title)) {
						CleanNode v = nodeTitles.get(title);
						// The first file with a given key becomes the group node. On the first
						// match it starts a children list that includes itself, so children lists
						// every file in the group.
						if(v.children == null) {
							v.children = new ArrayList<CleanNode>();
							v.children.add(v);
						}
						// the "snsb" file, or else the larger one, represents the group
						if(name.startsWith("snsb") || summaryInfo.size > v.size && !v.title.startsWith("snsb")) {
							// Swaps id, path and title between the group node and the new file, so
							// the node names the preferred file and the new node keeps the old
							// file's identity. childItems is then rekeyed to the new id, while the
							// same node object stays in nodeTitles and in children.
							int count = v.count;
							String path = v.path;
							String iconPath = v.title;
							v.count = summaryInfo.count;
							v.path = summaryInfo.path;
							v.title = summaryInfo.title;
							summaryInfo.count = count;
							summaryInfo.path = path;
							summaryInfo.title = iconPath;
							group.childItems.remove(count);
							group.childItems.put(v.count, v);
						}
						// The node's size becomes the total of all merged files, which is the
						// figure that selection and the delete total use.
						v.size += summaryInfo.size;
						v.packageName = SizeFormatter.formatSize(v.size, false);
						v.children.add(summaryInfo);
						// Merged files are not put in childItems; they are kept only in the group
						// node's children.
						continue;
					}
					group.childItems.put(summaryInfo.count, summaryInfo);
					nodeTitles.put(title, summaryInfo);
					continue;
				}
				group.childItems.put(summaryInfo.count, summaryInfo);
			}
		}
	}

	/**
	 * Shows the empty layout when no group holds files, including after the last file has been
	 * deleted.
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		if(groups.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both are waiting dialogs that cannot be cancelled; mHandler dismisses them when loading or
	 * deleting finishes.
	 */
	private void createDialogs() {
		this.deletingDialog = new CommonDialog(
				mContext, DeepCleanPlugin.getInstance().getString(R.string.photo_grid_deleting), -1);
		this.deletingDialog.showWaiting();
		this.deletingDialog.setCancelable(false);
		this.deletingDialog.setCanceledOnTouchOutside(false);

		this.loadingDialog = new CommonDialog(
				mContext, DeepCleanPlugin.getInstance().getString(R.string.file_loading), -1);
		this.loadingDialog.showWaiting();
		this.loadingDialog.setCancelable(false);
		this.loadingDialog.setCanceledOnTouchOutside(false);
	}

	private void updateDeleteButton() {
		String size = SizeFormatter.formatSize(selectedSize, false);
		String sizeHint = null;
		// The size is shown only for a positive total, as in "<delete label> (2 MB)"; otherwise
		// the plain label is used.
		if (selectedSize > 0)
			sizeHint = " (" + size + ")";
		else {
			sizeHint = "";
		}
		deleteButton.setText(DeepCleanPlugin.getInstance().getString(R.string.deepclean_delete) + sizeHint);
		// With nothing selected, the button is greyed out, half transparent and disabled.
		if (selectedCount == 0) {
			this.deleteButton.setBackgroundDrawable(DeepCleanPlugin.getInstance().getDrawable(R.drawable.common_btn_gary));
			deleteButton.getBackground().setAlpha(127);
			deleteButton.setTextColor(-855638017);
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setBackgroundDrawable(DeepCleanPlugin.getInstance().getDrawable(R.drawable.common_btn_red));
			deleteButton.getBackground().setAlpha(255);
			deleteButton.setTextColor(-1);
			deleteButton.setEnabled(true);
		}
	}

	public void showDeleteConfirm() {
		List<DialogButton> swatViewList = new ArrayList<>(2);
		DialogButton dialogButton1 = new DialogButton(
				DeepCleanPlugin.getInstance().getString(R.string.deepclean_ok),
				3, new View.OnClickListener() {
			public void onClick(View paramView) {
				// Ignores the press when nothing is selected.
				if (selectedItems.size() == 0) {
					return;
				}
				if ((confirmDialog != null) && (confirmDialog.isShowing())) {
					confirmDialog.dismiss();
				}

				// deletingDialog stays up until NOTIFY_DELETE_ITEM arrives. The thread removes
				// each selected file from the database and from storage.
				deletingDialog.show();
				new Thread() {
					public void run() {
						StatsManager.countSwitch(29338);
						StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Delete", true, -1L, -1L, null, true);
						// Runs off the UI thread. The groups that the list reads are changed on
						// the UI thread, ahead of the NOTIFY_DELETE_ITEM redraw.
						int count = selectedItems.size();
						for (int i = 0; i < count; i++) {
							CleanNode item = selectedItems.valueAt(i);
							// For a merged node, deletes each member except the one that shares
							// the node's id, which is the node itself and is deleted just after.
							if(item.children != null) {
								for(CleanNode child : item.children) {
									if(child.count != item.count) {
										DeepCleanDao.getInstance(mContext).deleteFile(child.count);
										// Paths under /data/data are removed through
										// RootFileReader, and others through File.delete, whose
										// result is not checked.
										if(child.path.startsWith("/data/data")) {
											RootFileReader.deleteFileSafe(child.path);
										} else {
											(new File(child.path)).delete();
										}
									}
								}
							}
							DeepCleanDao.getInstance(mContext).deleteFile(item.count);
							if(item.path.startsWith("/data/data")) {
								RootFileReader.deleteFileSafe(item.path);
							} else {
								(new File(item.path)).delete();
							}

							// Group removal is posted rather than done here, so the adapter's data
							// changes on the handler's thread. A group left empty is dropped from
							// groups, and a group that keeps files gets state 0.
							mHandler.post(new Runnable() {
								public void run() {
									CleanGroup group = groups.get(item.type);
									if(group != null) {
										group.childItems.remove(item.count);
										if(group.childItems.size() == 0) {
											groups.remove(item.type);
										}
										group.state = 0;
									}
								}
							});
						}
						// selectedSize is added to the running total and sent to the host before
						// it is zeroed.
						cleanedSize += selectedSize;
						Bundle event = new Bundle();
						Bundle nocallback = new Bundle();
						event.putInt("todo", 7798793);
						event.putInt("NOTIFY_TYPE", 101);
						event.putLong("NOTIFY_KEY_SDCARD_CLEAN_SIZE", selectedSize);
						event.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", pkgName);
						event.putInt("NOTIFY_KEY_SDCARD_CLEAN_TYPE2", cleanType2);
						app.lock.DeepCleanPlugin.getInstance().sendToHost(119, event, nocallback);
						selectedSize = 0;
						selectedCount = 0;
						mHandler.sendEmptyMessage(NOTIFY_DELETE_ITEM);
					}
				}.start();
			}
		});
		DialogButton dialogButton2 = new DialogButton(
				DeepCleanPlugin.getInstance().getString(R.string.cancel), 4, new View.OnClickListener() {
			public void onClick(View paramView) {
				if ((confirmDialog != null) && (confirmDialog.isShowing())) {
					confirmDialog.dismiss();
				}
			}
		});
		// Cancel is added before OK.
		swatViewList.add(dialogButton2);
		swatViewList.add(dialogButton1);

		// cleanType1 == 1 picks the cache wording, and any other value picks the data wording.
		String text = cleanType1 == 1 ?
				DeepCleanPlugin.getInstance().getString(
				R.string.files_delete_msg_cache) : DeepCleanPlugin.getInstance().getString(
				R.string.files_delete_msg_data);
		// A new dialog is built on each call and replaces the previous reference.
		confirmDialog = new CommonDialog(mContext, swatViewList, text);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
	}

	@Override
	public ViewPresenter createPresenter() {
		return new ContentTemplate(mContext);
	}

	/**
	 * Returns the total cleaned size and both clean types to the caller and closes the activity.
	 * It is reached from the title's back button and from onBackPressed.
	 */
	private void finishWithResult() {
		Intent result = new Intent();
		result.putExtra("CLEAN_SIZE", cleanedSize);
		result.putExtra("CLEAN_TYPE1", cleanType1);
		result.putExtra("CLEAN_TYPE2", cleanType2);
		getActivity().setResult(1001, result);
		getActivity().finishActivity(101);
		getActivity().finish();
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes an open preview and keeps the page; otherwise the page finishes with
		// its result.
		if (previewShowing) {
			hidePreview();
			return true;
		} else {
			finishWithResult();
			return false;
		}
	}
}
