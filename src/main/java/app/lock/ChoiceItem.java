/*
 * List item of type code 25 with a title, a subtitle and an int choice, all read and written
 * directly.
 */
package app.lock;

public class ChoiceItem extends ListItem {
    /**
     * The three mode values are 1, 2 (1 << 1) and 3.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 1 << 1;
    public static final int MODE_NONE = 3;

    private CharSequence title;
    private CharSequence subtitle;
    /**
     * Starts at 0 until setChoice, which stores any int without checking it; getChoice returns it
     * unchanged.
     */
    private int choice;

    public ChoiceItem(CharSequence title, CharSequence subtitle) {
        super((short) 25);
        this.title = title;
        this.subtitle = subtitle;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }
    
    public int getChoice() {
        return choice;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }
}
