/*
 * List item with an icon, a title, a subtitle, and highlighted, enabled, removable and level
 * settings. Three constructors pass type code 28; the last takes the type code from the caller, so
 * the same content can report another type. Each constructor fills one icon source and the
 * highlighted flag through bindContent. The other settings keep their defaults until their setters
 * are called.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class OptionItem extends ListItem {

    private boolean highlighted;

    private Bitmap iconBitmap;

    private Drawable iconDrawable;

    /**
     * Starts true; no constructor changes it.
     */
    private boolean enabled = true;

    /**
     * Starts false, and level below starts at 0; setLevel stores any int, including negative ones.
     */
    private boolean removable;

    private int level = 0;

    private CharSequence title;

    private CharSequence subtitle;

    public OptionItem(Bitmap icon, CharSequence title, CharSequence subtitle, boolean highlighted) {
        super((short) 28);
        bindContent(null, icon, title, subtitle, highlighted);
    }

    public OptionItem(Drawable icon, CharSequence title, CharSequence subtitle, boolean highlighted) {
        super((short) 28);
        bindContent(icon, null, title, subtitle, highlighted);
    }
    
    public OptionItem(DrawableHolder holder, CharSequence title, CharSequence subtitle, boolean highlighted) {
        super((short) 28);
        setIconHolder(holder);
        bindContent(null, null, title, subtitle, highlighted);
    }
    
    /**
     * Same as the DrawableHolder constructor above except for the type; passing (short) 28 builds
     * an identical item.
     */
    public OptionItem(DrawableHolder holder, CharSequence title, CharSequence subtitle, boolean highlighted, short type) {
        super(type);
        setIconHolder(holder);
        bindContent(null, null, title, subtitle, highlighted);
    }

    /**
     * Writes all five fields, so the icon form that is not given is set to null, and a
     * holder-built item has both icon fields null.
     */
    private void bindContent(Drawable icon, Bitmap iconBmp, CharSequence title, CharSequence subtitle,
            boolean highlighted) {
        this.iconDrawable = icon;
        this.iconBitmap = iconBmp;
        this.title = title;
        this.subtitle = subtitle;
        this.highlighted = highlighted;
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

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
