package com.bridera.pluginsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A plugin's view shown over the desktop by DeskTopActivity, which forwards its lifecycle, touches
 * outside the view and home-key cancels to it. The defaults do nothing.
 */
public class DesktopBaseView extends LinearLayout {
    protected Activity mActivity;

    public DesktopBaseView(Bundle bundle, Activity activity) {
        super(activity);
        this.mActivity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onTouchOutside(Activity activity) {
    }

    public void onCancelByHomeKey() {
    }
}
