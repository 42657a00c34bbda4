/*
 * Serializes an int code, a string label and a flag under tags 0, 1 and 2, and readFrom reads the
 * same tags in the same order that writeTo writes them.
 */
package com.tencent.feedback.proguard;

public final class IdLabelRecord extends TaggedStruct {

    public int code = 0;

    public String label = "";

    public boolean activeFlag = true;

    @Override
    public final void writeTo(DataWriter writer) {
        writer.writeInt(this.code, 0);
        writer.writeString(this.label, 1);
        writer.writeBoolean(this.activeFlag, 2);
    }

    @Override
    public final void readFrom(DataReader reader) {
        this.code = reader.readInt(this.code, 0, true);
        this.label = reader.readString(1, true);
        this.activeFlag = reader.readBoolean(2, false);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {
    }
}
