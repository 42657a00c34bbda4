/*
 * Backs an expandable list of cleanup candidates: each group is a CleanGroup in a SparseArray and
 * each child is a CleanNode in that group's childItems, both reached by position through valueAt.
 * Child rows show the file name, an icon chosen from the title and a checkbox that mirrors the
 * node's selected flag. Tapping the select area flips that flag, records a stat and tells the
 * RubbishListener; tapping elsewhere on the row opens the file by its extension. Group rows and
 * the pinned header share one binding routine, whose tap sets the selection of every child in that
 * group.
 */
package app.lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.model.CleanGroup;
import com.bridera.appbooster.plugin.deepclean.model.CleanNode;
import com.bridera.appbooster.plugin.deepclean.uilib.components.OpenFileDialog;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.QCheckBox;
import android.widget.ExpandableListView;

public class RubbishExpandableAdapter extends ExpandableBaseAdapter implements View.OnClickListener,
        View.OnLongClickListener {

    public interface RubbishListener {
        void onChildChanged(final CleanNode item);

        void onChildChecked(boolean group, final CleanNode item);

        void onGroupStateChanged();
    }

    private Context mContext;

    /**
     * Groups in display order; list positions are indexes into this array (valueAt), not its keys.
     * It starts empty, so counts are zero until setGroupItems supplies data.
     */
    private SparseArray<CleanGroup> groupItems = new SparseArray<CleanGroup>();


    /**
     * Called on every selection change from child rows and group headers without a null check, so
     * a non-null listener is required before any tap.
     */
    private RubbishListener listener;

    public RubbishExpandableAdapter(Context context, ExpandableListView listView,
                                    RubbishListener listener) {
        super(context, listView);
        this.mContext = context;
        this.listener = listener;
    }


    /**
     * Builds or reuses a row for one CleanNode. A convertView is reused only when its tag is a
     * ChildViewHolder; otherwise a fresh layout is inflated. Both click listeners are assigned
     * again on every bind, so a recycled row acts on the node it now shows rather than on an
     * earlier one.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final CleanNode child = getChildItem(groupPosition, childPosition);
        ChildViewHolder holder = (convertView != null && convertView.getTag() instanceof ChildViewHolder) ? (ChildViewHolder) convertView.getTag() : null;
        if (holder == null) {
            holder = new ChildViewHolder();
            convertView = DeepCleanPlugin.getInstance().inflate(R.layout.layout_rubbish_files_item, null);
            holder.icon = (ImageView) DeepCleanPlugin.findView(convertView, R.id.ivImage);
            holder.nameView = (TextView) DeepCleanPlugin.findView(convertView, R.id.tvFileName);
            holder.sizeView = (TextView) DeepCleanPlugin.findView(convertView, R.id.tvFileSize);
            holder.checkBox = (QCheckBox) DeepCleanPlugin.findView(convertView, R.id.rbSelected);
            holder.selectLayout = DeepCleanPlugin.findView(convertView, R.id.select_layout);
            convertView.setTag(holder);
        }
        convertView.setOnClickListener(new ChildClickListener(child));

        holder.nameView.setText(child.title);
        // The second text line is filled from the node's packageName.
        holder.sizeView.setText(child.packageName);
        holder.icon.setImageDrawable(ResourceHelper.getFileIcon(child.title));
        // The listener is cleared before setChecked so setting the box from the model cannot fire
        // a handler left over from the row's earlier use. The box is made unclickable so that taps
        // reach selectLayout instead.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(child.selected);
        holder.checkBox.setTag(groupPosition);

        // Links the node to the checkbox that is displaying it now.
        child.checkBox = holder.checkBox;
        final QCheckBox checkBox = holder.checkBox;
        // The node's flag is flipped first and the box then follows it. On select, the handler
        // records a stat and reports an event before calling onChildChecked(true). On deselect it
        // only calls onChildChecked(false). In both cases onChildChanged comes last.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                child.selected = !child.selected;
                checkBox.setChecked(child.selected);
                if (child.selected) {
                    StatsManager.countSwitch(29342);

                    StatsReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Select", true, -1L, -1L, null, true);
                    listener.onChildChecked(true, child);
                } else {
                    listener.onChildChecked(false, child);
                }
                listener.onChildChanged(child);
            }
        });

        return convertView;
    }

    /**
     * Binds the floating header for a group. The holder is built from the view the first time and
     * cached in its tag. Expanded is always passed as true, so the pinned header's arrow points
     * down.
     */
    @Override
    public void configurePinnedHeader(View view, int groupPosition) {
        FileSizeViewHolder holder = (FileSizeViewHolder) view.getTag();
        if (holder == null) {
            holder = FileSizeViewHolder.fromView(view);
            view.setTag(holder);
        }
        bindGroupView(groupPosition, true, holder, getGroupItem(groupPosition));
    }

    /**
     * A new view comes from LayoutFactory with its holder stored in the tag. A recycled view is
     * cast on the assumption that it already carries a FileSizeViewHolder.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final CleanGroup group = getGroupItem(groupPosition);
        FileSizeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutFactory.createGroupPhotoMomentsView();
            holder = FileSizeViewHolder.fromView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileSizeViewHolder) convertView.getTag();
        }
        bindGroupView(groupPosition, isExpanded, holder, group);
        return convertView;
    }

    /**
     * Writes the group's name into totalSizeText, sets the icon for its check state and the arrow
     * for the list's expanded state. One click handler is shared by the select text and the select
     * layout.
     */
    private void bindGroupView(final int groupPosition, boolean expanded, final FileSizeViewHolder holder, final CleanGroup group) {
        holder.totalSizeText.setText(group.name);
        holder.selectAllIcon.setImageDrawable(getCheckStateIcon(group.state));
        holder.selectAllText.setText(getSelectText(group.expanded));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is looked up again by position when the click happens, from whichever
                // array groupItems holds at that moment.
                CleanGroup group = groupItems.valueAt(groupPosition);
                group.expanded = !group.expanded;
                // nextState is read after group.expanded has been flipped. Only a result of 2
                // marks the children selected; any other result clears every child. For example, a
                // result of 1 shows the some-selected icon while leaving every child unselected.
                final int nextState = group.nextState();
                holder.selectAllText.setText(getSelectText(group.expanded));
                holder.selectAllIcon.setImageDrawable(getCheckStateIcon(nextState));
                final int size = group.childItems.size();
                for (int i = 0; i < size; ++i) {
                    // state 2: all selected
                    group.childItems.valueAt(i).selected = (nextState == 2);
                }
                // The listener is notified once, after all children are updated; no per-child
                // onChildChecked calls are made here.
                listener.onGroupStateChanged();
            }
        };
        holder.selectAllText.setOnClickListener(clickListener);
        holder.selectLayout.setOnClickListener(clickListener);
        holder.arrowIcon.setImageDrawable(getArrowDrawable(expanded));
    }

    /**
     * Returns file_browse_group_select whichever way the flag is set.
     */
    private String getSelectText(final boolean expanded) {
        return expanded ? DeepCleanPlugin.getInstance().getString(R.string.file_browse_group_select) : DeepCleanPlugin.getInstance().getString(R.string.file_browse_group_select);
    }

    private Drawable getArrowDrawable(final boolean expanded) {
        return expanded ? DeepCleanPlugin.getInstance().getDrawable(R.drawable.icon_arrow_down) : DeepCleanPlugin.getInstance().getDrawable(R.drawable.icon_arrow_right);
    }

    // 0: none selected, 1: some selected, 2: all selected
    private Drawable getCheckStateIcon(final int state) {
        switch (state) {
            case 0:
                return DeepCleanPlugin.getInstance().getDrawable(R.drawable.btn_select_none);
            case 2:
                return DeepCleanPlugin.getInstance().getDrawable(R.drawable.btn_select_all);
            case 1:
                return DeepCleanPlugin.getInstance().getDrawable(R.drawable.btn_select_some);
            // For an unknown state this returns null, and setImageDrawable(null) leaves the icon
            // empty.
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Replaces the backing array; this method itself does not notify the list of the change.
     */
    public void setGroupItems(SparseArray<CleanGroup> groupItems) {
        this.groupItems = groupItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Both positions are order indexes (valueAt) into their SparseArrays, so the arrays' keys play
     * no part.
     */
    public CleanNode getChildItem(int groupPosition, int childPosition) {
        CleanGroup group = groupItems.valueAt(groupPosition);
        return group.childItems.valueAt(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CleanGroup group = groupItems.valueAt(groupPosition);
        return group.childItems.size();
    }

    /**
     * Ids are plain positions, so they do not identify a node once the data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        return 1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return 0;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public CleanGroup getGroupItem(int groupPosition) {
        return groupItems.valueAt(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return groupItems.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a row's views so that a recycled row skips the findView lookups.
     */
    private static class ChildViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        QCheckBox checkBox;
        View selectLayout;
    }

    /**
     * Opens the node's file. It records a stat and reports an open event, then checks the
     * extension in the order audio, video, image, APK, and the first match picks the handler. Any
     * other extension gets an OpenFileDialog.
     */
    private class ChildClickListener implements View.OnClickListener {
        private CleanNode item;

        private ChildClickListener(CleanNode item) {
            this.item = item;
        }

        public void onClick(View v) {
            StatsManager.countSwitch(29339);
            StatsReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Open", true, -1L, -1L, null, true);
            final String ext = ResourceHelper.getFileExtension(item.path);
            if (ResourceHelper.isAudioExtension(ext)) {
                FileOpHandler.openAudio(item.path);
            } else if (ResourceHelper.isVideoExtension(ext)) {
                FileOpHandler.openVideo(item.path);
            } else if (ResourceHelper.isImageExtension(ext)) {
                FileOpHandler.openImage(item.path);
            } else if (ResourceHelper.isApkExtension(ext)) {
                FileOpHandler.openApk(item.path);
            } else {
                new OpenFileDialog(mContext, item.path).show();
            }
        }
    }

    /**
     * The pinned header uses the same layout as group rows, which is why configurePinnedHeader can
     * bind it with a FileSizeViewHolder.
     */
    @Override
    public int getPinnedHeaderLayoutId() {
        return LayoutFactory.getGroupPhotoMomentsLayoutId();
    }
}
