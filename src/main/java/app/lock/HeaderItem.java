/*
 * List item of type code 32 holding a title; its constructor also sets ListItem's state to 1.
 */
package app.lock;

public class HeaderItem extends ListItem {
    private CharSequence title;

    public HeaderItem(CharSequence title) {
        super((short) 32);
        this.title = title;
        super.setState(1);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
