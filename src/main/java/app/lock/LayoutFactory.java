/*
 * Inflates the cleaning screens' expandable lists and the grouped-photo layout through
 * PluginUiUtils with a null second argument, casting where a list type is expected. Each call
 * returns a fresh view.
 */
package app.lock;

import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.expandableListView.widget.PinnedHeaderExpandableListView;

public class LayoutFactory {

    public static PinnedHeaderExpandableListView createExpandableListView() {
        // The cast succeeds only if the layout's root is a PinnedHeaderExpandableListView.
        PinnedHeaderExpandableListView view = (PinnedHeaderExpandableListView) PluginUiUtils.inflateAppViewDefault(R.layout.layout_expandable_list_view, null);
        return view;
    }

    public static View createGroupPhotoMomentsView() {
        View view = PluginUiUtils.inflateAppViewDefault(R.layout.layout_group_photo_moments, null);
        return view;
    }

    /**
     * This is the same layout id that createGroupPhotoMomentsView inflates, for callers that
     * inflate it themselves.
     */
    public static int getGroupPhotoMomentsLayoutId() {
        return R.layout.layout_group_photo_moments;
    }

    public static PinnedHeaderExpandableListView createDeepCleanPhotoListView() {
        PinnedHeaderExpandableListView view = (PinnedHeaderExpandableListView) PluginUiUtils.inflateAppViewDefault(R.layout.layout_deepclean_photo_list_view, null);
        return view;
    }
}
