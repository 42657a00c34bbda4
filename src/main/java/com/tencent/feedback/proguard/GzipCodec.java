/*
 * Compresses and restores byte arrays in the gzip format, holding all data in memory.
 */
package com.tencent.feedback.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCodec implements ByteCodec
{
    @Override
    public byte[] compress(byte[] input) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gout = new GZIPOutputStream(bos);
        gout.write(input);
        // finish writes the gzip trailer, and the buffer is read only after close, so the output
        // is complete.
        gout.finish();
        gout.close();
        byte[] result = bos.toByteArray();
        bos.close();
        
        return result;        
    }
    
    @Override
    public byte[] decompress(byte[] input) throws Exception
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(input);
        // Throws if the input does not start with a gzip header.
        GZIPInputStream gi = new GZIPInputStream(bis);
        
        byte[] buf = new byte[1024];
        int num = -1;
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the data in 1024-byte chunks until read returns -1 at the end of the decompressed
        // stream.
        while ((num = gi.read(buf, 0, buf.length)) != -1)
        {
            out.write(buf, 0, num);
        }
        
        byte[] result = out.toByteArray();
        
        out.flush();
        out.close();
        gi.close();
        bis.close();
        return result;
    }
}
