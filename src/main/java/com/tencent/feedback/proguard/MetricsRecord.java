/*
 * Serializes two float scores and three long times under tags 0 to 4 and reads them back in the
 * same tag order. Each read passes the field's current value as its first argument.
 */
package com.tencent.feedback.proguard;

public final class MetricsRecord extends TaggedStruct {

    public float scoreA = 0.0F;
    public float scoreB = 0.0F;
    public long timeA = 0L;
    public long timeB = 0L;
    public long timeC = 0L;

    /**
     * Every field is primitive, so all five tags are always written.
     */
    @Override
    public final void writeTo(DataWriter writer) {
        writer.writeFloat(this.scoreA, 0);
        writer.writeFloat(this.scoreB, 1);
        writer.writeLong(this.timeA, 2);
        writer.writeLong(this.timeB, 3);
        writer.writeLong(this.timeC, 4);
    }

    @Override
    public final void readFrom(DataReader reader) {
        this.scoreA = reader.readFloat(this.scoreA, 0, true);
        this.scoreB = reader.readFloat(this.scoreB, 1, true);
        this.timeA = reader.readLong(this.timeA, 2, true);
        this.timeB = reader.readLong(this.timeB, 3, true);
        this.timeC = reader.readLong(this.timeC, 4, true);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {

    }
}
