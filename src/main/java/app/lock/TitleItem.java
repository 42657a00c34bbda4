/*
 * List item of type code 1 holding only a title, set in the constructor and replaceable later.
 */
package app.lock;

public class TitleItem extends ListItem {
    private CharSequence title;

    public TitleItem(CharSequence title) {
        super((short) 1);
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
