/*
 * Backs a list view with a flat list of items: setItems stores the full list, and
 * notifyDataSetChanged copies it into the visible list that getCount, getItem and getView read.
 * getView builds rows through the optional factory, falling back to ItemViewFactory, and queues a
 * background icon load whenever an item's soft-cached icon is missing or has been collected. A
 * finished load stores the drawable and posts a main-thread refresh of just that item's row. The
 * row is found by turning the item's visible index into a child index of the list view. Icon
 * loading can be paused while scrolling, and a data change lifts the pause.
 */
package com.bridera.appbooster.uilib.components.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bridera.appbooster.model.ImageItem;
import com.bridera.appbooster.model.BaseItem;
import com.bridera.appbooster.service.ImageLoaderService;
import com.bridera.appbooster.service.BackgroundTaskQueue;
import com.bridera.appbooster.uilib.components.item.ItemDataView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.lock.DrawableHolder;
import app.lock.ItemViewFactory;
import app.lock.ListItem;

/**
 * 通用的数据展示器
 */
public class ItemAdapter extends BaseAdapter {

    protected Context mContext;
    //已有的所有数据
    protected List<ListItem> items;
    //显示的数据
    protected List<ListItem> visibleItems;

    private ListItemViewFactory viewFactory;

    /**
     * Base of 29 view types plus the factory's extra count; it is also the size of itemTypeIds, so
     * it bounds how many distinct item types can be given slots.
     */
    private int viewTypeCount;
    /**
     * Maps slot index to item type; only the first typeCount entries are filled, in order of first
     * appearance.
     */
    private short[] itemTypeIds;
    private int typeCount;

    private ImageLoaderService imageLoader;
    private QListView listView;
    private boolean imageLoadPaused;

    public ItemAdapter(Context context, List<ListItem> items, ListItemViewFactory viewFactory) {

        mContext = context;
        this.viewFactory = viewFactory;
        viewTypeCount = 29;
        if (this.viewFactory != null) {
            viewTypeCount += this.viewFactory.getExtraViewTypeCount();
        }
        itemTypeIds = new short[viewTypeCount];
        typeCount = 0;
        // Runs notifyDataSetChanged, so the visible list is filled as soon as the adapter is
        // built; a null list leaves both lists unset and getCount at 0.
        setItems(items);
    }

    public void setItems(List<ListItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public List<ListItem> getItems() {
        return this.items;
    }

    /**
     * Looks the item up with equals in the full list only; the visible list and its rows keep the
     * old item until notifyDataSetChanged. Returns the index, or -1 if the item is absent.
     */
    public int replaceItem(ListItem newItem, ListItem item) {

        int index = indexOfItem(item);
        if (index >= 0) {
            items.set(index, newItem);
        }
        return index;
    }

    private int indexOfItem(ListItem item) {
        return items != null ? items.indexOf(item) : -1;
    }

    public int indexOfVisibleItem(ListItem item) {
        return visibleItems != null ? visibleItems.indexOf(item) : -1;
    }

    @Override
    public int getCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypeIndex(visibleItems.get(position));
    }

    /**
     * 一个大概的View类型列表，View的缓存与类型有关
     */
    protected int getViewTypeIndex(ListItem item) {
        // Linear search of known types, with an unseen type appended. For example, types 5, 9, 5
        // in that order map to slots 0, 1, 0; a null item maps to slot 0.
        int index = 0;
        if (item != null) {
            for (index = 0; index < typeCount; index++) {
                if (itemTypeIds[index] == item.getType()) {
                    return index;
                }
            }
            //没有找到
            itemTypeIds[typeCount] = item.getType();
            ++typeCount;
            index = typeCount - 1;
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ListItem item = visibleItems.get(position);
        // A recycled convertView is reused as is; ListView only hands back a view of the same type
        // index, which is why an item type must keep its slot.
        if (convertView == null) {
            convertView = obtainView(item);
            view = convertView;
        } else {
            view = convertView;
        }
        // While paused no loads are queued, but the row is still bound to its item below.
        if (!imageLoadPaused) {
            final DrawableHolder drawableHolder = item.getIconHolder();
            if (drawableHolder != null) {
                boolean loadDrawable = false;
                SoftReference<Drawable> iconRef = drawableHolder.getSoftIcon();
                if (iconRef == null || iconRef.get() == null) {
                    loadDrawable = true;
                }
                if (loadDrawable) {
                    loadDrawable(drawableHolder, item);
                }
            }
        }
        ((ItemDataView) view).updateView(item);
        return view;
    }

    public void loadDrawable(final DrawableHolder drawableHolder, final ListItem item) {
        if (imageLoader == null) {
            imageLoader = new ImageLoaderService();
        }
        ImageItem appModel = drawableHolder.getAppModel();
        if (appModel != null) {
            appModel.setTaskListener(new BackgroundTaskQueue.TaskListener() {

                @Override
                public void onTaskDone(BaseItem task) {
                    Drawable drawable = ((ImageItem) task).getDrawable();
                    // Kept only as a SoftReference, so the icon can be reclaimed under memory
                    // pressure, and getView will then queue it again.
                    drawableHolder.setSoftIcon(new SoftReference<Drawable>(drawable));
                    // Runs on the loader's callback thread; refreshView posts the row update to
                    // the main thread, using the list set through setListView.
                    refreshView(listView, item);
                }
            });
            imageLoader.enqueue(appModel);
        }
    }

    public View obtainView(ListItem item) {
        View view = null;
        if (viewFactory != null) {
            view = viewFactory.createItemView(item);
        }
        if (view == null) {
            view = ItemViewFactory.createItemView(mContext, item);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        if (visibleItems == null) {
            visibleItems = new ArrayList<ListItem>();
        }
        visibleItems.clear();
        visibleItems.addAll(items);
        super.notifyDataSetChanged();
        // Any data change lifts a pause set by setImageLoadPaused.
        imageLoadPaused = false;
    }

    public void refreshViews(final ListView listView, final List<ListItem> items) {
        // Posted to the main looper so background threads can call this; the list is read when the
        // runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    updateItemView(listView, items.get(i));
                }
            }
        });
    }

    public void refreshView(final ListView listView, final ListItem listItem) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                updateItemView(listView, listItem);
            }
        });
    }

    private void updateItemView(final ListView listView, ListItem listItem) {

        try {
            // ClassCastException is caught and printed, so one failing row does not stop the loop
            // in refreshViews.
            View view = findItemView(listView, listItem);
            if (view != null && view instanceof ItemDataView) {
                ((ItemDataView) view).updateView(listItem);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    public View findItemView(ListView listView, ListItem listItem) {

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int index = indexOfVisibleItem(listItem);
        if (index < 0) {
            return null;
        }
        // Turns a data index into a child index. An item at visible index 10, with one header view
        // and first visible position 8, gives child 3. getChildAt returns null for a row that is
        // off screen, so only rows now shown are refreshed.
        index = index + listView.getHeaderViewsCount() - firstVisiblePosition;
        View view = listView.getChildAt(index);
        return view;
    }


    protected void setListView(QListView listView) {
        this.listView = listView;
    }

    public void setImageLoadPaused(boolean paused) {
        imageLoadPaused = paused;
    }

    /**
     * Stops the image loader only if a load was ever queued.
     */
    public void onDestroy() {
        if (imageLoader != null) {
            imageLoader.onDestroy();
        }
    }
}
