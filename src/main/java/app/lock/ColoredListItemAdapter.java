package app.lock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.item.ItemDataView;
import com.bridera.appbooster.uilib.components.list.ItemAdapter;
import com.bridera.appbooster.uilib.components.list.QListView;

import java.util.List;

/**
 * List adapter that dims the title and summary text of disabled items.
 */
public class ColoredListItemAdapter extends ItemAdapter {

  /**
   * Both colors are read once, when the adapter is created.
   */
  private int titleColor = com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin.getInstance().getColor(R.color.listitem_title_text_color);
  private int summaryColor = com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin.getInstance().getColor(R.color.listitem_summary_text_color);

  private QListView listView2;

  public ColoredListItemAdapter(Context context, List<ListItem> items, QListView listView) {
    super(context, items, null);
    listView2  = listView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Every visible item must be an ImageItem, or the cast throws.
    ImageItem item = (ImageItem) visibleItems.get(position);

    // The margin is set only when a view is created. The colors are set on every call, since a
    // recycled view may have shown an item of the other state.
    if (convertView == null) {
      convertView = obtainView(item);

      View text = convertView.findViewById(R.id.text);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
      // 21.33 dp converted to pixels, about 64 px at density 3.
      layoutParams.rightMargin = BitmapUtils.dpToPx(mContext, 21.33F);
      text.setLayoutParams(layoutParams);
    }
    TextView title = (TextView) convertView.findViewById(R.id.title);
    TextView summary = (TextView) convertView.findViewById(R.id.summary);

    if (item.isEnabled()) {
      title.setTextColor(titleColor);
      summary.setTextColor(summaryColor);
    } else {
      // Keeps the RGB bits and sets alpha to 0x77 (about 47%), e.g. 0xFF333333 becomes
      // 0x77333333; & binds tighter than |.
      title.setTextColor(0x77000000 | 0x00ffffff & titleColor);
      summary.setTextColor(0x77000000 | 0x00ffffff & summaryColor);
    }

    ((ItemDataView) convertView).updateView(item);
    // Item content is rebound on every call, including recycled views.
    return convertView;
  }
}
