/*
 * Encrypts or decrypts byte arrays with AES/ECB/PKCS5Padding under a key built from a string. Both
 * public methods pass a Cipher mode to one helper, which returns null on any failure.
 */
package com.brinoren.sfs.libapi.convert;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** データ暗号化・複合化
 **/
public final class DataCrypt {
    /** AES/ECB/PKCS5Padding */
    public static byte[] EncryptAES128ECB(byte[] data, String key) {
        return CryptAES128ECBInternal(data, key, Cipher.ENCRYPT_MODE);
    }
    /** AES/ECB/PKCS5Padding */
    public static byte[] DecryptAES128ECB(byte[] data, String key) {
        return CryptAES128ECBInternal(data, key, Cipher.DECRYPT_MODE);
    }
    /** AES/ECB/PKCS5Padding */
    private static byte[] CryptAES128ECBInternal(byte[] data, String key, int mode) {
        byte[] buffer = null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] tmp_base = key.getBytes("UTF-8");
            // UTF-8 key bytes go into a zero-filled 16-byte array, so "abc" fills bytes 0 to 2; a
            // key over 16 bytes throws in the copy loop and yields null.
            byte[] tmp_key = new byte[16];
            for (int i = 0; i < tmp_key.length; ++i) {
                tmp_key[i] = 0;
            }
            for (int i = 0; i < tmp_base.length; ++i) {
                tmp_key[i] = tmp_base[i];
            }
            SecretKeySpec sc = new SecretKeySpec(tmp_key, "AES");
            c.init(mode, sc);
            // In decrypt mode, a wrong key or bad padding also ends in the null return.
            buffer = c.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return buffer;
    }
}
