/*
 * Renders running-process entries as grid rows and closes the app behind a tapped row. getView
 * binds each ProcessItem through a cached ViewHolder, picks the badge from the item's selected
 * flag and starts an async icon load for items that have no icon. The loader callback stores the
 * drawable on the item and refreshes the grid. A tap reads the row's position from its holder and
 * posts host close requests to a background executor. It then updates the shared PagedItemList and
 * notifies the close listener.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.expanded;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.BaseItem;
import com.bridera.appbooster.model.ImageItem;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.service.BackgroundTaskQueue;
import com.bridera.appbooster.service.ImageLoaderService;

import java.util.ArrayList;
import java.util.List;

import app.lock.DeskAssistantPlugin2;
import app.lock.GridAdapter;
import app.lock.GridMetrics;
import app.lock.PagedItemList;
import app.lock.PluginInstance;
import app.lock.ProcessItem;

/**
 * Grid adapter over the ProcessItems in pagedList. Clicking a row closes the app at that row's
 * position.
 */
public class TaskListAdapter extends GridAdapter implements View.OnClickListener
{
    private ImageLoaderService imageLoader;
    /**
     * Package names whose icon load is queued; stops the same package from being queued twice
     * while a load is in flight.
     */
    private List<String> pendingIconUrls = new ArrayList<String>();
    private TaskManagerView.AppCloseListener closeListener;// 关闭listener

    public TaskListAdapter(Context ctx, PagedItemList items, GridMetrics dataProvider, TaskManagerView.AppCloseListener listener)
    {
        super(dataProvider, items, ctx);
        closeListener = listener;
        imageLoader = new ImageLoaderService();
    }

    /**
     * Does nothing if this package's icon is already pending. The package name serves as both
     * cache key and load URL, and the item rides along as the image's object so the callback can
     * put the drawable back on it.
     */
    public void requestIcon(ProcessItem item)
    {
        if (!pendingIconUrls.contains(item.processEntity.processInfo.packageName))
        {
            ImageItem ii = new ImageItem();
            ii.setType(2);
            ii.setKey(item.processEntity.processInfo.packageName);
            ii.setUrl(item.processEntity.processInfo.packageName);
            ii.setCacheType(0);
            ii.setObject(item);

            BackgroundTaskQueue.TaskListener listener = new BackgroundTaskQueue.TaskListener()
            {
                @Override
                public void onTaskDone(BaseItem item)
                {
                    ImageItem ii = (ImageItem) item;
                    Drawable draw = ii.getDrawable();
                    ProcessItem info = (ProcessItem) ii.getObject();
                    // A null drawable leaves item.icon null, so the next getView for that row
                    // requests the icon again.
                    if (draw != null)
                    {
                        info.icon = draw;
                    }
                    onIconLoaded(info.processEntity.processInfo.packageName);
                }
            };

            ii.setTaskListener(listener);
            imageLoader.enqueue(ii);

            pendingIconUrls.add(item.processEntity.processInfo.packageName);
        }
    }

    /**
     * Refreshes the grid so rows redraw with any new icon, then clears the pending mark so a
     * still-missing icon can be requested again.
     */
    private void onIconLoaded(String pkg)
    {
        notifyDataSetChanged();
        pendingIconUrls.remove(pkg);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ProcessItem item = (ProcessItem) pagedList.getItem(position);

        TaskListAdapter.ViewHolder viewHolder;
        View rowView = convertView;
        // Inflates a row and caches its child views in a ViewHolder only for new rows; recycled
        // rows reuse the holder stored as their tag.
        if (rowView == null)
        {
            rowView = PluginInstance.getInstance().inflate(R.layout.layout_desk_assistance_task_item, null);
            viewHolder = new TaskListAdapter.ViewHolder();

            viewHolder.appIcon = (ImageView) PluginInstance.findView(rowView, R.id.da_app_icon);
            viewHolder.whitelistIcon = (ImageView) PluginInstance.findView(rowView, R.id.iv_whitelist);
            viewHolder.closeIcon = (ImageView) PluginInstance.findView(rowView, R.id.app_close_img);
            viewHolder.appNameView = (TextView) PluginInstance.findView(rowView, R.id.da_app_name);
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (TaskListAdapter.ViewHolder) rowView.getTag();
        }

        // A null app name shows as empty text.
        String appName = item.processEntity.appName != null ? item.processEntity.appName : "";
        viewHolder.appNameView.setText(appName);

        viewHolder.appIcon.setTag(item.processEntity.processInfo.packageName);
        // Shows the platform default icon until the async load finishes and onIconLoaded redraws
        // the grid.
        if (item.icon == null)
        { // first time, let's load it
            viewHolder.appIcon.setImageDrawable(mContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
            requestIcon(item);
        }
        else
        {
            viewHolder.appIcon.setImageDrawable(item.icon);
        }

        // Unselected items show the whitelist badge; selected ones show the close badge instead.
        if (!item.selected)
        {
            viewHolder.whitelistIcon.setVisibility(View.VISIBLE);
            viewHolder.closeIcon.setVisibility(View.INVISIBLE);
            viewHolder.whitelistIcon.bringToFront();
        }
        else
        {
            viewHolder.whitelistIcon.setVisibility(View.INVISIBLE);
            viewHolder.closeIcon.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the close icon ends above the whitelist icon in z-order even
        // after the whitelist icon was raised.
        viewHolder.closeIcon.bringToFront();

        // The holder records the row's current position for onClick to read; the adapter itself is
        // every row's click listener.
        viewHolder.position = position;
        rowView.setOnClickListener(this);
        return rowView;
    }

    public class ViewHolder
    {
        ImageView appIcon;
        ImageView whitelistIcon;
        ImageView closeIcon;
        TextView appNameView;
        int position;
    }

    @Override
    public void onClick(View view)
    {
        // With an empty list, clicks are ignored; otherwise the holder tag set in getView gives
        // the position to close.
        if (getCount() > 0)
        {
            TaskListAdapter.ViewHolder viewHolder = (ViewHolder) view.getTag();
            closeApp(viewHolder.position);
        }
    }

    /**
     * The item and its entity are read before the list changes, so the background task and the
     * listener still hold them afterwards. The host requests run later on the plugin's task
     * executor, while the list update and the listener call run right away on the caller's thread.
     */
    public void closeApp(int position)
    {
        try
        {
            final ProcessItem item = (ProcessItem) pagedList.getItem(position);
            final RunningProcessEntity appInfo = item.processEntity;

            DeskAssistantPlugin2.getInstance().getTaskExecutor().postNamedTask(new Runnable()
            {
                @Override
                public void run()
                {

                    // 先关闭进程
                    Bundle data = new Bundle();
                    Bundle outData = new Bundle();
                    data.putInt("todo", 0x940013);
                    data.putParcelable("appinfo", item.processEntity);
                    data.putBoolean("is_use_rootkill", true);
                    data.putInt("has_root", 0);
                    // Both requests go to the host asynchronously, and their outData bundles are
                    // not read here.
                    DeskAssistantPlugin2.getInstance().sendToHostAsync(0x94, data, outData);

                    // 未选中的应用额外发送一次请求
                    if (!item.selected)
                    {
                        Bundle data1 = new Bundle();
                        Bundle outData1 = new Bundle();
                        data1.putInt("todo", 0x940010);
                        data1.putString("pkgname", item.processEntity.processInfo.packageName);
                        data1.putBoolean("is_user_whitelist_app", false);
                        DeskAssistantPlugin2.getInstance().sendToHostAsync(0x94, data1, outData1);
                    }
                }
            }, "PiDeskAssistantUD::CloseApp");

            pagedList.markItem(position);
            pagedList.commitMove();
            pagedList.notifyObservers();
            closeListener.onAppClose(appInfo);
        }
        catch (IndexOutOfBoundsException e)
        {
            // A stale position makes getItem throw before anything is posted; the exception is
            // only printed.
            e.printStackTrace();
        }
    }
}
