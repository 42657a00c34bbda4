package com.bridera.appbooster.model;

import android.graphics.drawable.Drawable;

/**
 * An image request for ImageLoaderService: the source type says how url is read (0 download,
 * 1 and 2 app icon by package or apk path, 3 local file), the cache type picks the cache folder;
 * the loaded drawable is kept here.
 */
public class ImageItem extends BaseItem {
    private String url;
    private int sourceType;
    private int cacheType;
    private boolean forceReload;
    private Drawable drawable;
    private Object object;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public boolean isForceReload() {
        return forceReload;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
