/*
 * Contract for compressing a byte array and restoring it.
 */
package com.tencent.feedback.proguard;

public interface ByteCodec
{   
    public byte[] compress(byte[] input) throws Exception;
    public byte[] decompress(byte[] input) throws Exception;
}
