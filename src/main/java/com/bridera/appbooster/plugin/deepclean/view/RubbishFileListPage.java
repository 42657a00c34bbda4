/*
 * Shows the files recorded by DeepCleanDao for one package, clean type and directory in four
 * groups by modification month, lets the user tick files, and deletes the ticked ones. loadGroups
 * queries each time bucket and keeps only the non-empty groups, which onCreate hands to the
 * expandable list adapter. Adapter callbacks keep the running selection (items, byte total, count)
 * that drives the title bar's delete button. Confirming a delete runs a worker thread that removes
 * database rows and files, posts the group edits back to the UI handler, reports the size to the
 * host and finally sends message 101 to redraw. Leaving the page returns the sum of cleaned bytes
 * to the caller.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.common.RootFileReader;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao.FileInfo;
import com.bridera.appbooster.plugin.deepclean.model.CleanGroup;
import com.bridera.appbooster.plugin.deepclean.model.CleanNode;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.components.expandableListView.widget.PinnedHeaderExpandableListView;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.lock.BasePage;
import app.lock.LayoutFactory;
import app.lock.LocaleUtils;
import app.lock.RubbishExpandableAdapter;
import app.lock.SizeFormatter;
import app.lock.StatsReporter;
import app.lock.ViewPresenter;

public class RubbishFileListPage extends BasePage {
    private PinnedHeaderExpandableListView listView;
    /**
     * Keyed by group index 1 to 4; SparseArray keeps keys sorted, so position order is newest
     * bucket first whatever order they were put in.
     */
    private SparseArray<CleanGroup> groups = new SparseArray<CleanGroup>();
    private RubbishExpandableAdapter adapter;
    private BaseTitleTemplate titleBar;
    private String packageName;
    /**
     * Both types come from the launching intent (default -1) and are passed to every query;
     * cleanType1 == 1 also picks the cache wording of the confirm text.
     */
    private int cleanType1;
    private int cleanType2;
    /**
     * Grows by the selected size at each confirmed delete and is returned to the caller by
     * finishWithResult.
     */
    private long totalCleaned;
    private View emptyView;
    private CommonDialog confirmDialog;
    private CommonDialog deletingDialog;
    /**
     * selectedSize and selectedCount mirror selectedItems; refreshTitle shows the size on the
     * button and enables it only while the count is above zero.
     */
    private long selectedSize;
    private int selectedCount;
    /**
     * Read by the delete worker thread and filled on the UI thread by the listener below.
     */
    private List<CleanNode> selectedItems = new ArrayList<CleanNode>();
    private String dirPath;
    /**
     * Receives the adapter's selection events; per-child ticks adjust the totals incrementally,
     * while a group-level change rebuilds them from scratch.
     */
    private RubbishExpandableAdapter.RubbishListener selectionListener = new RubbishExpandableAdapter.RubbishListener() {

        @Override
        public void onChildChecked(boolean checked, CleanNode node) {
            // Adds or subtracts one node's size and count, so a tick followed by an untick returns
            // the totals to where they were.
            if (checked) {
                selectedItems.add(node);
                selectedSize += node.size;
                selectedCount++;
            } else {
                selectedItems.remove(node);
                selectedSize -= node.size;
                selectedCount--;
            }
        }

        @Override
        public void onChildChanged(CleanNode node) {
            // Redraws the button label and recomputes only the group that owns the node, found
            // through node.type, which loadFiles sets to the group index.
            refreshTitle();
            updateGroupState(node.type, node.selected);
        }

        @Override
        public void onGroupStateChanged() {
            // A group-wide toggle can flip many children at once, so the totals are cleared and
            // recounted by walking every child of every group.
            selectedItems.clear();
            selectedSize = 0;
            selectedCount = 0;
            int allSize = groups.size();
            long size = 0;
            for (int i = 0; i < allSize; i++) {
                CleanGroup group = groups.valueAt(i);
                for (int j = 0; j < group.childItems.size(); j++) {
                    CleanNode node = group.childItems.valueAt(j);
                    if (node.selected) {
                        size += node.size;
                        selectedItems.add(node);
                        selectedCount++;
                    }
                }
            }
            selectedSize = size;
            refreshTitle();

            StatsManager.countSwitch(29340);
            StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Select_All", true, -1, -1, null, true);

            // Redraws the list so group and child check boxes match the recounted selection.
            adapter.notifyDataSetChanged();
        }
    };

    public RubbishFileListPage(Context context) {
        super(context, R.layout.layout_rubbish_file_list);
    }

    /**
     * Group state encodes selection: 0 none, 1 some, 2 all children selected; the expanded flag is
     * set per case from the direction of the last change.
     */
    private void updateGroupState(int type, boolean selected) {
        CleanGroup group = groups.get(type);
        if (selected) {
            boolean isContainNoChecked = false;
            for (int j = 0; j < group.childItems.size(); j++) {
                CleanNode node = group.childItems.valueAt(j);
                if (!node.selected) {
                    isContainNoChecked = true;
                    break;
                }
            }

            // Ticking a child leaves the group partial and collapsed while any sibling is
            // unticked; when the last one is ticked it becomes fully selected and expanded.
            if (isContainNoChecked) {
                group.expanded = false;
                group.state = 1;
            } else {
                group.expanded = true;
                group.state = 2;
            }
        } else {
            boolean isContainChecked = false;
            for (int j = 0; j < group.childItems.size(); j++) {
                CleanNode node = group.childItems.valueAt(j);
                if (node.selected) {
                    isContainChecked = true;
                    break;
                }
            }
            // Unticking keeps the group partial and expanded while any child is still ticked; once
            // none remain it drops to state 0 and collapses.
            if (isContainChecked) {
                group.expanded = true;
                group.state = 1;
            } else {
                group.expanded = false;
                group.state = 0;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Created on the thread that builds the page, so the worker thread's posts and message 101 run
     * here in the order they were sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    refreshTitle();
                    updateEmptyView();
                    // Message 101 closes the waiting dialog opened when the delete started, after
                    // the title and list show the zeroed selection.
                    if (deletingDialog != null && deletingDialog.isShowing()) {
                        deletingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Redraws the list first so removed children and groups vanish, then shows the empty layout
     * once the last group has been removed.
     */
    private void updateEmptyView() {
        adapter.notifyDataSetChanged();

        if (groups.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The waiting dialog is built up front so the confirm handler can show it straight away.
        initDeletingDialog();
        loadGroups();

        emptyView = DeepCleanPlugin.findView(this, R.id.empty_layout);
        // groups must be loaded before this check and before the adapter receives them below.
        if (this.groups.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // init ListView Container
        listView = LayoutFactory.createExpandableListView();
        // The listener given here is how ticks in the list reach the selection totals.
        adapter = new RubbishExpandableAdapter(getActivity(), listView, selectionListener);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        adapter.setGroupItems(groups);
        LinearLayout listContainer = (LinearLayout) DeepCleanPlugin.findView(this, R.id.list_view_content);
        listContainer.addView(listView);
        // Position 0 is the lowest group index present, which is the newest non-empty bucket.
        if (groups.size() > 0) {
        	// Expand the first group by default.
            listView.expandGroup(0);
        }
    }

    @Override
    public ViewPresenter createTitleBar() {
        // The title extra may be missing, in which case the template gets a null title.
        String title = null;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            title = intent.getStringExtra("INTENT_TITLE");
        }
        titleBar = new BaseTitleTemplate(mContext, title, true, getActivity());
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(new DialogButton(DeepCleanPlugin.getInstance().getString(R.string.deepclean_delete),
                3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteConfirm();
                    }
                }));
        titleBar.setOperationButtons(buttons);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Sets the initial label and disabled state; refreshTitle needs titleBar, so it cannot run
        // before this method.
        refreshTitle();
        return titleBar;
    }

    /**
     * Builds a new two-button dialog on every tap and keeps it in confirmDialog so either button
     * can dismiss it.
     */
    private void showDeleteConfirm() {
        List<DialogButton> buttons = new ArrayList<DialogButton>(2);
        DialogButton btn1 = new DialogButton(
                DeepCleanPlugin.getInstance().getString(R.string.deepclean_ok), 3,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        // The waiting dialog cannot be cancelled, so it stays up until message 101
                        // dismisses it.
                        deletingDialog.show();
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                            	
                            	StatsManager.countSwitch(29341);
                            	
                            	StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Delete", true, -1, -1, null, true);
                            	
                                // Walks the selection as it stood when the user confirmed; the
                                // list itself is only edited later on the UI thread.
                                Iterator<CleanNode> iter = selectedItems.iterator();
                                while (iter.hasNext()) {
                                    CleanNode node = iter.next();
                                    // The file on disk is removed only when the database row for
                                    // that id was deleted.
                                    if (DeepCleanDao.getInstance(mContext).deleteFile(node.id)) {
                                        // Paths under /data/data go through RootFileReader; any
                                        // other path is deleted directly with File.delete.
                                        if (node.path.startsWith("/data/data")) {
                                            RootFileReader.deleteFileSafe(node.path);
                                        } else {
                                        	// For other files, just delete it.
                                            new File(node.path).delete();
                                        }
                                        // The list reads groups on the UI thread, so it is
                                        // changed there, ahead of the redraw that 101 asks for.
                                        mHandler.post(new Runnable() {
                                            public void run() {
                                                CleanGroup group = groups.get(node.type);
                                                if (group != null) {
                                                    group.childItems.remove(node.id);
                                                    if (group.childItems.size() == 0) {
                                                        groups.remove(node.type);
                                                    }
                                                    group.state = 0;
                                                }
                                            }
                                        });
                                    }
                                }
                                
                                // Adds the full selected size as it stood at confirmation, before
                                // the counters are reset below.
                                totalCleaned += selectedSize;
                                
                                Bundle params = new Bundle();
                                Bundle result = new Bundle();
                                params.putInt("todo", 7798793);
                                params.putInt("NOTIFY_TYPE", 101);

                                params.putLong("NOTIFY_KEY_SDCARD_CLEAN_SIZE", selectedSize);

                                params.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", packageName);
                                params.putInt("NOTIFY_KEY_SDCARD_CLEAN_TYPE2", cleanType2);
                                app.lock.DeepCleanPlugin.getInstance().sendToHost(
                                        119, params, result);
                                // Zeroing before message 101 makes the following refreshTitle show
                                // the plain label and disable the button.
                                selectedSize = 0;

                                selectedCount = 0;
                                mHandler.sendEmptyMessage(101);
                            }
                        };
                        t.start();
                    }
                });
        DialogButton btn2 = new DialogButton(DeepCleanPlugin.getInstance().getString(R.string.cancel),
                4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
        // cleanType1 == 1 shows the cache warning; any other value, including the -1 default,
        // shows the data warning.
        String text = cleanType1 == 1 ? DeepCleanPlugin
                .getInstance().getString(R.string.files_delete_msg_cache) : DeepCleanPlugin.getInstance().getString(
                R.string.files_delete_msg_data);
        // Cancel is added before OK, which sets their order in the dialog.
        buttons.add(btn2);
        buttons.add(btn1);
        confirmDialog = new CommonDialog(mContext, buttons, text);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    private void refreshTitle() {
    	// Update size.
        String strSize = SizeFormatter.formatSize(selectedSize, false);
        // With nothing selected the button reads just the delete text; with 2048 bytes it reads
        // the delete text followed by the formatted size in parentheses.
        String formatSize = selectedSize > 0 ? (" (" + strSize + ")") : "";
        titleBar.setButtonTexts(DeepCleanPlugin.getInstance().getString(R.string.deepclean_delete)
                + formatSize, null, null);
        // Set status.
        titleBar.setButtonOneEnabled(selectedCount > 0);
    }

    /**
     * Builds four contiguous month-aligned buckets: the current month, the three months before it,
     * the six months before those, and everything older.
     */
    private void loadGroups() {
        groups.clear();
        Intent intent = getActivity().getIntent();

        // Get parameters from intent.
        packageName = intent.getStringExtra("INTENT_KEY_PKGNAME");
        // Kept in fields because every loadFiles call and the delete report reuse them.
        cleanType1 = intent.getIntExtra("INTENT_KEY_TYPE1", -1);
        cleanType2 = intent.getIntExtra("INTENT_KEY_TYPE2", -1);
        dirPath = intent.getStringExtra("INTENT_KEY_DIR");

        // Load files.
        Calendar cal = Calendar.getInstance();
        // st1 is the first day of the current month at 00:00:00.
        resetToMonthStart(cal);

        long st1 = cal.getTimeInMillis();
        CleanGroup groups1 = new CleanGroup();
        // Set group index.
        groups1.index = 1;
        // Set the title of group.
        groups1.name = formatTimeRange(st1, 0);
        // Group is collapsed by default.
        groups1.expanded = false;
        // Set state.
        groups1.state = 0;
        // Load files.
        loadFiles(groups1, st1, -1, groups.size());

        cal.setTime(new Date());
        // Counting back from now: if the current month is June, st2 falls on the first of March,
        // so group 2 covers March to May.
        cal.add(Calendar.MONTH, -3);
        resetToMonthStart(cal);

        long st2 = cal.getTimeInMillis();
        CleanGroup groups2 = new CleanGroup();
        groups2.index = 2;
        groups2.name = formatTimeRange(st2, st1);
        groups2.expanded = false;
        groups2.state = 0;
        loadFiles(groups2, st2, st1, groups.size());

        cal.setTime(new Date());
        // With the same June example, st3 falls on the first of the previous September, so group 3
        // covers September to February.
        cal.add(Calendar.MONTH, -9);
        resetToMonthStart(cal);

        long st3 = cal.getTimeInMillis();
        CleanGroup groups3 = new CleanGroup();
        groups3.index = 3;
        groups3.name = formatTimeRange(st3, st2);
        groups3.expanded = false;
        groups3.state = 0;
        loadFiles(groups3, st3, st2, groups.size());

        // Group 4 has no lower bound: -1 becomes 0 seconds in loadFiles, and its label is built
        // from st3 alone.
        CleanGroup groups4 = new CleanGroup();
        groups4.index = 4;
        groups4.name = formatTimeRange(0, st3);
        groups4.expanded = false;
        groups4.state = 0;
        loadFiles(groups4, -1, st3, groups.size());

        // Add non-empty groups to SparseArray.
        if (groups4.childItems != null && groups4.childItems.size() > 0) {
            // Empty buckets are left out, so the adapter sees only groups that have at least one
            // file.
            groups.put(groups4.index, groups4);
        }

        if (groups3.childItems != null && groups3.childItems.size() > 0) {
            groups.put(groups3.index, groups3);
        }

        if (groups2.childItems != null && groups2.childItems.size() > 0) {
            groups.put(groups2.index, groups2);
        }

        if (groups1.childItems != null && groups1.childItems.size() > 0) {
            groups.put(groups1.index, groups1);
        }
    }

    /**
     * Appends one child per file returned for the window between startTime and finalTime; a null
     * result leaves the group empty.
     */
    private void loadFiles(CleanGroup group, long startTime, long finalTime,
            int index) {
        // The DAO takes seconds; integer division turns the -1 open-bound marker into 0, since -1
        // / 1000 == 0 in Java.
        startTime = startTime / 1000;
        finalTime = finalTime / 1000;

        // Load files.
        List<FileInfo> files = DeepCleanDao.getInstance(mContext).queryFiles(
                packageName, cleanType1, cleanType2, startTime, finalTime,
                dirPath);
        if (files != null) {
            for (FileInfo file : files) {
                long size = file.size;
                String path = file.dirPath;
                String name = file.fileName;

                // Load file to node.
                CleanNode child = new CleanNode();
                child.type = group.index;
                child.id = file.id;
                child.title = name;
                // The full path is rebuilt from directory and name because deletion needs it.
                child.path = path + File.separator + name;
                // The formatted size is stored in packageName, for example 1048576 bytes formatted
                // by SizeFormatter.
                child.packageName = SizeFormatter.formatSize(size, false);
                child.size = size;
                // Children are keyed by file id, the same key the delete step uses to remove them.
                group.childItems.put(child.id, child);
            }
        }
    }

    /**
     * Both labels are month name plus year; the end label uses the month before endTime because
     * endTime is the first day of the next bucket.
     */
    private String formatTimeRange(long startTime, long endTime) {
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);

        Calendar c = Calendar.getInstance();
        c.setTime(startDate);

        // Group 1 passes endTime 0, so neither branch below applies and only its own month is
        // shown; group 4 passes startTime 0 and gets the end month followed by the ago text.
        Locale locale = LocaleUtils.getConfiguredLocale();
        String startString=c.getDisplayName(Calendar.MONTH, Calendar.LONG , locale)+
        		","+
        		c.get(Calendar.YEAR);


        c.setTime(endDate);
        c.add(Calendar.MONTH, -1);

        String endString = c.getDisplayName(Calendar.MONTH, Calendar.LONG ,locale)+
        	    ","+
        	    c.get(Calendar.YEAR);
        // Format time.
        if (startTime != 0 && endTime != 0) {
            startString += " ~ " + endString;
        } else if (startTime == 0) {
            startString = endString + " "
                    + DeepCleanPlugin.getInstance().getString(R.string.file_browse_time_ago);
        }
        return startString;
    }

    /**
     * Sets day 1 and zeroes hour, minute and second, keeping year and month.
     */
    private void resetToMonthStart(Calendar cal) {
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    /**
     * Built once in onCreate and reused by every deletion.
     */
    private void initDeletingDialog() {
        deletingDialog = new CommonDialog(mContext,
                DeepCleanPlugin.getInstance().getString(R.string.photo_grid_deleting), -1);
        deletingDialog.showWaiting();
        deletingDialog.setCancelable(false);
        deletingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Result code 1001 carries totalCleaned with both clean types so the caller can update its own
     * totals.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("CLEAN_SIZE" , totalCleaned);
        intent.putExtra("CLEAN_TYPE1" , cleanType1);
        intent.putExtra("CLEAN_TYPE2" , cleanType2);
        getActivity().setResult(1001, intent);
        // Also finishes any activity this one started with request code 101 before finishing
        // itself.
        getActivity().finishActivity(101);
        getActivity().finish();
    }

    /**
     * Back reports the same result as the title bar's left button.
     */
    @Override
    public boolean onBackPressed() {
        finishWithResult();
        return false;
    }
}
