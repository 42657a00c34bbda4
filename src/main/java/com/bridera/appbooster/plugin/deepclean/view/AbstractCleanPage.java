/*
 * Gives deep-clean list pages a shared base that shows a loading view, then a pinned list of item
 * groups with a one-key clean button labelled with the cleanable size, and finally a success view
 * once no groups remain. onResume starts loading once per page life by sending the init message,
 * which runs the subclass's loadItems. Groups reach the list through showGroups, which appends the
 * non-empty ones and sends a refresh; the refresh asks computeCleanableSize for the button label.
 * All list and button updates run through a main-looper handler, and the cleaning flag blocks back
 * navigation until a refresh clears it.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.pages.PinnedListPage;
import com.bridera.appbooster.uilib.templates.OptionBarTemplate;
import com.bridera.appbooster.uilib.templates.PageTemplate;

import java.util.ArrayList;
import java.util.List;

import app.lock.BitmapUtils;
import app.lock.ItemGroup;
import app.lock.ListItem;
import app.lock.SizeFormatter;
import app.lock.ViewPresenter;

public abstract class AbstractCleanPage extends PinnedListPage {
    private LinearLayout successContainer;
    private TextView successText;
    private QLoadingView loadingView;
    private FrameLayout loadingContainer;
    /**
     * Backing list of visible groups, created by createItems; in this class only showGroups
     * appends to it, and always on the main thread.
     */
    protected List<ItemGroup> itemList;
    protected List<ListItem> listItems;
    protected ItemGroup headerItem;
    protected ItemGroup selectedHeader;
    protected List<ListItem> checkedItems;
    protected ArrayList<DialogButton> dialogList = null;
    protected boolean selectAllChecked = false;
    protected long cleanableSize;
    protected DialogButton oneKeyButton;
    /**
     * Message codes for mHandler: 1 starts loading, 2 rebuilds the button and list after groups
     * change, 3 swaps in the result view.
     */
    protected final int msgInit = 1;
    protected final int msgRefresh = 2;
    protected final int msgShowResult = 3;
    /**
     * Last value returned by computeCleanableSize, recomputed on every refresh message.
     */
    protected long cleanableBytes = 0L;
    /**
     * While true, the back key and the title back button do nothing; each refresh message resets
     * it to false.
     */
    protected boolean cleaning = false;
    protected boolean loadScheduled = false;
    /**
     * Bound to the main looper, so every branch can touch views no matter which thread sends the
     * message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgInit:
                    loadScheduled = false;
                    loadItems();
                    break;
                case msgRefresh:
                    // The button follows the same rules as updateCleanButton: a positive size is
                    // appended to the label through the operation_bar_size format and enables the
                    // button, while zero or less leaves the plain label and disables it.
                    cleanableBytes = computeCleanableSize();
                    if (cleanableBytes > 0L) {
                        oneKeyButton.setText(DeepCleanPlugin.getInstance().getString(R.string.one_key_clean) + String.format(DeepCleanPlugin.getInstance().getString(R.string.operation_bar_size), new Object[]{SizeFormatter.formatSizeShort(cleanableBytes, false)}));
                        oneKeyButton.setEnabled(true);
                    } else {
                        oneKeyButton.setText(DeepCleanPlugin.getInstance().getString(R.string.one_key_clean));
                        oneKeyButton.setEnabled(false);
                    }
                    // Reapplying the operation buttons pushes the changed label and enabled state
                    // into the template.
                    cleanTemplate.setOperationButtons(dialogList);
                    hideLoadingState();
                    notifyDataSetChanged();
                    onSelectionChanged();
                    cleaning = false;
                    // Nothing left to show: switch to the result view
                    if (itemList.size() == 0) {
                        // Sent as a new message rather than handled inline, so the result view
                        // replaces the list only after this refresh has finished.
                        mHandler.sendEmptyMessage(msgShowResult);
                    }
                    break;
                case msgShowResult:
                    // Formats cleanableSize, not cleanableBytes; removing the right button hides
                    // select-all on the result view.
                    cleanTemplate.showCustomView(createResultView(SizeFormatter.formatSizeShort(cleanableSize, false)));
                    cleanTemplate.setRightButton(null);
                    break;
                default:
                    break;
            }
        }
    };
    protected OptionBarTemplate cleanTemplate;
    private boolean loadStarted = false;
    protected AbstractCleanPage.SelectAllListener selectAllListener;
    protected String pageTitle;

    public AbstractCleanPage(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pinnedListView.setEnableElasticityScroll(false);
        // -1 is opaque white as an ARGB int; both list settings are applied before the superclass
        // onCreate runs.
        pinnedListView.setBackgroundColor(-1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock and the loadStarted flag make loading run once per page life even when onResume
        // repeats; onDestroy clears the flag.
        synchronized (this) {
            if (!loadStarted) {
                // The loading view has to be created before startLoading, which skips the
                // animation while loadingView is null.
                cleanTemplate.showCustomView(createLoadingView());
                startLoading();
                loadStarted = true;
                // The button stays disabled until the refresh message has computed a size.
                oneKeyButton.setEnabled(false);
                mHandler.sendEmptyMessage(msgInit);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a later onResume on the same object load again.
        loadStarted = false;
    }

    @Override
    public boolean isPageEnabled() {
        return super.isPageEnabled();
    }

    /**
     * Adds the groups that hold items to the list on the main thread, then sends message 2, also
     * when no group holds one.
     */
    protected void showGroups(final ItemGroup... groups) {
        // Posting to the main-looper handler moves the list change onto the main thread, whichever
        // thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ItemGroup group : groups) {
                    if (group.getItems().size() != 0) {
                        itemList.add(group);
                    }
                }
                mHandler.sendEmptyMessage(msgRefresh);
            }
        });
    }

    @Override
    protected List<ItemGroup> createItems() {
        // A fresh list on each call; the returned list is the one showGroups appends to, so
        // refreshes show the new groups.
        itemList = new ArrayList<>();
        return itemList;
    }

    @Override
    public ViewPresenter createTemplate() {
        // The button must exist before updateCleanButton runs at the end of this method, which
        // dereferences both it and cleanTemplate.
        oneKeyButton = new DialogButton(DeepCleanPlugin.getInstance().getString(R.string.one_key_clean), 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneKeyClean();
            }
        });
        dialogList = new ArrayList<>();
        dialogList.add(oneKeyButton);

        selectAllListener = new AbstractCleanPage.SelectAllListener();
        selectAllListener.type = 1;
        cleanTemplate = new OptionBarTemplate(mContext, DeepCleanPlugin.getInstance().getString(R.string.one_key_clean), true, selectAllListener, dialogList);
        cleanTemplate.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during cleaning, matching the back-key handling in onKeyDown.
                if (!cleaning) {
                    getActivity().finish();
                }
            }
        });
        cleanTemplate.setRightButton(selectAllListener);
        // Starts with the plain label and a disabled button.
        updateCleanButton(0L);
        return cleanTemplate;
    }

    /**
     * Applies the refresh message's label rules to a size the caller supplies; zero or a negative
     * size disables the button.
     */
    protected void updateCleanButton(long size) {
        if (size <= 0L) {
            oneKeyButton.setText(DeepCleanPlugin.getInstance().getString(R.string.one_key_clean));
            oneKeyButton.setEnabled(false);
            cleanTemplate.setOperationButtons(dialogList);
        } else {
            oneKeyButton.setText(DeepCleanPlugin.getInstance().getString(R.string.one_key_clean) + String.format(DeepCleanPlugin.getInstance().getString(R.string.operation_bar_size), new Object[]{SizeFormatter.formatSizeShort(size, false)}));
            oneKeyButton.setEnabled(true);
            cleanTemplate.setOperationButtons(dialogList);
        }
    }

    protected void startLoading() {
        if (loadingView != null) {
            loadingView.startRotationAnimation();
        }
    }

    /**
     * Removes the loading view from the template and stops its rotation; the stop is skipped if
     * createLoadingView never ran.
     */
    private void hideLoadingState() {
        cleanTemplate.hideCustomView();
        if (loadingView != null) {
            loadingView.stopRotationAnimation();
        }
    }

    protected View createLoadingView() {
        // The spinner is centred (gravity 17) in a container that fills the page (-1 is
        // MATCH_PARENT).
        loadingView = new QLoadingView(getActivity(), 1);
        loadingContainer = new FrameLayout(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        loadingContainer.addView(loadingView, layoutParams);
        return loadingContainer;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is swallowed while cleaning is in progress
        if (keyCode == 4 && cleaning) {
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Builds a centred column with the success icon and the text "<size> <have_cleaned>"; the
     * 37.33 dp side padding is converted to pixels for the device density.
     */
    private View createResultView(String cleanResultSize) {
        ImageView iconView = new ImageView(getActivity());
        successText = new TextView(getActivity());
        iconView.setImageDrawable(DeepCleanPlugin.getInstance().getDrawable(R.drawable.content_success_icon));
        successText.setText(cleanResultSize + " " + DeepCleanPlugin.getInstance().getString(R.string.have_cleaned));
        successText.setGravity(17);
        int padding = BitmapUtils.dpToPx(mContext, 37.33F);
        successText.setPadding(padding, 0, padding, 0);
        successText.setTextColor(DeepCleanPlugin.getInstance().getColor(R.color.blank_txt));
        successText.setTextSize(13.33F);
        successContainer = new LinearLayout(getActivity());
        successContainer.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT, so both children keep their natural size and are centred
        // horizontally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        successContainer.addView(iconView, layoutParams);
        successContainer.addView(successText, layoutParams);
        return successContainer;
    }

    protected abstract void onOneKeyClean();

    protected abstract long computeCleanableSize();

    protected abstract void onSelectionChanged();

    protected abstract void loadItems();

    protected abstract void onSelectAllChanged(boolean selectAll);

    /**
     * Select-all toggle on the right: each click flips selectAllChecked, copies it into the
     * inherited checked field, lets the subclass apply it and update its selection, then reapplies
     * itself to the template so the new checked state shows.
     */
    class SelectAllListener extends PageTemplate.ButtonConfig {
        SelectAllListener() {
        }

        @Override
        public void onClick2(View view) {
            selectAllChecked = (!selectAllChecked);
            checked = selectAllChecked;
            onSelectAllChanged(selectAllChecked);
            onSelectionChanged();
            cleanTemplate.setRightButton(this);
        }
    }
}
