/*
 * Shows the cache models held by RubbishDataHolder as checkable rows and deletes the files of the
 * checked ones on a background task. The constructor takes the model list, and loadItems builds
 * one CheckItem per model larger than 1 KB on the task executor. Row clicks and select-all keep
 * each model's type field in step with its checkbox (1 selected, 0 not). Row clicks also publish
 * the selected and deleted byte counts and hand the list back to RubbishDataHolder. onOneKeyClean
 * posts deleteSelectedFiles to the executor, which marks removed models type 2 and ends by sending
 * msgInit through mHandler.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lock.CheckItem;
import app.lock.ItemGroup;
import app.lock.ListItem;
import app.lock.SizeFormatter;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.common.FileUtils2;
import com.bridera.appbooster.plugin.deepclean.common.CleanTimeStore;
import com.bridera.appbooster.plugin.deepclean.service.RubbishDataHolder;
import com.bridera.appbooster.uilib.components.item.ItemBinder;

public class UninstallRubbishPage extends AbstractCleanPage {

	private ArrayList<SoftwareCacheModel> cacheModels = null;
	private List<ListItem> appItems = new ArrayList<ListItem>();
	private List<ListItem> junkItems = new ArrayList<ListItem>();
	private ItemGroup appGroup;
	private ItemGroup junkGroup;
	/**
	 * Byte total of the checked rows; onOneKeyClean does nothing while it is zero.
	 */
	private long selectedSize;
	/**
	 * Bytes removed by deleteSelectedFiles, added to on every clean and reported in the result
	 * intent.
	 */
	private long deletedSize;
	private boolean hasExpandableItems;

	public UninstallRubbishPage(Context ctx) {
		super(ctx);
		// The result is cast to ArrayList, and a null result becomes an empty list so later loops
		// over cacheModels never see null.
		cacheModels = (ArrayList<SoftwareCacheModel>) RubbishDataHolder.getInstance().getOrphanCaches();
		if (cacheModels == null) {
			cacheModels = new ArrayList<SoftwareCacheModel>();
		}
		selectedSize = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		pageTitle = DeepCleanPlugin.getInstance().getString(R.string.boost_uninstall_rubbish);
		cleanTemplate.setTitleText(pageTitle);
	}

	@Override
	protected void onOneKeyClean() {
		// Needs a non-zero selection, and the cleaning flag blocks a second clean; nothing in this
		// class clears that flag.
		if (selectedSize > 0 && !cleaning) {
			cleaning = true;
			if (cleanTemplate != null) {
				selectAllListener.checked = false;
				cleanTemplate.setRightButton(selectAllListener);
				oneKeyButton.setEnabled(false);
				cleanTemplate.setOperationButtons(null);
			}
			// The list is emptied and the loading view shown before the delete task is posted, so
			// the UI has switched before any file is touched.
			itemList.clear();
			if (cleanTemplate != null) {
				cleanTemplate.showCustomView(createLoadingView());
			}
			startLoading();
			// The clean time is stored when cleaning starts, before any file is deleted.
			CleanTimeStore store = new CleanTimeStore();
			store.setLastCleanTime(System.currentTimeMillis());
			app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
				@Override
				public void run() {
					deleteSelectedFiles();
				}
			}, "UninstallRetailPage-1");
		}
	}

	/**
	 * Toggles the row and mirrors it into model.type, because deleteSelectedFiles reads only type
	 * and not the checkbox.
	 */
	private ItemBinder itemClickListener = new ItemBinder() {
		@Override
		public void bindItem(ListItem col, int pos) {
			CheckItem item = (CheckItem) col;
			SoftwareCacheModel model = (SoftwareCacheModel) item.getTag();
			if (!item.isChecked()) {
				item.setChecked(true);
				model.type = 1;
			} else {
				item.setChecked(false);
				model.type = 0;
			}
			addItem(item);
			selectedSize = computeCleanableSize();
			updateCleanButton(computeCleanableSize());
			onSelectionChanged();
		}
	};

	@Override
	protected void loadItems() {
		app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
			@Override
			public void run() {
				// Lists and groups are replaced on every load, so the handlers always iterate the
				// latest rows.
				appItems = new ArrayList<ListItem>();
				junkItems = new ArrayList<ListItem>();
				appGroup = new ItemGroup();
				junkGroup = new ItemGroup();
				
				if (cacheModels != null) {
					for (SoftwareCacheModel model : cacheModels) {
						// Only models over 1 << 10 = 1024 bytes with non-null filePaths get a row;
						// a 1024-byte model is skipped, a 1025-byte one is shown.
						if (model.size > (1 << 10)) {
							if (model.filePaths == null) {
								continue;
							}
							CheckItem item = new CheckItem(DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_remnant),
									model.cachePath + model.mName, SizeFormatter.formatSizeShort(model.size, false), null, false);
							item.setEnabled(false);
							item.setTag(model);
							item.setActionPrimary(itemClickListener);
							if (model.selected) {
								hasExpandableItems = true;
							}else{
								item.setSubtitle(null);
							}
							// A model whose type is already 1 starts checked; any other type,
							// including 2, starts unchecked.
							if (1 != model.type) {
								item.setChecked(false);
								appItems.add(item);
								continue;
							}
							item.setChecked(true);
							appItems.add(item);
						}
					}
					junkGroup.setItems(junkItems);
					appGroup.setItems(appItems);
				}
				showGroups(appGroup, junkGroup);
			}
		}, "UninstallRetailPage-2");
	}

	@Override
	protected void onSelectionChanged() {
		selectedSize = computeCleanableSize();
		Intent it = new Intent();
		it.putExtra("bundle_uninstall_rubbish_selected", selectedSize);
		it.putExtra("bundle_uninstall_rubbish_deleted", deletedSize);
		// Hands back the same list object, so the holder holds the type values just changed.
		RubbishDataHolder.getInstance().setOrphanCaches(cacheModels);
		app.lock.DeepCleanPlugin.getInstance().setResult(Activity.RESULT_OK, it);
	}

	@Override
	protected void onSelectAllChanged(boolean bAll) {
		// Sets every row and its model's type to match, then refreshes the adapter; unlike a row
		// click, it does not call onSelectionChanged.
		for (ListItem item : appItems) {
			((CheckItem) item).setChecked(bAll);
			if (bAll) {
				((SoftwareCacheModel) item.getTag()).type = 1;
			} else {
				((SoftwareCacheModel) item.getTag()).type = 0;
			}
		}
		for (ListItem item : junkItems) {
			((CheckItem) item).setChecked(bAll);
			if (bAll) {
				((SoftwareCacheModel) item.getTag()).type = 1;
			} else {
				((SoftwareCacheModel) item.getTag()).type = 0;
			}
		}
		adapter.notifyDataSetChanged();
		updateCleanButton(computeCleanableSize());
	}

	@Override
	protected long computeCleanableSize() {
		// Sums sizes of checked rows and counts unchecked ones; for checked 2048 and unchecked
		// 4096, it returns 2048 with count 1.
		long size = 0;
		int count = 0;
		for (ListItem item : appItems) {
			if (!((CheckItem) item).isChecked()) {
				++count;
				continue;
			}
			size += ((SoftwareCacheModel) item.getTag()).size;
		}
		for (ListItem item : junkItems) {
			if (!((CheckItem) item).isChecked()) {
				++count;
				continue;
			}
			size += ((SoftwareCacheModel) item.getTag()).size;
		}
		// No unchecked rows, which includes having no rows at all, turns the select-all button on;
		// otherwise it is turned off.
		if (count == 0) {
			selectAllChecked = true;
			selectAllListener.checked = true;
			cleanTemplate.setRightButton(selectAllListener);
		} else {
			selectAllChecked = false;
			selectAllListener.checked = false;
			cleanTemplate.setRightButton(selectAllListener);
		}
		return size;
	}

	/**
	 * Runs on the executor thread posted by onOneKeyClean, not on the UI thread.
	 */
	private void deleteSelectedFiles() {
		List<SoftwareCacheModel> removeList = new ArrayList<SoftwareCacheModel>();
		for (SoftwareCacheModel model : cacheModels) {
			if (model.type == 1) {
				// A selected model with null files keeps type 1, stays in the list and adds
				// nothing to deletedSize.
				if (model.files != null) {
					for (File f : model.files) {
						if (f == null) {
							continue;
						}
						FileUtils2.deleteRecursively(f);
					}
					model.type = 2;
					removeList.add(model);
					deletedSize += model.size;
				}
			}
		}
		// Models are removed only after the scan, because removing from cacheModels inside its
		// for-each loop would throw ConcurrentModificationException.
		for (SoftwareCacheModel cache : removeList) {
			cacheModels.remove(cache);
		}
		// This message is the only signal back to the page that deletion has finished.
		mHandler.sendEmptyMessage(msgInit);
	}
}
