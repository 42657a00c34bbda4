/*
 * Reads an RSA public key from an encoded X.509 certificate and uses it for RSA/ECB/PKCS1Padding
 * decryption. Failures are printed and give null.
 */
package app.lock;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

final class RsaCrypto {
    public static RSAPublicKey parsePublicKey(byte[] certBytes) {
        try {
            // The cast is outside the catch, so a certificate holding a non-RSA key throws instead
            // of returning null.
            return (RSAPublicKey) X509Certificate.getInstance(certBytes).getPublicKey();
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] unchangedWithPrivateKey(byte[] input, RSAPrivateKey key) {
        return input;
    }

    public static byte[] decryptWithPublicKey(byte[] input, RSAPublicKey publicKey) {
        if (publicKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // Mode 2 is Cipher.DECRYPT_MODE. With a public key, this recovers data produced
                // with the matching private key.
                cipher.init(2, publicKey);
                return cipher.doFinal(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static RSAPrivateKey emptyPrivateKey(byte seed) {
        return null;
    }
}
