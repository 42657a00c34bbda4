/*
 * Lists language options, with an automatic entry first and then each language from
 * LanguageManager, and switches the app language after the user confirms. initView sends the
 * ListPage load message; doInBackground then fills items, and onBackgroundDone refreshes the list.
 * When an item's primary action fires, bindItem highlights it and, for a different language, shows
 * a confirmation. OK applies the language half a second later through mHandler and closes the host
 * activity; cancel or any other dismissal restores the highlight through the refresh message.
 */
package app.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.model.LanguageInfo;
import com.bridera.appbooster.service.LanguageManager;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.pages.ListPage;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;
import com.bridera.pluginsdk.BasePluginActivity;

import java.util.ArrayList;
import java.util.List;

public class LanguagePage extends ListPage implements ItemBinder {
    private UpdateServiceManager settingsManager;

    private List<ListItem> items;

    private String TAG = "LanguagePage";

    /**
     * Name of the active language; the automatic entry's name is empty, and the refresh message
     * restores the highlight to whichever item matches.
     */
    private String currentLanguage = null;

    private final int refreshMessage = 1;

    private final int applyMessage = 2;

    private Handler mHandler;

    /**
     * Set by OK just before the dialog closes, so the dismiss listener can tell an accepted switch
     * from a cancel.
     */
    private boolean languageChanged;

    public LanguagePage(Context context) {
        super(context);
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == refreshMessage) {
                    markSelected(currentLanguage);
                } else if (msg.what == applyMessage) {
                    String language = (String) msg.obj;
                    LanguageManager.getInstance().setLanguage(language);
                    getHostActivity().finish();
                }
            };
        };
        languageChanged = false;
        initView();
    }

    private void initView() {
        settingsManager = UpdateServiceManager.getInstance();
        items = new ArrayList<ListItem>();

        Handler handler = getHandler();
        handler.sendEmptyMessage(MSG_LOAD);
    }

    @Override
    protected List<ListItem> createItems() {

        return items;
    }

    @Override
    public ViewPresenter getTitleBar() {
        String res = UpdateServiceManager.getInstance().getString(R.string.lang_title);
        BaseTitleTemplate bbt = new BaseTitleTemplate(mContext, res, true, getHostActivity());

        return bbt;
    }

    @Override
    public Object doInBackground() {

        buildLanguageList();
        return null;
    }

    @Override
    public void onBackgroundDone(Object bgRunResult) {
        notifyDataSetChanged();
    }

    private void buildLanguageList() {
        // The automatic entry, labelled with localized text and given an empty name. It starts
        // highlighted and loses the highlight if the stored language matches a listed entry.
        LanguageInfo number = new LanguageInfo();
        number.shortCode = settingsManager.getString(R.string.lang_auto);
        number.name = "";
        number.status = 1;

        SpannableString ss = new SpannableString(number.shortCode);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, number.shortCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        OptionItem fz = new OptionItem(null, ss, "", false, (short) 27);
        fz.setHighlighted(true);
        currentLanguage = number.name;
        fz.setActionPrimary(this);
        fz.setTag(number);
        fz.resetState();
        items.add(fz);

        // This local hides the field; the field changes through this.currentLanguage only when an
        // entry matches.
        String currentLanguage = AppConfigDao.getInstance().getCurrentLanguage();

        ArrayList<LanguageInfo> languageList = LanguageManager.getInstance().getLanguageList();

        int len = languageList.size();
        for (int n = 0; n < len; n++) {
            LanguageInfo li = languageList.get(n);
            SpannableString tmpss = new SpannableString(li.shortCode);
            tmpss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, li.shortCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            OptionItem mz = new OptionItem(null, tmpss, "", false, (short) 27);

            mz.setTag(li);
            mz.setActionPrimary(this);

            // With no stored language, this loop sets no highlight and the automatic entry stays
            // selected.
            if (currentLanguage != null && !"".equals(currentLanguage)) {
                if (currentLanguage.equals(li.name)) {
                    mz.setHighlighted(true);
                    this.currentLanguage = li.name;
                    fz.setHighlighted(false);
                } else {
                    mz.setHighlighted(false);
                }
            }

            items.add(mz);
        }
    }

    @Override
    public void bindItem(final ListItem item, final int position) {
        // The tapped item is highlighted first, so picking the language that is already active
        // just refreshes the list and returns.
        final String name = ((LanguageInfo) item.getTag()).name;
        markSelected(name);
        if (name.equals(currentLanguage)) {
            return;
        }

        LanguageInfo li = (LanguageInfo) item.getTag();

        LanguageManager manager = LanguageManager.getInstance();
        // A language that is not yet available is imported before the confirmation is shown.
        if (!manager.isLanguageAvailable(li.name)) {
            manager.importLanguage(li.name);
        }

        final List<DialogButton> list = new ArrayList<DialogButton>();

        final CommonDialog confirmDialog = new CommonDialog(BasePluginActivity.getForegroundActivity(), list,
                UpdateServiceManager.getInstance().getString(R.string.lang_switch_confirm));

        DialogButton cancel = new DialogButton( UpdateServiceManager.getInstance().getString(R.string.cancel),
                4, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

        DialogButton ok = new DialogButton( UpdateServiceManager.getInstance().getString(R.string.ok),
                1, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        languageChanged = true;
                        confirmDialog.dismiss();
                        applyLanguageDelayed(name);
                    }
                });

        list.add(cancel);
        list.add(ok);

        confirmDialog.setButtons(list);

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!languageChanged) {
                    mHandler.sendEmptyMessage(refreshMessage);
                }
            }
        });

        // Cleared right before showing, so a value left by an earlier dialog cannot block this
        // dialog's refresh.
        languageChanged = false;
        confirmDialog.show();
    }

    private void markSelected(String lang) {
        for (ListItem li : items) {
            OptionItem mitem = (OptionItem) li;
            LanguageInfo l = (LanguageInfo) mitem.getTag();
            // Matches by name; items with a null tag are left unhighlighted.
            if (l != null && l.name.equals(lang)) {
                mitem.setHighlighted(true);
            } else {
                mitem.setHighlighted(false);
            }
        }
        this.notifyDataSetChanged();
    }

    private void applyLanguageDelayed(String name) {
        Message message = mHandler.obtainMessage();
        message.what = applyMessage;
        message.obj = name;
        // The apply runs 500 ms later on mHandler, after the confirmation dialog has been
        // dismissed.
        mHandler.sendMessageDelayed(message, 500);
    }

}
