/*
 * Encrypts and decrypts bytes with triple DES in ECB mode without padding, using a key made by
 * repeating one constant string three times. Encryption zero-pads the input to 8-byte blocks, and
 * decryption returns whole blocks as they are.
 */
package com.brinoren.sfs.libcommon.convert;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES暗号化クラス
 */
public class TrippleDes {
	private static final String SECRET_KEY = "PLACEHLD";

	public static byte[] encryptECB(byte[] src) throws Exception {
		// Rounds the length up to the 8-byte DES block; for example, 13 bytes gives (1 + 1) * 8 =
		// 16.
		byte[] buff = new byte[(src.length / 8 + (src.length % 8 == 0 ? 0 : 1)) * 8];
		int i = 0;
		for (i = 0; i < buff.length; i++) {
			buff[i] = 0x00;
		}

		for (i = 0; i < src.length; i++) {
			buff[i] = src[i];
		}

		SecretKey secretKey = getSecretKey();
		Cipher cipher = Cipher.getInstance(secretKey.getAlgorithm() + "/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);

		return cipher.doFinal(buff);
	}

	/**
	 * src must be a multiple of 8 bytes, and any zero padding added by encryptECB stays in the
	 * output.
	 */
	public static byte[] decryptECB(byte[] src) throws Exception {

		SecretKey secretKey = getSecretKey();
		Cipher cipher = Cipher.getInstance(secretKey.getAlgorithm() + "/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);

		return cipher.doFinal(src);
	}

	private static SecretKey getSecretKey() throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
		// 3DES用の鍵
		byte[] key = (SECRET_KEY + SECRET_KEY + SECRET_KEY).getBytes();
		// 鍵データからSecretKeyオブジェクトを作成
		DESedeKeySpec desKeySpec = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		return keyFactory.generateSecret(desKeySpec);
	}
}
