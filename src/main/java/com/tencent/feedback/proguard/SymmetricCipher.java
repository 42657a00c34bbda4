/*
 * Contract for a keyed cipher: set a text key, then encrypt or decrypt byte arrays.
 */
package com.tencent.feedback.proguard;

import java.security.NoSuchAlgorithmException;

public interface SymmetricCipher
{
    public byte[] encrypt(byte[] input) throws Exception;
    public void setKey(String k);
    public byte[] decrypt(byte[] input) throws Exception, NoSuchAlgorithmException;
}
