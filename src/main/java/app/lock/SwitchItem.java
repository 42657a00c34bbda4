/*
 * Switch list item of type code 22 with an icon, a title, a summary, a subtitle, a checked flag
 * and a visibility flag. Each constructor fills one icon source (a Bitmap, a Drawable, or a
 * DrawableHolder given to setIconHolder) plus the text and checked values. Visibility changes only
 * through setVisible. Getters and setters read and write the fields directly.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class SwitchItem extends ListItem {

    private boolean checked;

    private Bitmap iconBitmap;

    private Drawable iconDrawable;

    /**
     * Starts true, so a new item is visible until setVisible(false) is called.
     */
    private boolean visible = true;

    private CharSequence title;

    private CharSequence summary;

    private CharSequence subtitle;

    public SwitchItem(Bitmap bitmap, CharSequence title, CharSequence summary, CharSequence subtitle, boolean checked) {
        super((short) 22);
        this.iconBitmap = bitmap;
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    public SwitchItem(Drawable drawable, CharSequence title, CharSequence summary, CharSequence subtitle, boolean checked) {
        super((short) 22);
        this.iconDrawable = drawable;
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    /**
     * Both icon fields stay null here; the icon comes only from the holder.
     */
    public SwitchItem(DrawableHolder holder, CharSequence title, CharSequence summary, CharSequence subtitle,
            boolean checked) {
        super((short) 22);
        setIconHolder(holder);
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Setting the bitmap leaves any drawable in place, so both can be non-null.
     */
    public void setIconBitmap(Bitmap bmp) {
        this.iconBitmap = bmp;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only stores the flag; changing it has no other effect in this class.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
