/*
 * Lists the system rubbish categories held by RubbishDataHolder as check items and deletes the
 * files of the selected ones. Each item carries its SystemRubbishTypeModel as a tag, and every
 * toggle copies the check state into the model's type field: 1 means selected and 0 means not.
 * computeCleanableSize sums the checked sizes and also sets the select-all button.
 * onSelectionChanged writes the models back to the holder and publishes the selected and deleted
 * byte counts as the plugin result. One-key clean records the clean time and then runs
 * cleanSelectedRubbish on the plugin's task executor.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.CleanTimeStore;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;
import com.bridera.appbooster.plugin.deepclean.service.RubbishDataHolder;

import java.io.File;
import java.util.ArrayList;

import app.lock.CheckItem;
import app.lock.ItemGroup;
import app.lock.ListItem;
import app.lock.SizeFormatter;

public class RubbishFilePage extends AbstractCleanPage {
    /**
     * Localized category names. loadItems compares each model's mName against these exact strings
     * to choose an icon, so they are loaded in the constructor, before any load runs.
     */
    private String emptyFoldersTitle;
    private Drawable emptyFolderIcon;

    private String brokenApkTitle;
    private Drawable invalidApkIcon;

    private String unusableFilesTitle;
    private Drawable invalidFileIcon;

    private String softwareLogsTitle;
    private Drawable logFileIcon;

    private String tempFilesTitle;
    private Drawable tempFileIcon;

    private String cameraCacheTitle;
    private Drawable cameraCacheIcon;

    private String tempPictureTitle;
    private Drawable picCacheIcon;

    /**
     * Categories shown on this page. It is read from RubbishDataHolder at construction and stored
     * back on every selection change.
     */
    private ArrayList<SystemRubbishTypeModel> rubbishTypes = null;

    public RubbishFilePage(Context context) {
        super(context);

        // The cast requires the holder to return an ArrayList. A null result is replaced by an
        // empty list, so the later loops over rubbishTypes need no null check.
        rubbishTypes = (ArrayList<SystemRubbishTypeModel>) RubbishDataHolder.getInstance().getRubbishTypes();
        if (rubbishTypes == null) {
            rubbishTypes = new ArrayList<SystemRubbishTypeModel>();
        }
        // Starts at 0, so onOneKeyClean returns at once until a selection adds bytes.
        cleanableBytes = 0;

        emptyFoldersTitle = loadString(R.string.scan_item_empty_folders);
        brokenApkTitle = loadString(R.string.broken_apk);
        unusableFilesTitle = loadString(R.string.scan_item_unusable_files);
        softwareLogsTitle = loadString(R.string.scan_item_software_logs);
        tempFilesTitle = loadString(R.string.scan_item_temp_files);
        cameraCacheTitle = loadString(R.string.scan_item_sys_camera_cache);
        tempPictureTitle = loadString(R.string.scan_item_temp_piture);

        emptyFolderIcon = DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_empty_floder);
        invalidApkIcon = DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_invalid_apk);
        invalidFileIcon = DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_invalid_file);
        logFileIcon = DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_log_file);
        tempFileIcon = DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_temporary_file);
        cameraCacheIcon = DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_camera_cache);
        picCacheIcon = DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_pic_cache);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is reapplied on every resume.
        pageTitle = DeepCleanPlugin.getInstance().getString(R.string.boost_system_rubbish);
        cleanTemplate.setTitleText(pageTitle);

    }

    @Override
    protected void onOneKeyClean() {
        // Does nothing when no bytes are selected or a clean is already running. cleaning is set
        // before any work, so a second tap cannot start another delete.
        if (cleanableBytes <= 0 || cleaning)
            return;

        cleaning = true;

        if (cleanTemplate != null) {
            // While files are being removed, the clean button is disabled and select-all is shown
            // unchecked.
            oneKeyButton.setEnabled(false);
            cleanTemplate.setOperationButtons(dialogList);
            selectAllListener.checked = false;
            cleanTemplate.setRightButton(selectAllListener);

        }

        // The visible items are cleared and a loading view is shown in place of the list.
        itemList.clear();
        if (cleanTemplate != null) {
            cleanTemplate.showCustomView(createLoadingView());
        }
        startLoading();

        // update the last time clean the junk
        CleanTimeStore cleanStore = new CleanTimeStore();
        // The clean time is stored when the clean starts, before any file is deleted.
        cleanStore.setLastCleanTime(System.currentTimeMillis());

        // File deletion is handed to the plugin's task executor instead of running inside this
        // click handler.
        app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
            @Override
            public void run() {
                cleanSelectedRubbish();
            }
        }, "RubbishFilePage-1");

    }

    /**
     * One binder shared by every item. It flips the check, copies it into the tagged model's type,
     * then recomputes the selected bytes and publishes them.
     */
    private com.bridera.appbooster.uilib.components.item.ItemBinder itemClickListener = new com.bridera.appbooster.uilib.components.item.ItemBinder() {

        @Override
        public void bindItem(ListItem listItem, int position) {

            CheckItem item = (CheckItem) listItem;
            SystemRubbishTypeModel rubbishObj = (SystemRubbishTypeModel) item.getTag();

            if (!item.isChecked()) {
                item.setChecked(true);
                rubbishObj.type = 1;
            } else {
                item.setChecked(false);
                rubbishObj.type = 0;
            }

            addItem(item);
            cleanableBytes = computeCleanableSize();
            // Each computeCleanableSize call also refreshes select-all, so checking the last
            // unchecked item turns select-all on.
            updateCleanButton(computeCleanableSize());
            onSelectionChanged();
        }

    };

    @Override
    protected void loadItems() {
        // Builds new item lists and groups on the task executor, then passes both groups to
        // showGroups.
        app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {
            @Override
            public void run() {
                listItems = new ArrayList<ListItem>();
                checkedItems = new ArrayList<ListItem>();
                headerItem = new ItemGroup();
                selectedHeader = new ItemGroup();

                if (rubbishTypes != null) {
                    CheckItem item;
                    for (SystemRubbishTypeModel obj : rubbishTypes) {
                        // Hides categories of 1024 bytes or less, and those without file paths. A
                        // 1024-byte category is skipped; a 1025-byte one is listed.
                        if (obj.size <= 1024 || obj.filePaths == null) {
                            continue;
                        }

                        item = new CheckItem(com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_icon_info_default), obj.mName,
                                SizeFormatter.formatSizeShort(obj.size, false), null, false);

                        // The icon is chosen by an exact match of the model name against the
                        // localized titles. Names that match none keep the default info icon.
                        if (emptyFoldersTitle.equals(obj.mName)) {
                            item.setIconDrawable(emptyFolderIcon);
                        } else if (brokenApkTitle.equals(obj.mName)) {
                            item.setIconDrawable(invalidApkIcon);
                        } else if (unusableFilesTitle.equals(obj.mName)) {
                            item.setIconDrawable(invalidFileIcon);
                        } else if (softwareLogsTitle.equals(obj.mName)) {
                            item.setIconDrawable(logFileIcon);
                        } else if (tempFilesTitle.equals(obj.mName)) {
                            item.setIconDrawable(tempFileIcon);
                        } else if (cameraCacheTitle.equals(obj.mName)) {
                            item.setIconDrawable(cameraCacheIcon);
                        } else if (tempPictureTitle.equals(obj.mName)) {
                            item.setIconDrawable(picCacheIcon);
                        }

                        item.setEnabled(false);
                        // The model tag is what the click binder, select-all and the size sum read
                        // back.
                        item.setTag(obj);
                        item.setActionPrimary(itemClickListener);

                        // Models flagged selected set loadScheduled. All others lose their size
                        // subtitle.
                        if (obj.selected) {
                            loadScheduled = true;
                        } else {
                            item.setSubtitle(null);
                        }
                        // Both branches add to listItems and differ only in check state, which
                        // comes from type == 1. checkedItems is therefore still empty after this
                        // loop.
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
        }, "RubbishFilePage-2");

    }

    @Override
    protected void onSelectionChanged() {
        // Reports the currently selected bytes and the bytes deleted so far under RESULT_OK (-1).
        // The models are stored back so their type flags reach the next reader of the holder.
        cleanableBytes = computeCleanableSize();
        Intent resultValue = new Intent();
        resultValue.putExtra("bundle_rubbish_selected", cleanableBytes);
        resultValue.putExtra("bundle_rubbish_deleted", cleanableSize);

        RubbishDataHolder.getInstance().setRubbishTypes(rubbishTypes);

        app.lock.DeepCleanPlugin.getInstance().setResult(-1, resultValue);

    }

    @Override
    protected void onSelectAllChanged(boolean isSelectAll) {
        // Applies one state to every item in both lists and to each item's model, then refreshes
        // the adapter and the clean button.
        for (ListItem item : listItems) {
            ((CheckItem) item).setChecked(isSelectAll);
            if (isSelectAll) {
                SystemRubbishTypeModel model = (SystemRubbishTypeModel) item.getTag();
                model.type = 1;
            } else {
                SystemRubbishTypeModel model = (SystemRubbishTypeModel) item.getTag();
                model.type = 0;
            }
        }

        for (ListItem item : checkedItems) {
            ((CheckItem) item).setChecked(isSelectAll);
            if (isSelectAll) {
                SystemRubbishTypeModel model = (SystemRubbishTypeModel) item.getTag();
                model.type = 1;
            } else {
                SystemRubbishTypeModel model = (SystemRubbishTypeModel) item.getTag();
                model.type = 0;
            }
        }

        adapter.notifyDataSetChanged();
        updateCleanButton(computeCleanableSize());

    }

    @Override
    protected long computeCleanableSize() {
        // Sums the sizes of checked items in both lists and counts the unchecked ones. With 2000
        // and 5000 checked and 3000 unchecked, it returns 7000 and flag ends at 1.
        long cleanSize = 0l;
        int flag = 0;
        for (ListItem item : listItems) {
            if (!((CheckItem) item).isChecked()) {
                flag += 1;
                continue;
            }
            SystemRubbishTypeModel rb = (SystemRubbishTypeModel) item.getTag();
            cleanSize += rb.size;
        }

        for (ListItem item : checkedItems) {
            if (!((CheckItem) item).isChecked()) {
                flag += 1;
                continue;
            }
            SystemRubbishTypeModel rb = (SystemRubbishTypeModel) item.getTag();
            cleanSize += rb.size;
        }

        // Select-all is shown checked only when no item is unchecked. With no items, flag stays 0,
        // so select-all is checked and the sum is 0.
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

    private String loadString(int resId) {
        return com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin.getInstance().getString(resId);
    }

    private void cleanSelectedRubbish() {
        // Cleaned categories are collected first and removed after the loop, because removing from
        // rubbishTypes inside the for-each would throw ConcurrentModificationException.
        ArrayList<SystemRubbishTypeModel> rubbishTypesReleaser = new ArrayList<SystemRubbishTypeModel>();
        for (SystemRubbishTypeModel rubbish : rubbishTypes) {
            String typeName = "mStatus is " + rubbish.type + " mNameis" + rubbish.mName + "size is " + rubbish.size;
            // Only categories with type 1 and a non-null file list are cleaned.
            if (null != rubbish.files && rubbish.type == 1) {
                // Repeatedly takes the head file, deletes it if it is non-null and removes it from
                // the list, until the list is empty.
                while (rubbish.files.size() > 0) {
                    File file = rubbish.files.get(0);
                    if (null != file) {
                        file.delete();
                    }
                    rubbish.files.remove(file);
                }
                rubbishTypesReleaser.add(rubbish);
                // Adds the category's recorded size. cleanableSize keeps growing across cleans on
                // this page and is reported as the deleted count in onSelectionChanged.
                cleanableSize += rubbish.size;
            }
        }

        for (SystemRubbishTypeModel model : rubbishTypesReleaser) {
            rubbishTypes.remove(model);
        }

        // cleaning finished
        mHandler.sendEmptyMessage(msgInit);

    }

}
