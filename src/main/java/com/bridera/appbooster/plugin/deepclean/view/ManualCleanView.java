/*
 * Shows a page listing four cleanup categories, each row carrying the combined size of the entries
 * that RubbishDataHolder currently holds for that category. Each time the page resumes, it
 * re-reads the holder, rebuilds the rows and attaches a fresh adapter to the list, so the totals
 * follow whatever the holder contains at that moment. A row whose total is nonzero is enabled and,
 * when its primary action fires, starts a plugin intent with a category-specific code. A
 * zero-total row is disabled and has no action. The title bar's back button and the hardware back
 * key both finish the hosting activity.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;
import com.bridera.appbooster.plugin.deepclean.service.RubbishDataHolder;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.templates.OperationBarTemplate;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

import app.lock.BasePage;
import app.lock.BitmapUtils;
import app.lock.ColoredListItemAdapter;
import app.lock.ImageItem;
import app.lock.ListItem;
import app.lock.SizeFormatter;
import app.lock.ViewPresenter;

public class ManualCleanView
  extends BasePage
{
  /**
   * Looked up in initViews, so it is null until the first onResume.
   */
  private QManualCleanList listView;
  private ColoredListItemAdapter adapter;
  private OperationBarTemplate titleBar;
  /**
   * Replaced wholesale by buildItems on every resume; the initial empty list is only in place
   * before that.
   */
  private List<ListItem> items = new ArrayList<>();
  
  public ManualCleanView(Context paramContext)
  {
    // The layout must contain main_list_view of type QManualCleanList for the cast in initViews to
    // succeed.
    super(paramContext, R.layout.layout_manual_clean);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Building here instead of in onCreate means the sizes are recomputed whenever the page
    // returns to the foreground.
    initViews();
  }
  
  private void initViews()
  {
    listView = (QManualCleanList)DeepCleanPlugin.findView(this, R.id.main_list_view);
    items = buildItems();
    // A new adapter wraps the new item list on each resume instead of the old one being updated.
    adapter = new ColoredListItemAdapter(mContext, items, listView);
    listView.setAdapter(adapter);
  }
  
  @Override
  public ViewPresenter createTemplate()
  {
    // The title text is read through the plugin instance via getStringRes rather than from
    // mContext.
    titleBar = new OperationBarTemplate(mContext, getStringRes(R.string.space_clean), true , null, null);
    titleBar.setBackButtonListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        // Routed through onBackRequested so the button and the back key share one exit path.
        onBackRequested();
      }
    });
    return titleBar;
  }
  
  private void onBackRequested()
  {
    exitPage();
  }
  
  private void exitPage()
  {
    // Ends the whole hosting activity, not just this page.
    getActivity().finish();
  }
  
  private List<ListItem> buildItems()
  {
    List<ListItem> tempItems = new ArrayList<>();
    // Sizes are summed into a long; with entries of 1024 and 2048 bytes, allTotal becomes 3072,
    // and that value is what SizeFormatter renders on the row.
    ArrayList<SystemRubbishTypeModel> rubbishModel = (ArrayList) RubbishDataHolder.getInstance().getRubbishTypes();
    long allTotal = 0L;
    for (SystemRubbishTypeModel model : rubbishModel) {
      allTotal += model.size;
    }
    ImageItem imageItem = new ImageItem(DeepCleanPlugin.getInstance().getDrawable(R.drawable.app_icon_default), DeepCleanPlugin.getInstance().getString(R.string.boost_system_rubbish), SizeFormatter.formatSize(allTotal, false), "");
    imageItem.setIconDrawable(null);
    imageItem.setItemIndex(BitmapUtils.dpToPx(mContext, 66.700F));
    // Zero is the only value that disables the row, so an empty list and a list whose entries all
    // report size 0 look the same.
    if (allTotal != 0L)
    {
      imageItem.setEnabled(true);
      imageItem.setActionPrimary(new ItemBinder()
      {
        @Override
        public void bindItem(ListItem paramAnonymousListItem, int paramAnonymousInt)
        {
          // Started through app.lock.DeepCleanPlugin, a different class from the imported
          // DeepCleanPlugin used for drawables and strings.
          PluginIntent localPluginIntent = new PluginIntent(9502723);
          app.lock.DeepCleanPlugin.getInstance().startPluginIntent(localPluginIntent, 0, false);
        }
      });
    }
    else
    {
      imageItem.setEnabled(false);
      // Clearing the action explicitly keeps a disabled row from carrying any handler.
      imageItem.setActionPrimary((ItemBinder) null);
    }
    // Same pattern as the first row, summing the size field of each software cache entry.
    ArrayList<SoftwareCacheModel> softCacheModels = (ArrayList) RubbishDataHolder.getInstance().getSoftwareCaches();
    long softAllTotal = 0L;
    for (SoftwareCacheModel model : softCacheModels) {
      softAllTotal += model.size;
    }
    ImageItem imageItem2 = new ImageItem(DeepCleanPlugin.getInstance().getDrawable(R.drawable.app_icon_default), DeepCleanPlugin.getInstance().getString(R.string.boost_software_cache), SizeFormatter.formatSize(softAllTotal, false), "");
    imageItem2.setIconDrawable(null);
    imageItem2.setItemIndex(BitmapUtils.dpToPx(mContext, 66.700F));
    if (softAllTotal != 0L)
    {
      imageItem2.setEnabled(true);
      imageItem2.setActionPrimary(new ItemBinder()
      {
        @Override
        public void bindItem(ListItem paramAnonymousListItem, int paramAnonymousInt)
        {
          PluginIntent localPluginIntent = new PluginIntent(9502724);
          app.lock.DeepCleanPlugin.getInstance().startPluginIntent(localPluginIntent, 0, false);
        }
      });
    }
    else
    {
      imageItem2.setEnabled(false);
      imageItem2.setActionPrimary((ItemBinder) null);
    }
    // Orphan caches also use SoftwareCacheModel, so their total is built exactly like the software
    // cache row.
    ArrayList<SoftwareCacheModel> uninstallCacheModels = (ArrayList) RubbishDataHolder.getInstance().getOrphanCaches();
    long orphanAllTotal = 0L;
    for (SoftwareCacheModel model : uninstallCacheModels) {
      orphanAllTotal += model.size;
    }
    ImageItem imageItem3 = new ImageItem(DeepCleanPlugin.getInstance().getDrawable(R.drawable.app_icon_default), DeepCleanPlugin.getInstance().getString(R.string.boost_uninstall_rubbish), SizeFormatter.formatSize(orphanAllTotal, false), "");
    imageItem3.setIconDrawable(null);
    imageItem3.setItemIndex(BitmapUtils.dpToPx(mContext, 66.700F));
    if (orphanAllTotal != 0L)
    {
      imageItem3.setEnabled(true);
      imageItem3.setActionPrimary(new ItemBinder()
      {
        @Override
        public void bindItem(ListItem paramAnonymousListItem, int paramAnonymousInt)
        {
          PluginIntent localPluginIntent = new PluginIntent(9502726);
          app.lock.DeepCleanPlugin.getInstance().startPluginIntent(localPluginIntent, 0, false);
        }
      });
    }
    else
    {
      imageItem3.setEnabled(false);
      imageItem3.setActionPrimary((ItemBinder) null);
    }
    ArrayList<APKModel> apkModels = (ArrayList) RubbishDataHolder.getInstance().getApks();
    long apkAllTotal = 0L;
    for (APKModel model : apkModels) {
      // APK entries expose their size through getSize rather than a public field.
      apkAllTotal += model.getSize();
    }
    ImageItem imageItem4 = new ImageItem(DeepCleanPlugin.getInstance().getDrawable(R.drawable.app_icon_default), DeepCleanPlugin.getInstance().getString(R.string.boost_recidual_apk), SizeFormatter.formatSize(apkAllTotal, false), "");
    imageItem4.setIconDrawable(null);
    imageItem4.setItemIndex(BitmapUtils.dpToPx(mContext, 66.700F));
    imageItem4.setActionPrimary(new ItemBinder()
    {
      @Override
      public void bindItem(ListItem paramAnonymousListItem, int paramAnonymousInt)
      {
        PluginIntent localPluginIntent = new PluginIntent(9502722);
        app.lock.DeepCleanPlugin.getInstance().startPluginIntent(localPluginIntent, 0, false);
      }
    });
    // This check decides the row's final state: the action assigned just above is either replaced
    // by one sending the same intent code or cleared.
    if (apkAllTotal != 0L)
    {
      imageItem4.setEnabled(true);
      imageItem4.setActionPrimary(new ItemBinder()
      {
        @Override
        public void bindItem(ListItem paramAnonymousListItem, int paramAnonymousInt)
        {
          PluginIntent localPluginIntent = new PluginIntent(9502722);
          app.lock.DeepCleanPlugin.getInstance().startPluginIntent(localPluginIntent, 0, false);
        }
      });
    }
    else
    {
      imageItem4.setEnabled(false);
      imageItem4.setActionPrimary((ItemBinder) null);
    }
    // Row order in the list is fixed here: system rubbish, software cache, uninstall leftovers,
    // then residual APKs.
    tempItems.add(imageItem);
    tempItems.add(imageItem2);
    tempItems.add(imageItem3);
    tempItems.add(imageItem4);
    return tempItems;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 4 is the back key
    if (keyCode == 4) {
      onBackRequested();
    }
    // The event is still passed to the base page after the activity has been asked to finish, so
    // any base handling of the key also runs.
    return super.onKeyDown(keyCode, event);
  }
  
  private String getStringRes(int id)
  {
    // Strings are read from the DeepCleanPlugin instance rather than from mContext.
    return DeepCleanPlugin.getInstance().getString(id);
  }
}
