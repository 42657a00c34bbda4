/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, using the key string
 * exactly as setKey stored it. The key's UTF-8 bytes feed both the DES key spec and the
 * initialization vector, so a given key and input always produce the same ciphertext. Both methods
 * return null until a non-null key is set.
 */
package com.tencent.feedback.proguard;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher implements SymmetricCipher
{   
    private String        mKey = null;
    /**
     * PKCS5 padding rounds the output up to the next multiple of 8 and adds a full block when the
     * input is already aligned: 10 bytes give 16, and 16 give 24.
     */
    @Override
    public byte[] encrypt(byte[] input) throws Exception
    {
        // DESKeySpec needs at least 8 key bytes, and the IV must be exactly 8 bytes, so only a key
        // of exactly 8 UTF-8 bytes gets through init.
        if (mKey == null || input == null) { return null; }
        // 返回一个实现指定转换的 Cipher 对象。
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // 从原始密钥数据创建 DESKeySpec 对象 
        DESKeySpec desKeySpec = new DESKeySpec(mKey.getBytes("UTF-8"));
        // 返回转换指定algorithm的 SecretKeyFactory 对象。
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 根据提供的密钥规范（密钥材料）生成 SecretKey 对象。
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // 初始化此 cipher！！！！！ 向量，使用此向量来初始化CBC模式的密码。 
        
        IvParameterSpec iv = new IvParameterSpec(mKey.getBytes("UTF-8"));
        // 用密钥和一组算法参数初始化此 cipher。 
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        
        // 正式执行加密操作
        return cipher.doFinal(input);
    }
    
    @Override
    public byte[] decrypt(byte[] input) throws Exception, NoSuchAlgorithmException
    {
        // Input must be a multiple of 8 bytes encrypted under the same key, or doFinal throws.
        if (mKey == null || input == null) { return null; }
        
        // 返回一个实现指定转换的 Cipher 对象。
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // 从原始密钥数据创建 DESKeySpec 对象
        DESKeySpec desKeySpec = new DESKeySpec(mKey.getBytes("UTF-8"));
        // 返回转换指定algorithm的 SecretKeyFactory 对象。
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 根据提供的密钥规范（密钥材料）生成 SecretKey 对象。
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        
        // 初始化此 cipher！！！！！ 向量，使用此向量来初始化CBC模式的密码。 
        
        IvParameterSpec iv = new IvParameterSpec(mKey.getBytes("UTF-8"));
        
        // 用密钥和一组算法参数初始化此 cipher。
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        
        // 正式执行解密操作
        return cipher.doFinal(input);
    }
    
    @Override
    public void setKey(String v)
    {
        // Unlike AesCipher, the key is neither padded nor trimmed, and a null key leaves the
        // current one in place.
        if (v != null)
        {
            mKey = v;
        }
    }
}
