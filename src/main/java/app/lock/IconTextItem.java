/*
 * List item of type code 20 with an icon, a title, a summary and a subtitle. Each constructor
 * takes one icon source: a Drawable, a Bitmap, or a DrawableHolder handed to setIconHolder. The
 * icon fields it does not take stay null, and the setters later allow both icon fields to be set
 * at once.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class IconTextItem extends ListItem {

    private Drawable iconDrawable;

    private Bitmap iconBitmap;

    private CharSequence title;

    private CharSequence summary;

    private CharSequence subtitle;

    public IconTextItem(Drawable drawable, CharSequence title, CharSequence summary, CharSequence subtitle) {
        super((short) 20);
        this.iconDrawable = drawable;
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
    }

    public IconTextItem(Bitmap bitmap, CharSequence title, CharSequence summary, CharSequence subtitle) {
        super((short) 20);
        this.iconBitmap = bitmap;
        this.title = title;
        this.summary = summary;
        this.subtitle = subtitle;
    }
    
    /**
     * Neither icon field is set here, so getIconDrawable and getIconBitmap return null until a
     * setter is called.
     */
    public IconTextItem(DrawableHolder holder, CharSequence title, CharSequence summary, CharSequence subtitle) {
        super((short) 20);
        
        setIconHolder(holder);
        this.title = title;
        this.summary = summary; 
        this.subtitle = subtitle; 
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    /**
     * Setting one icon form does not clear the other; both may be non-null together.
     */
    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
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
}
