/*
 * Feeds an expandable list of photo groups, where each group is a CleanGroup taken by position
 * from a SparseArray and each child row lays out up to four CleanNode photos side by side. The
 * constructor sets up one ImageLoader for the thumbnails, and getChildView binds each cell with a
 * checkbox and click handlers that flip the node's selected flag and report to the
 * PhotoSelectionListener. Group headers and the pinned header share bindGroupContent, whose click
 * handler advances the group's selection state and copies it onto every child. Call setGroups
 * before the list asks for counts; until then the adapter reports zero groups.
 */
package app.lock;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.QCheckBox;
import android.widget.ExpandableListView;

public class PhotoMomentsAdapter extends ExpandableBaseAdapter implements View.OnClickListener, View.OnLongClickListener {

  /**
   * Positions are indexes into this array via valueAt, in ascending key order, not the keys
   * themselves. The adapter keeps the caller's array reference, so changes made to it later show
   * up on the next query.
   */
  private SparseArray<CleanGroup> groups = new SparseArray<>();
  /**
   * Called from every click handler, so it must be non-null before the user can tap a cell or
   * group header.
   */
  private PhotoSelectionListener listener;
  private ImageLoader imageLoader;
  /**
   * Decided once in the constructor, and it fixes which displayer the image loader uses.
   */
  private boolean isWeChatSource;

  public interface PhotoSelectionListener {
    void onItemSelected(boolean isSelected, CleanNode photo);

    void onSelectionChanged();

    void onItemChanged(CleanNode photo);

    void onItemClick(CleanNode photo, View view);
  }

  /**
   * Thumbnails are sized to a quarter of the screen width, which matches the four cells per child
   * row. The default drawable must be a BitmapDrawable because of the casts, and it serves as both
   * the loading and the failure image. A WeChat source always gets the fade-in displayer, whatever
   * isRound says.
   */
  public PhotoMomentsAdapter(Context context,
                             ExpandableListView listView,
                             PhotoSelectionListener listener, boolean isRound,
                             String sourcePkgName,
                             int sourceType,
                             int sourceFlag) {
    super(context, listView);
    this.listener = listener;
    final Drawable defDrawable = DeepCleanPlugin.getInstance().getDrawable(R.drawable.img_default);
    imageLoader = ImageLoader.create(context);
    imageLoader.setWidth(ScreenUtil.screenWidth / 4);
    imageLoader.setHeight(ScreenUtil.screenWidth / 4);
    imageLoader.setRound(true);
    imageLoader.setLoadingBitmap(((BitmapDrawable) defDrawable).getBitmap());
    imageLoader.setFailBitmap(((BitmapDrawable) defDrawable).getBitmap());

    isWeChatSource = checkWeChatSource(sourcePkgName, sourceType, sourceFlag);
    if (isWeChatSource) {
      imageLoader.setDisplayer(new FadeInDisplayer());
    } else {
      if (isRound) {
        imageLoader.setDisplayer(new RoundDisplayer());
      } else {
        imageLoader.useDefaultDisplayer();
      }
    }
  }

  /**
   * True only when the package equals the given name and sourceType and sourceFlag are both 1; any
   * other combination uses the round or default displayer.
   */
  private boolean checkWeChatSource(String sourcePkgName, int sourceType, int sourceFlag) {
    return sourcePkgName != null
      && "com.tencent.mm".equals(sourcePkgName)
      && sourceType == 1
      && sourceFlag == 1;
  }

  public void setGroups(SparseArray<CleanGroup> groups) {
    this.groups = groups;
  }

  public boolean isWeChatMode() {
    return isWeChatSource;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return getPhoto(groupPosition, childPosition);
  }

  @Override
  public Object getGroup(int groupPosition) {
    return getGroupItem(groupPosition);
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    // A view is reused only when its tag holds a PhotoItemHolder. Otherwise, including a recycled
    // view with some other tag, a fresh layout is inflated and its holder is attached as the tag.
    PhotoItemHolder holder = null;
    if (convertView != null && (convertView.getTag() instanceof PhotoItemHolder)) {
      if (convertView.getTag() instanceof PhotoItemHolder) {
        holder = (PhotoItemHolder) convertView.getTag();
      }
    } else {
      holder = new PhotoItemHolder();
      convertView = DeepCleanPlugin.getInstance().inflate(R.layout.layout_item_photo_moments, null);
      holder.section1 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.section_item1);
      holder.thumb1 = (ImageView) DeepCleanPlugin.findView(convertView, R.id.ivImage1);
      holder.sizeText1 = (TextView) DeepCleanPlugin.findView(convertView, R.id.tvFileSizeDsp1);
      holder.checkBox1 = (QCheckBox) DeepCleanPlugin.findView(convertView, R.id.rbSelected1);
      holder.descLayout1 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.desc_layout1);

      holder.section2 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.section_item2);
      holder.thumb2 = (ImageView) DeepCleanPlugin.findView(convertView, R.id.ivImage2);
      holder.sizeText2 = (TextView) DeepCleanPlugin.findView(convertView, R.id.tvFileSizeDsp2);
      holder.checkBox2 = (QCheckBox) DeepCleanPlugin.findView(convertView, R.id.rbSelected2);
      holder.descLayout2 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.desc_layout2);

      holder.section3 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.section_item3);
      holder.thumb3 = (ImageView) DeepCleanPlugin.findView(convertView, R.id.ivImage3);
      holder.sizeText3 = (TextView) DeepCleanPlugin.findView(convertView, R.id.tvFileSizeDsp3);
      holder.checkBox3 = (QCheckBox) DeepCleanPlugin.findView(convertView, R.id.rbSelected3);
      holder.descLayout3 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.desc_layout3);

      holder.section4 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.section_item4);
      holder.thumb4 = (ImageView) DeepCleanPlugin.findView(convertView, R.id.ivImage4);
      holder.sizeText4 = (TextView) DeepCleanPlugin.findView(convertView, R.id.tvFileSizeDsp4);
      holder.checkBox4 = (QCheckBox) DeepCleanPlugin.findView(convertView, R.id.rbSelected4);
      holder.descLayout4 = (ViewGroup) DeepCleanPlugin.findView(convertView, R.id.desc_layout4);

      convertView.setTag(holder);
    }

    // Child row n covers photo indexes 4n to 4n+3; for example, row 2 shows photos 8, 9, 10 and
    // 11. getPhoto returns null past the end, so in the last row the cells without a photo are
    // hidden.
    CleanNode photo1 = getPhoto(groupPosition, childPosition * 4);
    CleanNode photo2 = getPhoto(groupPosition, childPosition * 4 + 1);
    CleanNode photo3 = getPhoto(groupPosition, childPosition * 4 + 2);
    CleanNode photo4 = getPhoto(groupPosition, childPosition * 4 + 3);
    if (photo1 != null) {
      holder.section1.setVisibility(View.VISIBLE);
      holder.sizeText1.setText(photo1.packageName);
      String path = photo1.path;
      final String storagePath = photo1.path;
      loadImage(path, storagePath, holder.thumb1);

      // The listener is cleared before the state is set, so that setting this photo's state does
      // not reach a listener left from the photo this recycled view showed before.
      holder.checkBox1.setOnCheckedChangeListener(null);
      holder.checkBox1.setChecked(photo1.selected);
      holder.checkBox1.setTag(groupPosition);
      // The node keeps a reference to whichever checkbox last bound it, and SelectClickListener
      // updates that one.
      photo1.checkBox = holder.checkBox1;
      holder.checkBox1.setOnClickListener(new SelectClickListener(photo1));
      holder.section1.setOnClickListener(new ThumbnailClickListener(photo1));
      holder.descLayout1.setOnClickListener(new SelectClickListener(photo1));
    } else {
      // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells stay in
      // their columns.
      holder.section1.setVisibility(View.INVISIBLE);
    }

    if (photo2 != null) {
      holder.section2.setVisibility(View.VISIBLE);
      holder.sizeText2.setText(photo2.packageName);
      String path = photo2.path;
      final String storagePath = photo2.path;
      loadImage(path, storagePath, holder.thumb2);

      holder.checkBox2.setOnCheckedChangeListener(null);
      holder.checkBox2.setChecked(photo2.selected);
      holder.checkBox2.setTag(groupPosition);
      photo2.checkBox = holder.checkBox2;
      holder.checkBox2.setOnClickListener(new SelectClickListener(photo2));
      holder.section2.setOnClickListener(new ThumbnailClickListener(photo2));
      holder.descLayout2.setOnClickListener(new SelectClickListener(photo2));
    } else {
      holder.section2.setVisibility(View.INVISIBLE);
    }

    if (photo3 != null) {
      holder.section3.setVisibility(View.VISIBLE);
      holder.sizeText3.setText(photo3.packageName);
      String path = photo3.path;
      final String storagePath = photo3.path;
      loadImage(path, storagePath, holder.thumb3);

      holder.checkBox3.setOnCheckedChangeListener(null);
      holder.checkBox3.setChecked(photo3.selected);
      holder.checkBox3.setTag(groupPosition);
      photo3.checkBox = holder.checkBox3;
      holder.checkBox3.setOnClickListener(new SelectClickListener(photo3));
      holder.section3.setOnClickListener(new ThumbnailClickListener(photo3));
      holder.descLayout3.setOnClickListener(new SelectClickListener(photo3));
    } else {
      holder.section3.setVisibility(View.INVISIBLE);
    }

    if (photo4 != null) {
      holder.section4.setVisibility(View.VISIBLE);
      holder.sizeText4.setText(photo4.packageName);
      String path = photo4.path;
      final String storagePath = photo4.path;
      loadImage(path, storagePath, holder.thumb4);

      holder.checkBox4.setOnCheckedChangeListener(null);
      holder.checkBox4.setChecked(photo4.selected);
      holder.checkBox4.setTag(groupPosition);
      photo4.checkBox = holder.checkBox4;
      holder.checkBox4.setOnClickListener(new SelectClickListener(photo4));
      holder.section4.setOnClickListener(new ThumbnailClickListener(photo4));
      holder.descLayout4.setOnClickListener(new SelectClickListener(photo4));
    } else {
      holder.section4.setVisibility(View.INVISIBLE);
    }

    return convertView;
  }

  /**
   * Only storagePath reaches the image loader.
   */
  private void loadImage(String path, String storagePath, ImageView view) {
    imageLoader.displayImage(view, storagePath);
  }

  /**
   * Reuses the holder stored in the header view's tag, or builds and stores one on first use. The
   * header is always bound as expanded, so its arrow points down.
   */
  @Override
  public void configurePinnedHeader(View convertView, int groupPosition) {
    FileSizeViewHolder holder = (FileSizeViewHolder) convertView.getTag();
    if (holder == null) {
      holder = FileSizeViewHolder.fromView(convertView);
      convertView.setTag(holder);
    }

    bindGroupContent(groupPosition, true, holder, getGroupItem(groupPosition));
  }

  /**
   * A new group view comes from LayoutFactory. A recycled one is expected to carry the
   * FileSizeViewHolder set here.
   */
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
                           View convertView, ViewGroup parent) {
    CleanGroup group = getGroupItem(groupPosition);
    FileSizeViewHolder holder;
    if (convertView == null) {
      convertView = LayoutFactory.createGroupPhotoMomentsView();
      holder = FileSizeViewHolder.fromView(convertView);
      convertView.setTag(holder);
    } else {
      holder = (FileSizeViewHolder) convertView.getTag();
    }
    bindGroupContent(groupPosition, isExpanded, holder, group);

    return convertView;
  }

  /**
   * The click handler looks the group up again by position when it runs, rather than using the
   * group object passed in here. It toggles the group's expanded flag for the label, advances the
   * selection state with nextState, sets every child's selected flag to match, and then calls
   * onSelectionChanged. The child checkboxes themselves are not updated here.
   */
  private void bindGroupContent(final int position, final boolean expanded,
                                final FileSizeViewHolder holder, CleanGroup group) {
    holder.totalSizeText.setText(group.name);
    holder.selectAllIcon.setImageDrawable(
      getCheckIcon(group.state));
    holder.selectAllText.setText(getSelectLabel(group.expanded));

    View.OnClickListener l = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CleanGroup group = groups.valueAt(position);
        group.expanded = !group.expanded;
        int newState = group.nextState();
        holder.selectAllText.setText(getSelectLabel(group.expanded));
        holder.selectAllIcon.setImageDrawable(getCheckIcon(newState));

        // State 2 means the whole group is selected
        for (int i = 0, size = group.childItems.size(); i < size; ++i) {
          group.childItems.valueAt(i).selected = (newState == 2);
        }
        listener.onSelectionChanged();
      }
    };

    holder.selectAllText.setOnClickListener(l);
    holder.selectLayout.setOnClickListener(l);
    holder.arrowIcon.setImageDrawable(getArrowIcon(
      expanded));
  }

  private String getSelectLabel(boolean expanded) {
    return expanded ? DeepCleanPlugin
      .getInstance().getString(
        R.string.file_browse_group_select) : DeepCleanPlugin.getInstance()
      .getString(
        R.string.file_browse_group_select);
  }

  /**
   * Points down when expanded and right otherwise.
   */
  private Drawable getArrowIcon(boolean expanded) {
    return expanded ? DeepCleanPlugin
      .getInstance().getDrawable(
        R.drawable.icon_arrow_down) : DeepCleanPlugin
      .getInstance().getDrawable(
        R.drawable.icon_arrow_right);
  }

  /**
   * States 0, 1 and 2 map to the none, some and all icons. Any other value returns null, which
   * clears the icon.
   */
  private Drawable getCheckIcon(int state) {
    Drawable icon = null;
    switch (state) {
      case 0: {
        icon = DeepCleanPlugin
          .getInstance().getDrawable(
            R.drawable.btn_select_none);
      }
      break;
      case 1: {
        icon = DeepCleanPlugin
          .getInstance().getDrawable(
            R.drawable.btn_select_some);
      }
      break;
      case 2: {
        icon = DeepCleanPlugin
          .getInstance().getDrawable(
            R.drawable.btn_select_all);
      }
      break;
    }
    return icon;
  }

  /**
   * Returns null when childPos is past the last index; for example, with 10 children, childPos 10
   * exceeds 9 and gives null. Children are read by index with valueAt, so order follows the sparse
   * array's keys.
   */
  public CleanNode getPhoto(int groupPos, int childPos) {
    if (childPos > groups.valueAt(groupPos).childItems.size() - 1) {
      return null;
    }

    return groups.valueAt(groupPos).childItems.valueAt(childPos);
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Each child row shows four photos
    int size = groups.valueAt(groupPosition).childItems.size();
    // Ceiling division by four: 8 photos give 2 rows, and 10 photos give 10 / 4 + 1 = 3 rows.
    return size % 4 == 0 ? size / 4 : size / 4 + 1;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are plain positions, so they stay valid only while the groups do not change.
    return childPosition;
  }

  @Override
  public int getChildType(int groupPosition, int childPosition) {
    // With a single child view type, any recycled child view can be rebound as a four-cell row.
    return 0;
  }

  @Override
  public int getChildTypeCount() {
    return 1;
  }

  public CleanGroup getGroupItem(int groupPos) {
    return groups.valueAt(groupPos);
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public long getGroupId(int groupPos) {
    return groupPos;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public int getPinnedHeaderLayoutId() {
    return LayoutFactory
      .getGroupPhotoMomentsLayoutId();
  }

  /**
   * Caches the views of the four cells so that rebinding a recycled row skips the lookups. It is
   * stored as the row view's tag.
   */
  private static class PhotoItemHolder {
    ViewGroup section1;
    ImageView thumb1;
    TextView sizeText1;
    QCheckBox checkBox1;
    ViewGroup descLayout1;

    ViewGroup section2;
    ImageView thumb2;
    TextView sizeText2;
    QCheckBox checkBox2;
    ViewGroup descLayout2;

    ViewGroup section3;
    ImageView thumb3;
    TextView sizeText3;
    QCheckBox checkBox3;
    ViewGroup descLayout3;

    ViewGroup section4;
    ImageView thumb4;
    TextView sizeText4;
    QCheckBox checkBox4;
    ViewGroup descLayout4;
  }

  /**
   * Flips the node's selected flag and syncs the checkbox the node was last bound to. The listener
   * is told about both selecting and deselecting, but the stats count and report run only when a
   * photo becomes selected. onItemChanged follows in both cases.
   */
  private class SelectClickListener implements View.OnClickListener {
    private CleanNode photo;

    public SelectClickListener(CleanNode photo) {
      this.photo = photo;
    }

    @Override
    public void onClick(View arg0) {
      photo.selected = !photo.selected;
      photo.checkBox.setChecked(photo.selected);

      if (photo.selected) {
        listener.onItemSelected(true, photo);
        StatsManager.countSwitch(29337);
        StatsReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Select", true, -1L, -1L, null, true);
      } else {
        listener.onItemSelected(false, photo);
      }
      listener.onItemChanged(photo);
    }
  }

  /**
   * Passes the node and the tapped view to the listener. It is set on the whole cell section,
   * while the checkbox and description area use SelectClickListener.
   */
  private class ThumbnailClickListener implements View.OnClickListener {
    private CleanNode photo;

    public ThumbnailClickListener(CleanNode photo) {
      this.photo = photo;
    }

    @Override
    public void onClick(View v) {
      listener.onItemClick(photo, v);
    }
  }

  /**
   * The adapter's own click handler does nothing; the per-cell listeners handle all the clicks.
   */
  @Override
  public void onClick(View v) {
  }

  /**
   * Returns false, so long presses are not consumed.
   */
  @Override
  public boolean onLongClick(View v) {
    return false;
  }
}
