/*
 * Exposes the class loader, assets, resources and layout inflater a plugin uses. ViewInflater
 * mirrors LayoutInflater's two inflate overloads.
 */
package com.bridera.pluginsdk;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public interface PluginContext {

    public interface ViewInflater {

        View inflate(int resource, ViewGroup root);

        View inflate(int resource, ViewGroup root, boolean attachToRoot);
    }

    ClassLoader getClassLoader();

    ViewInflater getViewInflater();

    AssetManager getAssets();
    
    Resources getResources();
}
