package app.lock;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Adapter of the deep clean's expandable file lists. Besides the group and child rows it gives
 * the list the layout of its pinned group header and binds that header to the group on top.
 */
public abstract class ExpandableBaseAdapter extends BaseExpandableListAdapter {

    protected Context context;
    protected ExpandableListView listView;

    public ExpandableBaseAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** The layout inflated once as the pinned header. */
    public abstract int getPinnedHeaderLayoutId();

    /** Binds the pinned header to the group at groupPosition. */
    public abstract void configurePinnedHeader(View view, int groupPosition);
}
