/*
 * Serializes three strings under tags 0, 1 and 2.
 */
package com.tencent.feedback.proguard;

public final class NamedStrings extends TaggedStruct {

    public String token = "";
    public String label = "";
    public String extra = "";

    @Override
    public final void writeTo(DataWriter writer) {
        writer.writeString(this.token, 0);
        writer.writeString(this.label, 1);
        // Only extra is null-checked: when it is null, tag 2 is left out, and readFrom reads that
        // tag with false as the last argument.
        if (this.extra != null) {
            writer.writeString(this.extra, 2);
        }
    }

    @Override
    public final void readFrom(DataReader reader) {
        this.token = reader.readString(0, true);
        this.label = reader.readString(1, true);
        this.extra = reader.readString(2, false);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {
    }
}
