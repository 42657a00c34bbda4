/*
 * Maps a numeric type to a codec: 1 gives ZipCodec, 2 gives GzipCodec, and any other value gives
 * null.
 */
package com.tencent.feedback.proguard;

public final class CodecFactory
{
    public static ByteCodec create(int type)
    {
        ByteCodec c = null;
        if (type ==  1)
        {
            c = new ZipCodec();
        }
        else if (type ==  2)
        {
            c = new GzipCodec();
        }
        
        return c;       
    }
}
