/*
 * Adds view factories to the plugin lifecycle: a page returns its page or desktop view for an id
 * and activity.
 */
package com.bridera.pluginsdk;

import android.app.Activity;
import android.os.Bundle;

import app.lock.BasePage;

public interface PluginActivity extends PluginLifecycle {
    public BasePage createPluginView(int viewId, Activity activity);

    public DesktopBaseView createDesktopView(int viewId, Bundle extras, Activity activity);
}
