/*
 * Builds the task manager panel, an empty-state label plus a PaneView grid. updateTaskList turns
 * the active and inactive process lists into ProcessItems in the shared PagedItemList. The grid
 * adapter and view pool are created on the first non-empty call and reused afterwards. When both
 * lists are empty, the label takes the grid's place. App closes are reported from the adapter
 * through AppCloseListener.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.expanded;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.plugin.ud.deskassistant.customview.PaneView;

import java.util.ArrayList;
import java.util.List;

import app.lock.DefaultViewPool;
import app.lock.FrictionMotion;
import app.lock.GridMetrics;
import app.lock.PagedItemList;
import app.lock.PluginInstance;
import app.lock.ProcessItem;

public class TaskManagerView
{

    /**
     * Called by TaskListAdapter.closeApp with the closed entry's entity, after the item list has
     * been updated.
     */
    public interface AppCloseListener
    {
        void onAppClose(RunningProcessEntity item);
    }

    private TextView emptyLabel;

    private LinearLayout rootView;
    public PaneView paneView;
    private TaskListAdapter taskListAdapter;
    private AppCloseListener closeListener;
    private Context mContext;
    /**
     * Shared with the adapter; updateTaskList refills it in place, so the adapter built once keeps
     * seeing the current items.
     */
    private PagedItemList itemStore;
    private GridMetrics dataProvider;
    private DefaultViewPool rendererFactory;
    private Point screenSize;

    /**
     * Builds the view tree once. The pane gets its spring dynamics and a velocity threshold of 600
     * here, but no adapter until the first non-empty updateTaskList.
     */
    public TaskManagerView(Context ctx, PagedItemList itemStore, GridMetrics dataProvider, AppCloseListener listener)
    {
        mContext = ctx;
        this.dataProvider = dataProvider;
        closeListener = listener;
        screenSize = new Point();

        this.itemStore = itemStore;

        rootView = (LinearLayout) PluginInstance.getInstance().inflate(R.layout.layout_desk_assistance_task_manager,
                null);
        emptyLabel = (TextView) PluginInstance.findView(rootView, R.id.loading_lable);

        paneView = (PaneView) PluginInstance.findView(rootView, R.id.task_pane_view);
        paneView.setPaneDynamics(createPaneDynamics(mContext));
        paneView.setVelocityThreshold(600);
    }

    public View getContentView()
    {
        return rootView;
    }

    public void updateTaskList(List<RunningProcessEntity> activeProcess,
            List<RunningProcessEntity> inactiveProcess)
    {
        // Works on copies of the caller's lists, so the loops below are not disturbed if those
        // lists change meanwhile.
        List<RunningProcessEntity> activeProcessClone = new ArrayList<RunningProcessEntity>(activeProcess);
        List<RunningProcessEntity> inactiveProcessClone = new ArrayList<RunningProcessEntity>(inactiveProcess);

        // With both lists empty, only the label changes; itemStore keeps its earlier items behind
        // the hidden pane.
        if (activeProcessClone.size() == 0 && inactiveProcessClone.size() == 0)
        {
            emptyLabel.setVisibility(View.VISIBLE);
            paneView.setVisibility(View.INVISIBLE);

            emptyLabel.setText(PluginInstance.getInstance().getString(R.string.text_empty_list));
        }
        else
        {
            emptyLabel.setVisibility(View.INVISIBLE);
            paneView.setVisibility(View.VISIBLE);
            if (itemStore != null)
            {
                itemStore.clear();
                // Active entries go first, marked selected, then inactive ones unselected. For
                // example, 2 active and 1 inactive give positions 0 and 1 selected and 2
                // unselected, which sets the badges and the extra close request in
                // TaskListAdapter.
                for (RunningProcessEntity entity : activeProcessClone)
                {
                    ProcessItem item = new ProcessItem(entity);
                    item.selected = true;
                    itemStore.add(item);
                }

                for (RunningProcessEntity entity : inactiveProcessClone)
                {
                    ProcessItem item = new ProcessItem(entity);
                    item.selected = false;
                    itemStore.add(item);
                }

                // The adapter and view pool are made once and reused; later calls only reattach
                // the adapter and signal the data change.
                if (taskListAdapter == null)
                {
                    taskListAdapter = new TaskListAdapter(mContext, itemStore, dataProvider, closeListener);
                    rendererFactory = new DefaultViewPool(taskListAdapter);
                    paneView.setRendererFactory(rendererFactory);
                }
                paneView.setAdapter(taskListAdapter);
                taskListAdapter.notifyDataSetChanged();
            }
        }
    }

    private FrictionMotion createPaneDynamics(Context context)
    {

        TypedValue stiffness = new TypedValue();
        TypedValue damping = new TypedValue();
        Resources resources = PluginInstance.getInstance().getResources();
        resources.getValue(R.raw.pane_dynamics_stiffness, stiffness, false);
        resources.getValue(R.raw.pane_dynamics_damping, damping, false);

        // The pane's motion model uses the spring values 850 and 1.05.
        FrictionMotion motion = new FrictionMotion();
        motion.setSpring(850.0f, 1.05f);

        return motion;
    }

    /**
     * Needs an earlier non-empty updateTaskList, since rendererFactory is null until then. Pauses
     * the view pool, then runs the task synchronously on the calling thread.
     */
    public void runWithDynamics(Runnable run)
    {
        rendererFactory.setPaused(true);
        run.run();
    }
}
