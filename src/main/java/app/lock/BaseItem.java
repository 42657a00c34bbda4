/*
 * Base for list items that keep an icon (as a Drawable, a Bitmap, or both), a title, a subtitle, a
 * sort order and icon and text position bytes on top of ListItem. Subclasses pass their type code
 * to the protected constructor and fill the four content fields in one step through setContent.
 * Each field also has its own getter and setter that read or write it directly.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class BaseItem extends ListItem {
    public static final byte SIZE_SMALL = 0;
    public static final byte SIZE_MEDIUM = 1;
    public static final byte SIZE_LARGE = 2;
    public static final byte STATE_DEFAULT = 0;
    public static final byte STATE_ACTIVE = 1;
    public static final byte STATE_DISABLED = 2;

    /**
     * Starts at 1, as does textPosition below; setIconPosition and setTextPosition store any byte
     * with no range check.
     */
    private byte iconPosition = 1;

    private byte textPosition = 1;

    private CharSequence subtitle;

    private CharSequence title;

    private Drawable iconDrawable;

    private Bitmap iconBitmap;
    
    /**
     * Starts at 0 and changes only through setSortOrder.
     */
    private int sortOrder;

    protected BaseItem(short type) {
        super(type);
    }

    /**
     * Overwrites all four content fields at once, so passing null for an unused icon form clears
     * any value set earlier.
     */
    protected void setContent(Drawable drawable, Bitmap bitmap, CharSequence title, CharSequence subtitle) {
        this.iconDrawable = drawable;
        this.iconBitmap = bitmap;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap newIcon) {
        this.iconBitmap = newIcon;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable newIcon) {
        this.iconDrawable = newIcon;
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

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public byte getIconPosition() {
        return iconPosition;
    }

    public void setIconPosition(byte position) {
        this.iconPosition = position;
    }

    public byte getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(byte position) {
        this.textPosition = position;
    }
}
