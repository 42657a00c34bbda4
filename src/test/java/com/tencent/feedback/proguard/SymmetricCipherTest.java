package com.tencent.feedback.proguard;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The feedback ciphers: decrypt gives back what encrypt made of plain text. */
public class SymmetricCipherTest {

    @Test
    public void decryptUndoesEncrypt() throws Exception {
        byte[] plain = "feedback text".getBytes("UTF-8");
        for (SymmetricCipher cipher : new SymmetricCipher[] { new AesCipher(), new DesCipher() }) {
            cipher.setKey("k3y4t3st");

            assertArrayEquals(plain, cipher.decrypt(cipher.encrypt(plain)));
        }
    }
}
