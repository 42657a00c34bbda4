/*
 * Serializes two strings and two ints under tags 0 to 3, and ItemListRecord nests one of these at
 * its tag 1.
 */
package com.tencent.feedback.proguard;

public final class NamedCountRecord extends TaggedStruct {

    public String token = "";

    public String label = "";

    public int retryCount = 0;

    public int timeoutSec = 0;

    @Override
    public final void writeTo(DataWriter writer) {
        writer.writeString(this.token, 0);
        writer.writeString(this.label, 1);
        writer.writeInt(this.retryCount, 2);
        writer.writeInt(this.timeoutSec, 3);
    }

    @Override
    public final void readFrom(DataReader reader) {
        // Every tag is read with true as the last argument, while the optional strings in
        // NamedStrings and TimedRecord use false.
        this.token = reader.readString(0, true);
        this.label = reader.readString(1, true);
        this.retryCount = reader.readInt(this.retryCount, 2, true);
        this.timeoutSec = reader.readInt(this.timeoutSec, 3, true);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {
    }
}
