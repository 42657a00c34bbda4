/*
 * Serializes a list of IdLabelRecord items, a nested NamedCountRecord, two ints, a string and two
 * flags under tags 0 to 6. readFrom decodes the nested values by handing the reader prototype
 * objects. These are built on first use and kept in static fields that every instance shares.
 */
package com.tencent.feedback.proguard;

import java.util.ArrayList;

public final class ItemListRecord extends TaggedStruct {

    private static ArrayList<IdLabelRecord> itemTemplates;
    public ArrayList<IdLabelRecord> items = null;

    private static NamedCountRecord defaultInfo;
    public NamedCountRecord info = null;

    public int retryCount = 0;

    public int timeoutSec = 0;

    public String tagLabel = "";

    public boolean enabledFlag = true;

    public boolean visibleFlag = true;

    @Override
    public final void writeTo(DataWriter writer) {
        // Tag numbers here must match those in readFrom, so a new field needs the same new tag on
        // both sides.
        writer.writeList(this.items, 0);
        writer.writeStruct(this.info, 1);
        writer.writeInt(this.retryCount, 2);
        writer.writeInt(this.timeoutSec, 3);
        writer.writeString(this.tagLabel, 4);
        writer.writeBoolean(this.enabledFlag, 5);
        writer.writeBoolean(this.visibleFlag, 6);
    }

    @Override
    public final void readFrom(DataReader reader) {
        // Template instances tell the reader which element types to decode.
        if (itemTemplates == null) {
            itemTemplates = new ArrayList<IdLabelRecord>();

            IdLabelRecord t0 = new IdLabelRecord();
            itemTemplates.add(t0);
        }

        // The raw cast accepts whatever list readList builds from the one-element template.
        this.items = (ArrayList) reader.readList(itemTemplates, 0, true);
        if (defaultInfo == null) {
            defaultInfo = new NamedCountRecord();
        }

        this.info = (NamedCountRecord) reader.readStruct(defaultInfo, 1, true);
        this.retryCount = reader.readInt(this.retryCount, 2, true);
        this.timeoutSec = reader.readInt(this.timeoutSec, 3, true);
        this.tagLabel = reader.readString(4, true);
        this.enabledFlag = reader.readBoolean(5, false);
        this.visibleFlag = reader.readBoolean(6, false);
    }

    @Override
    public final void display(StringBuilder sb, int indent) {
    }
}
