/*
 * Lifecycle contract for a component that exposes one View: show and hide, pause and resume,
 * destroy, context attachment, and back and key events that return whether they were consumed.
 */
package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public interface ItemLifecycle {
    void onShow();

    void onHide();

    void attachContext(Context c);

    View getView();

    boolean onBackPressed();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onPause();

    void onResume();
}
