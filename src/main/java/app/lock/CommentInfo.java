/*
 * Holds a comment record of title, comment, extra text and score, and moves it to and from a
 * tagged binary stream. readFrom and writeTo use the same tags, 0 to 3, in the same order, so an
 * object written by one can be read back by the other. equals compares all four fields, and clone
 * gives a field-by-field copy.
 */
package app.lock;

public final class CommentInfo extends JceStruct implements Cloneable {

    /**
     * A default instance has empty strings and a zero score, not nulls.
     */
    public CommentInfo() {
        this.title = "";
        this.comment = "";
        this.extra = "";
        this.score = 0;
    }

    public String title;
    public String comment;
    public String extra;
    public int score;


    public CommentInfo(String title, String comment, String extra, int score) {
        this.title = title;
        this.comment = comment;
        this.extra = extra;
        this.score = score;
    }


    public String getJceName() {
        return "QQPIM.Comment";
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // Each field is read as required (the true argument), in the same tag order that writeTo
        // uses.
        setTitle(inputStream.readString(0, true));
        setComment(inputStream.readString(1, true));
        setExtra(inputStream.readString(2, true));
        // The current score is passed where the stream takes a value of the same type, which also
        // picks the int overload of read.
        setScore(inputStream.read(this.score, 3, true));
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.writeString(this.title, 0);
        outputStream.writeString(this.comment, 1);
        outputStream.writeString(this.extra, 2);
        outputStream.writeInt(this.score, 3);
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * super.clone makes a shallow copy. The class implements Cloneable, so the catch branch is not
     * expected to run, and the strings the copy shares are immutable.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    /**
     * Compares title, comment, extra and score with JceUtil.equals. A null argument gives false.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null) {
            CommentInfo obj = (CommentInfo) object;
            if (JceUtil.equals(this.title, obj.title) && JceUtil.equals(this.comment, obj.comment) && JceUtil.equals(this.extra, obj.extra) && JceUtil.equals(this.score, obj.score)) {
                result = true;
            }
        }
        return result;
    }

    public String getComment() {
        return this.comment;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getStructName() {
        return "QQPIM.Comment";
    }

    public String getExtra() {
        return this.extra;
    }

    public int getScore() {
        return this.score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
