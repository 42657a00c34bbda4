/*
 * Desktop reminder dialog that shows an app name and a size. The constructor reads apk_name,
 * app_name and rubbish_size from the Bundle, and onCreate fills in the title, the message and two
 * buttons. onDestroy reports the apk name to the RemindResultListener, together with whether the
 * clean button was chosen. Cancel finishes the activity with cleanRequested still false, while the
 * clean button sets it to true first. A main-looper Handler can relabel the clean button with a
 * count.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.uilib.components.QDesktopDialogView;

import app.lock.SizeFormatter;

public class RemindRubbishDialogView extends QDesktopDialogView {

    private final int dialogFlags;

    private String apkName;
    private String appName;
    private long rubbishSize;
    private boolean cleanRequested;
    private RemindResultListener listener;

    public interface RemindResultListener {
        public void onResult(String apkName, boolean cleanRequested);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A message with what 0 must carry an Integer in obj, or the cast throws
                    // ClassCastException. A positive count is appended in parentheses to the clean
                    // label. Zero or less restores the plain label and sets the button tag to
                    // true.
                    if ((Integer) msg.obj > 0) {
                        RemindRubbishDialogView.this.setNegativeButtonText(DeepCleanPlugin.getInstance().getString(R.string.clean_immediatly) + "(" + msg.obj + ")");
                    } else {
                        RemindRubbishDialogView.this.setNegativeButtonText(DeepCleanPlugin.getInstance().getString(R.string.clean_immediatly));
                        RemindRubbishDialogView.this.setNegativeButtonTag(true);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public RemindRubbishDialogView(Bundle bundle, Activity activity, RemindResultListener l) {
        super(bundle, activity);
        dialogFlags = 0;
        apkName = bundle.getString("apk_name");
        appName = bundle.getString("app_name");
        rubbishSize = bundle.getLong("rubbish_size");
        cleanRequested = false;
        this.listener = l;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        long rsize = 0;
        // Any size below 1024 bytes, including a negative one, is shown as 1024. For example, 500
        // becomes 1024 and 5000 stays 5000.
        if (rubbishSize / 1024 > 0) {
            rsize = rubbishSize;
        } else {
            rsize = 1024;
        }
        setTitle(DeepCleanPlugin.getInstance().getString(R.string.qqpim_remind));
        setMessage(String.format(DeepCleanPlugin.getInstance().getString(R.string.remind_content), appName,
                SizeFormatter.formatSizeShort(rsize, false)));

        setPositiveButton(DeepCleanPlugin.getInstance().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        setNegativeButton(DeepCleanPlugin.getInstance().getString(R.string.clean_immediatly), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanRequested = true;
                mActivity.finish();
            }
        });

        setPositiveButtonTag(true);
        setNegativeButtonTag(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The listener runs on every destroy, so it must not be null. cleanRequested is false here
        // unless the clean button was pressed.
        listener.onResult(apkName, cleanRequested);
        super.onDestroy();
    }

    private void setNegativeButtonTag(boolean v) {
        mButtonTwo.setTag(Boolean.valueOf(v));
    }

    private void setPositiveButtonTag(boolean v) {
        mButtonOne.setTag(Boolean.valueOf(v));
    }

}
