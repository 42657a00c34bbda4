/*
 * Lists per-app cache entries from RubbishDataHolder as check items and deletes the files of the
 * selected ones. Each item's tag is its SoftwareCacheModel, and toggles copy the check state into
 * type: 1 means selected and 0 means not. computeCleanableSize sums the checked sizes and sets the
 * select-all button. onSelectionChanged stores the models back and publishes the selected and
 * deleted byte counts. Items carry an image holder built from each entry's rootPath. Cleaning
 * passes every file to FileUtils2.deleteRecursively and sets type to 2 on cleaned entries before
 * removing them.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.ImageItem;
import com.bridera.appbooster.plugin.deepclean.common.CleanTimeStore;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.common.FileUtils2;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.bridera.appbooster.plugin.deepclean.service.RubbishDataHolder;

import java.io.File;
import java.util.ArrayList;

import app.lock.CheckItem;
import app.lock.DrawableHolder;
import app.lock.ItemGroup;
import app.lock.ListItem;
import app.lock.SizeFormatter;

public class SoftwareCachePage extends AbstractCleanPage {

    private ArrayList<SoftwareCacheModel> softwareCaches = null;

    public SoftwareCachePage(Context context) {
        super(context);

        // The cast requires the holder to return an ArrayList. A null result becomes an empty
        // list, so later loops need no null check.
        softwareCaches = (ArrayList<SoftwareCacheModel>) RubbishDataHolder.getInstance().getSoftwareCaches();
        if (softwareCaches == null) {
            softwareCaches = new ArrayList<SoftwareCacheModel>();
        }
        // Starts at 0, so onOneKeyClean returns at once until the user selects something.
        cleanableBytes = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        pageTitle = DeepCleanPlugin.getInstance().getString(R.string.boost_software_cache);
        cleanTemplate.setTitleText(pageTitle);
    }

    @Override
    protected void onOneKeyClean() {
        // Does nothing when no bytes are selected or a clean is running. The flag is set before
        // any work, so repeated taps start only one delete.
        if (cleanableBytes <= 0 || cleaning)
            return;
        cleaning = true;

        // While deleting, select-all is shown unchecked and the clean button is disabled.
        if (cleanTemplate != null) {
            selectAllListener.checked = false;
            cleanTemplate.setRightButton(selectAllListener);
            oneKeyButton.setEnabled(false);
            cleanTemplate.setOperationButtons(dialogList);
        }
        itemList.clear();
        if (cleanTemplate != null) {
            cleanTemplate.showCustomView(createLoadingView());
        }
        startLoading();
        // The clean time is stored before any cache file is removed.
        CleanTimeStore cleanStore = new CleanTimeStore();
        cleanStore.setLastCleanTime(System.currentTimeMillis());
        // Deletion is handed to the plugin's task executor instead of running inside the click
        // handler.
        app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
            @Override
            public void run() {
                cleanSelectedCaches();
            }
        }, "SoftCachePage-1");
    }

    /**
     * One binder shared by all items. It flips the check, copies it into the model's type, and
     * republishes the selected total.
     */
    private com.bridera.appbooster.uilib.components.item.ItemBinder itemClickListener = new com.bridera.appbooster.uilib.components.item.ItemBinder() {

        @Override
        public void bindItem(ListItem listItem, int position) {

            CheckItem item = (CheckItem) listItem;
            SoftwareCacheModel cacheObj = (SoftwareCacheModel) item.getTag();

            if (!item.isChecked()) {
                item.setChecked(true);
                cacheObj.type = 1;

            } else {
                item.setChecked(false);
                cacheObj.type = 0;
            }
            addItem(item);

            // Each computeCleanableSize call also refreshes select-all, so checking the last
            // unchecked entry turns select-all on.
            cleanableBytes = computeCleanableSize();
            updateCleanButton(computeCleanableSize());
            onSelectionChanged();
        }

    };


    @Override
    protected void loadItems() {
        // Builds new lists and groups on the task executor, then passes both groups to showGroups.
        app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
            @Override
            public void run() {
                listItems = new ArrayList<ListItem>();
                checkedItems = new ArrayList<ListItem>();
                headerItem = new ItemGroup();
                selectedHeader = new ItemGroup();

                if (softwareCaches != null) {
                    CheckItem item;
                    Drawable drawable = null;
                    DrawableHolder imageHolder;
                    ImageItem image;
                    for (SoftwareCacheModel obj : softwareCaches) {
                        String itemName = obj.mName;
                        // Entries of 1024 bytes or less, or without file paths, are hidden: 1024
                        // is skipped and 1025 is listed.
                        if (obj.size <= 1024 || obj.filePaths == null) {
                            continue;
                        }
                        // The CheckItem gets drawable before this iteration reassigns it. That is
                        // null for the first listed entry and the default app icon for later ones.
                        item = new CheckItem(drawable, obj.mName, SizeFormatter.formatSizeShort(obj.size, false), null, false);
                        drawable = com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin.getInstance().getDrawable(R.drawable.app_icon_default);
                        imageHolder = new DrawableHolder(drawable, null);

                        // Image request for the entry's rootPath. The key appends the current
                        // time, so two loads of the same path produce different keys.
                        image = new com.bridera.appbooster.model.ImageItem();
                        image.setType(2);
                        image.setKey(obj.rootPath + System.currentTimeMillis());
                        image.setUrl(obj.rootPath);
                        image.setCacheType(0);
                        imageHolder.setAppModel(image);

                        item.setIconHolder(imageHolder);
                        item.setEnabled(false);
                        // The model tag is what the binder, select-all and the size sum read back.
                        item.setTag(obj);
                        item.setActionPrimary(itemClickListener);
                        // Selected models set loadScheduled. All others lose their size subtitle.
                        if (obj.selected) {
                            loadScheduled = true;
                        } else {
                            item.setSubtitle(null);

                        }
                        // Both branches add to listItems and differ only in check state, so
                        // checkedItems is still empty after this loop.
                        if (1 != obj.type) {
                             item.setChecked(false);
                            listItems.add(item);
                        } else {
                            item.setChecked(true);
                            listItems.add(item);
                        }

                    }

                    selectedHeader.setItems(checkedItems);
                    headerItem.setItems(listItems);
                }
                showGroups(headerItem, selectedHeader);
            }
        }, "SoftCachePage-2");
    }

    @Override
    protected void onSelectionChanged() {
        // Reports the selected bytes and the bytes deleted so far under RESULT_OK (-1), and stores
        // the models back in the holder.
        cleanableBytes = computeCleanableSize();
        Intent data = new Intent();
        data.putExtra("bundle_software_cache_selected", cleanableBytes);
        data.putExtra("bundle_software_cache_deleted", cleanableSize);
        RubbishDataHolder.getInstance().setSoftwareCaches(softwareCaches);
        app.lock.DeepCleanPlugin.getInstance().setResult(-1, data);
    }

    @Override
    protected void onSelectAllChanged(boolean isSelectAll) {
        // Applies one state to every item in both lists and to each item's model, then refreshes
        // the adapter and the button.
        for (ListItem item : listItems) {
            ((CheckItem) item).setChecked(isSelectAll);
            if (isSelectAll) {
                SoftwareCacheModel model = (SoftwareCacheModel) item.getTag();
                model.type = 1;
            } else {
                SoftwareCacheModel model = (SoftwareCacheModel) item.getTag();
                model.type = 0;
            }
        }

        for (ListItem item : checkedItems) {
            ((CheckItem) item).setChecked(isSelectAll);
            if (isSelectAll) {
                SoftwareCacheModel model = (SoftwareCacheModel) item.getTag();
                model.type = 1;
            } else {
                SoftwareCacheModel model = (SoftwareCacheModel) item.getTag();
                model.type = 0;
            }
        }

        adapter.notifyDataSetChanged();
        updateCleanButton(computeCleanableSize());

    }

    @Override
    protected long computeCleanableSize() {
        // With checked entries of 4096 and 8192 bytes and one unchecked entry, it returns 12288
        // and flag ends at 1.
        long cleanSize = 0l;
        int flag = 0;
        for (ListItem item : listItems) {
            if (!((CheckItem) item).isChecked()) {
                flag += 1;
                continue;
            }
            SoftwareCacheModel cache = (SoftwareCacheModel) item.getTag();
            cleanSize += cache.size;
        }

        for (ListItem item : checkedItems) {
            if (!((CheckItem) item).isChecked()) {
                flag += 1;
                continue;
            }
            SoftwareCacheModel cache = (SoftwareCacheModel) item.getTag();
            cleanSize += cache.size;
        }

        // Select-all is shown checked only when no item is unchecked. This includes an empty page,
        // where the result is 0.
        if (flag == 0) {
            selectAllChecked = true;
            selectAllListener.checked = true;
            cleanTemplate.setRightButton(selectAllListener);
        } else {

            selectAllChecked = false;
            selectAllListener.checked = false;
            cleanTemplate.setRightButton(selectAllListener);

        }

        return cleanSize;

    }

    private void cleanSelectedCaches() {
        // Cleaned entries are removed after the loop to avoid ConcurrentModificationException from
        // changing softwareCaches during the for-each.
        ArrayList<SoftwareCacheModel> softwareTypesReleaser = new ArrayList<SoftwareCacheModel>();
        for (SoftwareCacheModel cache : softwareCaches) {
            // Only entries with type 1 and a file list are cleaned.
            if (cache.type == 1 && null != cache.files) {
                // The file list is walked, not emptied. Each non-null file is passed to
                // FileUtils2.deleteRecursively.
                for (File file : cache.files) {
                    if (null != file) {
                        FileUtils2.deleteRecursively(file);
                    }
                }
                // mark as cleaned
                cache.type = 2;
                // With type now 2, the entry no longer matches type == 1 if it is seen again.
                softwareTypesReleaser.add(cache);
                // Adds the entry's recorded size. cleanableSize keeps growing across cleans and is
                // reported as the deleted count.
                cleanableSize += cache.size;
            }
        }

        for (SoftwareCacheModel model : softwareTypesReleaser) {
            softwareCaches.remove(model);
        }

        // cleaning finished
        mHandler.sendEmptyMessage(msgInit);

    }

}
