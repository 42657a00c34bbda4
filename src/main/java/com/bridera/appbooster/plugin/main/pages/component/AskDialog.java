/*
 * Builds and immediately shows a confirmation dialog with a cancel button, a confirm button and an
 * optional "don't ask" check row, all inflated through UpdateServiceManager. The constructor runs
 * build, which wires the listeners, sets the row's visibility from ifRemoveRoot, creates the
 * CommonDialog and shows it. Either button stores the "don't ask" state through AppConfigDao when
 * the box is ticked and then dismisses the dialog. Only the confirm button then calls
 * UpdatePlugin.onRootConfirmed.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;

import java.util.ArrayList;
import java.util.List;

import app.lock.UpdatePlugin;
import app.lock.UpdateServiceManager;

public class AskDialog {
    View rootView;
    RelativeLayout rootButton;
    CheckBox checkBox;
    CommonDialog dialog;
    Context mContext;

    public AskDialog(Context mContext, boolean ifRemoveRoot, Message msg) {
        this.mContext = mContext;
        build(ifRemoveRoot, msg);
    }

    public void build(boolean ifRemoveRoot, Message msg) {
        rootView = (RelativeLayout) UpdateServiceManager.getInstance().inflate(R.layout.layout_root_ask_dlg_view, null);
        rootButton = (RelativeLayout) UpdateServiceManager.findView(rootView, R.id.root_button);
        checkBox = (CheckBox) UpdateServiceManager.findView(rootView, R.id.cb_dont_ask);
        checkBox.setChecked(false);

        // A tap anywhere on the row flips the check box, so the whole row acts as one large toggle
        // target.
        rootButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });

        List<DialogButton> buttons = new ArrayList<DialogButton>();

        // Order on confirm: save the flag if ticked, call hideDialog, and only then notify the
        // plugin.
        DialogButton okButton = new DialogButton(UpdateServiceManager.getInstance().getString(R.string.root_dont_ok), 1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    saveDontAskFlag();
                }
                hideDialog();
                notifyRootConfirmed();
            }
        });

        DialogButton cancelButton = new DialogButton(UpdateServiceManager.getInstance().getString(R.string.cancel), 4, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    saveDontAskFlag();
                }
                hideDialog();
            }
        });
        // Cancel is added before confirm, and CommonDialog receives the buttons in this list
        // order.
        buttons.add(cancelButton);
        buttons.add(okButton);

        // Without ifRemoveRoot the toggle row is GONE and takes no space in the dialog.
        if (ifRemoveRoot) {
            rootButton.setVisibility(View.VISIBLE);
        } else {
            rootButton.setVisibility(View.GONE);
        }

        dialog = new CommonDialog(mContext, buttons, rootView);
        // A null message leaves the dialog without a dismiss message.
        if (msg != null) {
            dialog.setDismissMessage(msg);
        }
        showDialog();
    }

    /**
     * Both show and hide check isShowing first, so repeated calls do nothing instead of showing or
     * dismissing twice.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void notifyRootConfirmed() {
        UpdatePlugin.getInstance().onRootConfirmed();
    }

    /**
     * Stores state 1. When the box is ticked, either button calls this before dismissing.
     */
    public void saveDontAskFlag() {
        AppConfigDao.getInstance().setRootDialogState(1);
    }
}
