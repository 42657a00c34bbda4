/*
 * Holds a drawable, passed with its icon provider to the DrawableHolder superclass, together with
 * per-item display data: a type code, a state code, a tag, a URL, an order, a selection flag, an
 * attached image view and an arbitrary payload object. Every other field is a plain getter and
 * setter pair with no checks, so any int may be stored as type or state. One ItemListener can be
 * attached with setCallback and read back with getClickListener.
 */
package com.bridera.appbooster.service;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.lock.DrawableHolder;

public class AppIconItem extends DrawableHolder {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_CACHE = 2;
    public static final int TYPE_SYSTEM = 3;
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MID = 2;
    public static final int PRIORITY_HIGH = 3;
    public static final int STATE_IDLE = 0;
    /**
     * STATE_IDLE and STATE_NONE share the value 0, so getState cannot tell them apart.
     */
    public static final int STATE_NONE = 0;

    private String tag;
    private int type;
    private int state;
    private ImageView imageView;
    private String url;
    private ItemListener clickListener;
    private boolean selected;
    private int order;
    private Object object;

    public AppIconItem(Drawable d, IconProvider iprovider) {
        super(d, iprovider);
        // The int field already defaults to 0, so this call leaves the initial state unchanged
        // while routing it through setState.
        setState(AppIconItem.STATE_IDLE);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public ItemListener getClickListener() {
        return this.clickListener;
    }

    /**
     * Stores the listener that getClickListener returns, although the two names differ; a later
     * call replaces the earlier listener.
     */
    public void setCallback(ItemListener cb) {
        this.clickListener = cb;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public interface ItemListener {
        public void onItemUpdated(AppIconItem item);
    }
}
