package app.lock;

import android.graphics.drawable.Drawable;

/**
 * A check row for an app or apk with one more text line (the version line), shown by
 * ExtendDLCheckItemView under the title.
 */
public class AppCheckItem extends CheckItem {

    private CharSequence titleText;

    public AppCheckItem(Drawable icon, CharSequence title, CharSequence summary, CharSequence titleText,
                        CharSequence subtitle, boolean checked) {
        super(icon, title, summary, subtitle, checked);
        this.titleText = titleText;
    }

    public CharSequence getTitleText() {
        return titleText;
    }

    public void setVersionText(CharSequence titleText) {
        this.titleText = titleText;
    }
}
