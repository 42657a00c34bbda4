/*
 * Toggle list item of type code 2 with an icon, a title, a subtitle, a checked flag and two
 * behaviour flags. Each constructor fills one icon source plus the texts and checked value through
 * bindContent. Visibility and auto-toggle keep their defaults until their setters run. All
 * accessors read or write fields directly, with no side effects.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ToggleItem extends ListItem {
    private boolean checked;

    private Bitmap iconBitmap;

    private Drawable iconDrawable;

    private CharSequence subtitle;

    private CharSequence title;
    
    /**
     * Starts true, so a new item is visible until setVisible(false) is called.
     */
    private boolean visible = true;
    
    /**
     * Starts true. This class only stores the flag, and nothing here toggles checked on a click.
     */
    private boolean autoToggleOnClick = true;

    public ToggleItem(Bitmap bitmap, CharSequence title, CharSequence subtitle, boolean checked) {
        super((short) 2);
        bindContent(null, bitmap, title, subtitle, checked);
    }

    public ToggleItem(Drawable drawable, CharSequence title, CharSequence subtitle, boolean checked) {
        super((short) 2);
        bindContent(drawable, null, title, subtitle, checked);
    }
    
    public ToggleItem(DrawableHolder holder, CharSequence title, CharSequence subtitle, boolean checked) {
        super((short) 2);  
        setIconHolder(holder);
        bindContent(null, null, title, subtitle, checked);
    }

    /**
     * Writes both icon fields, so the form not given is null after construction.
     */
    private void bindContent(Drawable drawable, Bitmap bitmap, CharSequence title,
            CharSequence subtitle, boolean checked) {
        this.iconDrawable = drawable;
        this.iconBitmap = bitmap;
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only the stored flag; isChecked returns it as is.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
    
    public boolean isAutoToggleOnClick() {
        return autoToggleOnClick;
    }

    public void setAutoToggleOnClick(boolean autoToggleOnClick) {
        this.autoToggleOnClick = autoToggleOnClick;
    }
}
