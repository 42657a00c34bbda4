package app.lock;

import android.graphics.drawable.Drawable;

/**
 * A check row for an app or apk with one more text line (the version line), shown by
 * ExtendDLCheckItemView under the title.
 */
public class AppCheckItem extends CheckItem {

    private CharSequence versionText;

    public AppCheckItem(Drawable icon, CharSequence title, CharSequence summary, CharSequence versionText,
                        CharSequence subtitle, boolean checked) {
        super(icon, title, summary, subtitle, checked);
        this.versionText = versionText;
    }

    public CharSequence getVersionText() {
        return versionText;
    }

    public void setVersionText(CharSequence versionText) {
        this.versionText = versionText;
    }
}
