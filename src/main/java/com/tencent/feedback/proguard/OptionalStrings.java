/*
 * Serializes five strings under tags 0 to 4. Any field may be null, and a null field has no tag in
 * the output.
 */
package com.tencent.feedback.proguard;

public final class OptionalStrings extends TaggedStruct {

    public String token = "";
    public String label = "";
    public String extra = "";
    public String detail = "";
    public String tagLabel = "";

    @Override
    public final void writeTo(DataWriter writer) {
        // Each field is written only when it is non-null, so a record whose fields are all null
        // writes nothing.
        if (this.token != null) {
            writer.writeString(this.token, 0);
        }

        if (this.label != null) {
            writer.writeString(this.label, 1);
        }

        if (this.extra != null) {
            writer.writeString(this.extra, 2);
        }

        if (this.detail != null) {
            writer.writeString(this.detail, 3);
        }

        if (this.tagLabel != null) {
            writer.writeString(this.tagLabel, 4);
        }
    }

    @Override
    public final void readFrom(DataReader reader) {
        // All five reads pass false as the last argument, in line with writeTo leaving null fields
        // out.
        this.token = reader.readString(0, false);
        this.label = reader.readString(1, false);
        this.extra = reader.readString(2, false);
        this.detail = reader.readString(3, false);
        this.tagLabel = reader.readString(4, false);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {
    }
}
