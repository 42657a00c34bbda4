/*
 * Builds a settings page of three card sections and keeps its rows in step with state fetched on
 * background threads. The constructor creates the list items, turns them into views through
 * ItemViewFactory and starts a root check; each onResume starts a second thread that reads the
 * floating-window switch from the host and works out the current language label. Both threads only
 * post messages through sendStateMessage, and rows and views are changed only in handleMessage.
 * Taps come back through bindItem, which picks the action by item identity: a host call, a plugin
 * page, a share chooser or a dialog.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.model.LanguageInfo;
import com.bridera.appbooster.plugin.main.pages.component.AskDialog;
import com.bridera.appbooster.service.LanguageManager;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.components.item.QDLArrowItemView;
import com.bridera.appbooster.uilib.components.item.QSLSwitchItemView;
import com.bridera.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.bridera.appbooster.uilib.pages.GrayCardPage;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

import app.lock.ChoiceItem;
import app.lock.ImageItem;
import app.lock.ItemViewFactory;
import app.lock.ListItem;
import app.lock.PluginUiUtils;
import app.lock.RootChecker;
import app.lock.Tools;
import app.lock.ToggleItem;
import app.lock.UpdatePlugin;
import app.lock.UpdateServiceManager;
import app.lock.ViewPresenter;

/**
 * Each item is given this page as its primary action, so taps on every row arrive in bindItem
 * below.
 */
public class DeskAssistantSettingsPage extends GrayCardPage implements ItemBinder {
  private Context mContext;
  private ToggleItem floatingWindowItem;
  private QSLSwitchItemView floatingWindowSwitchView;
  private ImageItem whitelistItem;
  private ChoiceItem languageItem;
  private ChoiceItem rootItem;
  private QSLTextArrowItemView rootArrowView;
  private FrameLayout rootContainer;
  private ChoiceItem shareItem;
  private ChoiceItem feedbackItem;

  private QSLTextArrowItemView languageArrowView;
  /**
   * Message codes used as Message.what; a boolean result travels in arg1 as 1 or 0.
   */
  private static final int FLOATING_WINDOW_VALUE_MSG = 100;
  private static final int LANGUANGE_VALUE_MSG = 101;
  private static final int ROOT_VALUE_MSG = 102;
  /**
   * Static, so it is shared by all instances; the loader thread writes it before posting
   * LANGUANGE_VALUE_MSG, and handleMessage reads it.
   */
  private static String languageName;

  public DeskAssistantSettingsPage(Context context) {
    super(context);
    mContext = context;
    createItems();
    layoutViews();

    // Runs after layoutViews because the ROOT_VALUE_MSG handler adds a row to rootContainer, which
    // layoutViews creates.
    checkRootState();
  }

  private void checkRootState() {
    new Thread() {
      @Override
      public void run() {
        // Any non-zero root state counts as rooted here, while bindItem treats states 1 and 2
        // differently.
        sendStateMessage(ROOT_VALUE_MSG, RootChecker.getRootState() != 0);
      }
    }.start();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume, so the switch and the language label are read again each time the
    // page comes back to the front.
    loadSettings();
  }

  @Override
  public ViewPresenter createTemplate() {
    String title = UpdateServiceManager.getInstance().getString(R.string.setting_title);
    BaseTitleTemplate template = new BaseTitleTemplate(mContext, title, true, getTemplateListener());
    return template;
  }

  private void createItems() {
    // Zero dp converts to 0 px, so every item gets index 0.
    int indexBg = Tools.dpToPx(mContext, 0.0F);

    String title = UpdateServiceManager.getInstance().getString(R.string.Floating_Window);
    floatingWindowItem = new ToggleItem((Drawable) null, title, null, true);
    floatingWindowItem.setEnabled2(false);
    floatingWindowItem.setActionPrimary(this);
    floatingWindowItem.setItemIndex(indexBg);


    String appPlusEnableTitle = UpdateServiceManager.getInstance().getString(R.string.App_Plus);
    String appPlusTips = UpdateServiceManager.getInstance().getString(R.string.App_Plus_tips);
    title = UpdateServiceManager.getInstance().getString(R.string.Whitelist);
    String subTitle = UpdateServiceManager.getInstance().getString(R.string.Whitelist_tips);
    whitelistItem = new ImageItem((Drawable) null, title, subTitle, null);
    whitelistItem.setActionPrimary(this);
    whitelistItem.setItemIndex(indexBg);

    title = UpdateServiceManager.getInstance().getString(R.string.Re_acquire_Root_access);
    subTitle = null;
    rootItem = new ChoiceItem(title, subTitle);
    rootItem.setActionPrimary(this);
    rootItem.setItemIndex(indexBg);


    title = UpdateServiceManager.getInstance().getString(R.string.language);
    subTitle = null;
    languageItem = new ChoiceItem(title, subTitle);
    languageItem.setChoice(2);
    languageItem.setActionPrimary(this);
    languageItem.setItemIndex(indexBg);

    title = UpdateServiceManager.getInstance().getString(R.string.Share);
    subTitle = null;
    shareItem = new ChoiceItem(title, subTitle);
    shareItem.setActionPrimary(this);
    shareItem.setItemIndex(indexBg);
    title = UpdateServiceManager.getInstance().getString(R.string.feedback);
    subTitle = null;
    feedbackItem = new ChoiceItem(title, subTitle);
    feedbackItem.setActionPrimary(this);
    feedbackItem.setItemIndex(indexBg);
  }

  private void layoutViews() {
    List<View> valueList = new ArrayList<View>();
    // The casts rely on the factory mapping ToggleItem to QSLSwitchItemView, ImageItem to
    // QDLArrowItemView and ChoiceItem to QSLTextArrowItemView; any other mapping throws
    // ClassCastException here.
    floatingWindowSwitchView = (QSLSwitchItemView) ItemViewFactory.createItemView(mContext, floatingWindowItem);
    floatingWindowSwitchView.updateView(floatingWindowItem);
    QDLArrowItemView whitelistArrowView = (QDLArrowItemView) ItemViewFactory.createItemView(mContext, whitelistItem);
    whitelistArrowView.updateView(whitelistItem);
    valueList.add(floatingWindowSwitchView);
    valueList.add(whitelistArrowView);
    addSection(" ", valueList);

    valueList = new ArrayList<View>();
    languageArrowView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, languageItem);
    languageArrowView.updateView(languageItem);
    // The root item is added to this container later, once root is known to be available
    rootContainer = new FrameLayout(mContext);
    // The empty container goes before the language row, so a root row added to it later shows
    // above the language row.
    valueList.add(rootContainer);
    valueList.add(languageArrowView);
    addSection(" ", valueList);

    valueList = new ArrayList<View>();
    QSLTextArrowItemView shareArrowView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, shareItem);
    shareArrowView.updateView(shareItem);
    QSLTextArrowItemView feedbackArrowView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, feedbackItem);
    feedbackArrowView.updateView(feedbackItem);
    valueList.add(shareArrowView);
    valueList.add(feedbackArrowView);
    addSection(" ", valueList);
  }

  private void loadSettings() {
    new Thread() {
      @Override
      public void run() {
        Bundle in = new Bundle();
        Bundle out = new Bundle();
        boolean app_plus_switch = false;
        in.putInt("todo", 7929858);
        // The switch value is posted only when the host call returns 0; otherwise the switch keeps
        // the state it was built with.
        if (UpdatePlugin.getInstance().sendToHost(121, in, out) == 0) {
          app_plus_switch = out.getBoolean("DESK_ASSISTANT_SWITCH");
          sendStateMessage(FLOATING_WINDOW_VALUE_MSG, app_plus_switch);
        }
        LanguageManager languageManager = LanguageManager.getInstance();
        String currentLanguage = AppConfigDao.getInstance().getCurrentLanguage();
        // A null or empty stored language shows the automatic-language label.
        if (currentLanguage == null || currentLanguage.equals("")) {
          languageName = UpdateServiceManager.getInstance().getString(R.string.lang_auto);
        } else {
          List<LanguageInfo> languageList = null;
          if (languageList == null) {
            languageList = languageManager.getLanguageList();
          }
          // Looks for a list entry whose name equals the stored value and shows that entry's
          // shortCode instead; if no entry matches, the stored string is shown unchanged.
          for (int i = 0; i < languageList.size(); i++) {
            LanguageInfo languageInfo = languageList.get(i);
            if (currentLanguage.equals(languageInfo.name)) {
              currentLanguage = languageInfo.shortCode;
              break;
            }
          }
          languageName = currentLanguage;
        }
        // Always posted; the handler ignores arg1 and simply shows languageName.
        sendStateMessage(LANGUANGE_VALUE_MSG, true);

      }
    }.start();
  }

  private void sendStateMessage(int state, boolean selected) {
    // state becomes Message.what, so it must be one of the codes handled in handleMessage.
    Message msg = getHandler().obtainMessage(state);
    msg.arg1 = selected ? 1 : 0;
    msg.sendToTarget();
  }

  @Override
  public void handleMessage(Message message) {

    switch (message.what) {
    case FLOATING_WINDOW_VALUE_MSG:
      boolean enabled = (message.arg1 == 1);
      floatingWindowItem.setChecked(enabled);
      floatingWindowSwitchView.updateView(floatingWindowItem);
      break;
    case LANGUANGE_VALUE_MSG:
      languageItem.setSubtitle(languageName);
      languageArrowView.updateView(languageItem);
      break;
    case ROOT_VALUE_MSG:
      final boolean rooted = (message.arg1 == 1);
      // The row is added only when rooted, so on unrooted devices the container stays empty and no
      // root row appears; because the check runs once per page, the row is added at most once.
      if (rooted) {
        rootArrowView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, rootItem);
        rootArrowView.updateView(rootItem);
        rootContainer.addView(rootArrowView);
      }
      break;

    default:
      break;
    }
  }

  @Override
  public void bindItem(ListItem item, int position) {
    // Items are matched by reference, so only the instances built in createItems are recognised.
    if (item == floatingWindowItem) {
      // Sends the toggle's current checked state to the host, refreshes the row, then counts one
      // of two action ids depending on that state.
      setFloatingWindowEnabled(floatingWindowItem.isChecked());
      refreshItem(floatingWindowItem);
      if (floatingWindowItem.isChecked()) {
        StatsManager.countAction(29271);
      } else {
        StatsManager.countAction(29272);
      }
    } else if (item == whitelistItem) {
      StatsManager.countAction(29263);
      PluginIntent pi = new PluginIntent(9633794);
      UpdatePlugin.getInstance().startPluginIntent(pi, false);
    } else if (item == rootItem) {
      int rooted = RootChecker.getRootState();
      // State 1 opens the root page and state 2 shows an AskDialog; any other state does nothing.
      if (rooted == 1) {
        openRootPage();
      } else if (rooted == 2) {
        new AskDialog(mContext, false, null);
      }

    } else if (item == languageItem) {
      PluginIntent pi = new PluginIntent(7799041);
      UpdatePlugin.getInstance().startPluginIntent(pi, false);
    } else if (item == shareItem) {
      String content = UpdateServiceManager.getInstance().getString(R.string.menu_share_content);
      String subject = UpdateServiceManager.getInstance().getString(R.string.menu_share_subject);
      String title = UpdateServiceManager.getInstance().getString(R.string.menu_share_title);

      // A plain-text ACTION_SEND carrying subject and body, shown through a chooser with its own
      // title.
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, content);
      try {
        // The foreground activity is preferred; starting from the application context needs
        // FLAG_ACTIVITY_NEW_TASK, since it is not an Activity.
        if (UpdatePlugin.getForegroundActivity() != null) {
          UpdatePlugin.getForegroundActivity().startActivity(Intent.createChooser(intent, title));
        } else {
          if (PluginUiUtils.appContext != null) {
            Intent intent1 = Intent.createChooser(intent, title);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PluginUiUtils.appContext.startActivity(intent1);
          }
        }

      } catch (Exception e1) {
        String msg = "Exception : approach 2 Failed" + e1.getMessage();
        // The retry adds FLAG_ACTIVITY_NEW_TASK on both paths, including the foreground-activity
        // one.
        try {
          Intent intent1 = Intent.createChooser(intent, title);
          intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          if (UpdatePlugin.getForegroundActivity() != null) {
            UpdatePlugin.getForegroundActivity().startActivity(intent1);
          } else {
            if (PluginUiUtils.appContext != null) {
              PluginUiUtils.appContext.startActivity(intent1);
            }
          }
        } catch (Exception e) {
          msg = "Exception : approach 1 Failed" + e.getMessage();
        }
      }

    } else if (item == feedbackItem) {
      PluginIntent pi = new PluginIntent(7799043);
      UpdatePlugin.getInstance().startPluginIntent(pi, false);
    }
  }

  private void setFloatingWindowEnabled(boolean enabled) {
    Bundle in = new Bundle();
    Bundle out = new Bundle();
    in.putInt("todo", 7929859);
    in.putBoolean("DESK_ASSISTANT_SWITCH", enabled);
    UpdatePlugin.getInstance().sendToHost(121, in, out);
  }

  public void openRootPage() {
    PluginIntent pi = new PluginIntent(7799042);
    UpdatePlugin.getInstance().startPluginIntent(pi, false);
  }
}
