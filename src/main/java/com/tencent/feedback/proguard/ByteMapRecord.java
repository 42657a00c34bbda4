/*
 * Serializes a record of two flags, two ints and an optional map of string keys to byte arrays
 * through the tagged writer and reader, with tags 0 to 4 matching between writeTo and readFrom.
 */
package com.tencent.feedback.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ByteMapRecord extends TaggedStruct {

    public boolean requiredFlag = true;

    /**
     * Created on the first readFrom call and then shared by every instance.
     */
    private static Map<String, byte[]> byteMapTemplate;
    private Map<String, byte[]> attachments = null;

    public boolean pinnedFlag = true;

    public int retryCount = 0;

    public int timeoutSec = 0;

    @Override
    public final void writeTo(DataWriter writer) {
        writer.writeBoolean(this.requiredFlag, 0);
        // A null map is left out, so tag 1 does not appear in the output.
        if (this.attachments != null) {
            writer.writeMap(this.attachments, 1);
        }

        writer.writeBoolean(this.pinnedFlag, 2);
        writer.writeInt(this.retryCount, 3);
        writer.writeInt(this.timeoutSec, 4);
    }

    @Override
    public final void readFrom(DataReader reader) {
        this.requiredFlag = reader.readBoolean(0, true);
        // Template entry tells the reader the key and value types to decode.
        if (byteMapTemplate == null) {
            byteMapTemplate = new HashMap<String, byte[]>();
            byte[] t0 = new byte[] {0};
            byteMapTemplate.put("", t0);
        }

        this.attachments = (Map) reader.readMap(byteMapTemplate, 1, false);
        this.pinnedFlag = reader.readBoolean(2, false);
        this.retryCount = reader.readInt(this.retryCount, 3, false);
        this.timeoutSec = reader.readInt(this.timeoutSec, 4, false);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {
    }
}
