/*
 * List item of type code 12 that adds a text value to BaseItem's icon, title and subtitle. Each
 * constructor routes through bindContent, which fills the inherited fields via setContent and then
 * stores the text.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class TextItem extends BaseItem {
    private CharSequence text;

    public TextItem(Bitmap bitmap, CharSequence title, CharSequence subtitle, CharSequence text) {
        super((short) 12);
        bindContent(null, bitmap, title, subtitle, text);
    }

    public TextItem(Drawable drawable, CharSequence title, CharSequence subtitle, CharSequence text) {
        super((short) 12);
        bindContent(drawable, null, title, subtitle, text);
    }

    public TextItem(int iconId, CharSequence title, CharSequence subtitle, CharSequence text) {
        super((short) 12);
        // The icon id is resolved to a Drawable once here; changing the icon later needs
        // setIconDrawable.
        bindContent(PluginUiUtils.getPluginDrawable(iconId), null, title, subtitle, text);
    }
    
    public TextItem(DrawableHolder holder, CharSequence title, CharSequence subtitle, CharSequence text) {
        super((short) 12);
        setIconHolder(holder);
        // Both icon forms are passed as null, so the inherited icon fields are cleared and the
        // icon comes from the holder.
        bindContent(null, null, title, subtitle, text);
    }

    private void bindContent(Drawable drawable, Bitmap bitmap, CharSequence title, CharSequence subtitle,
            CharSequence text) {
        setContent(drawable, bitmap, title, subtitle);
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
