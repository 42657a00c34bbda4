/*
 * Compresses a byte array into a zip archive with a single entry named "zip", and restores it by
 * reading the archive's entries back, all in memory.
 */
package com.tencent.feedback.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipCodec implements ByteCodec
{
    @Override
    public byte[] compress(byte[] input) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zout = new ZipOutputStream(bos);
        ZipEntry entry = new ZipEntry("zip");
        // Records the uncompressed length in the entry, and closeEntry checks it against the
        // number of bytes written.
        entry.setSize(input.length);
        zout.putNextEntry(entry);
        zout.write(input);
        zout.closeEntry();
        // Closing writes the archive's central directory, so the buffer is read only afterwards.
        zout.close();
        byte[] result = bos.toByteArray();
        bos.close();
        
        return result;
    }
    
    @Override
    public byte[] decompress(byte[] input) throws Exception
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(input);
        ZipInputStream zin = new ZipInputStream(bis);
        
        // Stays null if the input holds no entries.
        byte[] result = null;
        // Only the content of the last entry is returned.
        while (zin.getNextEntry() != null)
        {
            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // zin.read returns -1 at the end of the current entry, not at the end of the whole
            // archive.
            while ((num = zin.read(buf, 0, buf.length)) != -1)
            {
                out.write(buf, 0, num);
            }
            
            result = out.toByteArray();
            
            out.flush();
            out.close();
        }
        
        zin.close();
        bis.close();
        
        return result;
    }
}
