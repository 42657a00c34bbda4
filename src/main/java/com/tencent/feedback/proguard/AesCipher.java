/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a text key that
 * setKey normalizes to 16 characters. The key string's bytes serve as both the AES key and the CBC
 * initialization vector, so a given key and input always yield the same ciphertext. Until setKey
 * gets a non-null value, encrypt and decrypt return null.
 */
package com.tencent.feedback.proguard;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher implements SymmetricCipher
{
    private String        mKey = null;
    @Override
    public byte[] encrypt(byte[] input) throws Exception
    {
        if (mKey == null || input == null) { return null; }
        
        StringBuffer test = new StringBuffer();
        
        for (byte b: input)
        {
            test.append(b + " ");
        }
        
        // getBytes uses the platform default charset, and the key and IV each need exactly 16
        // bytes, so the 16 characters must encode to one byte each or init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(mKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(mKey.getBytes()));
        
        byte[] result = cipher.doFinal(input);
        
        StringBuffer test1 = new StringBuffer();
        
        for (byte b: result)
        {
            test1.append(b + " ");
        }
        
        return  result;
    }
    
    @Override
    public byte[] decrypt(byte[] input) throws Exception, NoSuchAlgorithmException
    {
        if (mKey == null || input == null) { return null; }
        
        StringBuffer test = new StringBuffer();
        
        for (byte b: input)
        {
            test.append(b + " ");
        }
        
        SecretKeySpec skeySpec = new SecretKeySpec(mKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(mKey.getBytes()));
        
        // Throws if the input length is not a multiple of 16 or its padding does not check out
        // under this key.
        byte[] result = cipher.doFinal(input);
        
        StringBuffer test1 = new StringBuffer();
        
        for (byte b: result)
        {
            test1.append(b + " ");
        }
        
        return  result;
    }
    
    @Override
    public void setKey(String v)
    {
        // A null key is ignored and any earlier key stays in effect.
        if (v == null) { return; }
        
        // Pad the key with '0' to 16 characters, then cut it to 16.
        String temp = v;
        // For example, "abc" gains thirteen '0' characters, while a 20-character key keeps only
        // its first 16 characters.
        for (int i = v.length(); i < 16; i++)
        {
            temp = temp + "0";
        }
        
        mKey = temp.substring(0, 16);
    }
}
