/*
 * Checkable list item of type code 3 holding an icon, a title, a summary, a subtitle, a checked
 * flag and an enabled flag. Each constructor fills exactly one icon source: a Bitmap, a Drawable,
 * or a DrawableHolder passed to setIconHolder. The icon fields a constructor does not take stay
 * null. All state is plain fields with getters and setters that do no checks.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class CheckItem extends ListItem {

    private boolean checked;

    private Drawable iconDrawable;

    private Bitmap iconBitmap;

    private CharSequence title;

    private CharSequence summary;

    private CharSequence subtitle;

    /**
     * Starts true; no constructor sets it, so an item is enabled until setEnabled(false) is
     * called.
     */
    private boolean enabled = true;

    public CheckItem(Bitmap icon, CharSequence title, CharSequence summary, CharSequence subtitle, boolean checked) {
        super((short) 3);

        this.iconBitmap = icon;
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    public CheckItem(Drawable icon, CharSequence title, CharSequence summary, CharSequence subtitle, boolean checked) {
        super((short) 3);

        this.iconDrawable = icon;
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    /**
     * Both icon fields stay null here; the icon is given only through setIconHolder.
     */
    public CheckItem(DrawableHolder holder, CharSequence title, CharSequence summary, CharSequence subtitle, boolean checked) {
        super((short) 3);

        setIconHolder(holder);
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    /**
     * Setting one icon form does not clear the other, so both may be non-null together.
     */
    public void setIconDrawable(Drawable icon) {
        this.iconDrawable = icon;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap icon) {
        this.iconBitmap = icon;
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
     * Only stores the flag; nothing in this method reacts to the change.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
