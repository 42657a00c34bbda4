/*
 * List item with an icon, a title, a subtitle and an expanded flag that decides the type it
 * reports. Constructors pass type code 4 and fill one icon source. getType then returns 29 while
 * expanded and 4 otherwise, and setExpanded also updates ListItem's state.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.bridera.appbooster.uilib.components.item.ItemStyle;

public class CollapsibleItem extends ListItem {
    /**
     * Starts false, so a new item reports type 4 until setExpanded(true) is called.
     */
    private boolean expanded = false;
    private CharSequence subtitle;
    private CharSequence title;
    private Drawable iconDrawable;
    private Bitmap iconBitmap;

    public CollapsibleItem(Bitmap icon, CharSequence title, CharSequence subtitle) {
        super((short) 4);

        bindContent(null, icon, title, subtitle);
    }

    public CollapsibleItem(Drawable icon, CharSequence title, CharSequence subtitle) {
        super((short) 4);

        bindContent(icon, null, title, subtitle);
    }
    
    public CollapsibleItem(DrawableHolder holder, CharSequence title, CharSequence subtitle) {
        super((short) 4);

        setIconHolder(holder);
        bindContent(null, null, title, subtitle);
    }

    @Override
    public short getType() {
        // The constructors also pass 4, so only the expanded flag changes the result: false gives
        // 4, true gives 29.
        return expanded ? (short) 29 : (short) 4;
    }

    private void bindContent(Drawable icon, Bitmap iconBmp, CharSequence title, CharSequence subtitle) {
        this.iconDrawable = icon;
        this.iconBitmap = iconBmp;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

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

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
        // Expanding sets the state from ItemStyle's getHeightAt60 value, and collapsing calls
        // resetState. The state is written on every call, even when the flag does not change.
        if (expanded) {
            setState(ItemStyle.getInstance().getHeightAt60());
        } else {
            resetState();
        }
    }
}
