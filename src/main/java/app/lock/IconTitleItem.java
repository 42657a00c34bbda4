/*
 * List item of type code 25 holding a title and a single Drawable icon, both set in the
 * constructor and changed through plain setters.
 */
package app.lock;

import android.graphics.drawable.Drawable;

public class IconTitleItem extends ListItem {
    private CharSequence title;

    private Drawable icon;

    public IconTitleItem(CharSequence title, Drawable icon) {
        super((short) 25);
        this.title = title;
        this.icon = icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
