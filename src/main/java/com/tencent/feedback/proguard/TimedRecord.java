/*
 * Serializes a timestamp, a one-byte kind and two optional strings under tags 0 to 3.
 */
package com.tencent.feedback.proguard;

public final class TimedRecord extends TaggedStruct {

    /**
     * Fields are private and are set only through the four-argument constructor or readFrom.
     */
    private long timestamp = 0L;
    private byte kind = 0;
    private String textA = "";
    private String textB = "";

    public TimedRecord() {
    }

    public TimedRecord(long timestamp, byte kind, String textA, String textB) {
        this.timestamp = timestamp;
        this.kind = kind;
        this.textA = textA;
        this.textB = textB;
    }

    @Override
    public final void writeTo(DataWriter writer) {
        writer.writeLong(this.timestamp, 0);
        writer.writeByte(this.kind, 1);
        // A null text is left out rather than written, so tags 2 and 3 may be absent, and readFrom
        // reads them with false as the last argument.
        if (this.textA != null) {
            writer.writeString(this.textA, 2);
        }

        if (this.textB != null) {
            writer.writeString(textB, 3);
        }
    }

    @Override
    public final void readFrom(DataReader reader) {
        this.timestamp = reader.readLong(this.timestamp, 0, true);
        this.kind = reader.readByte(this.kind, 1, true);
        this.textA = reader.readString(2, false);
        this.textB = reader.readString(3, false);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {

    }
}
