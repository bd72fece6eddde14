/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode, using a key built from a class
 * constant repeated three times. encryptECB pads with zeros to 8-byte blocks before a NoPadding
 * cipher, so decryptECB returns that padded length and the caller must strip any trailing zeros.
 */
package com.evtato.common.convert;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TrippleDes {
	private static final String SECRET_KEY = "KEY_PLACEHOLDER";

	public static byte[] encryptECB(byte[] data) throws Exception {
		// Same round-up with 8-byte blocks: 13 bytes give 1 + 1 = 2 blocks, so the buffer is 16
		// bytes.
		int sizeBlock = (data.length / 8) + ((data.length % 8 == 0) ? 0 : 1);
		byte[] buff = new byte[sizeBlock * 8];

		for (int i = 0; i < buff.length; i++) {
			buff[i] = 0;
		}
		for (int i = 0; i < data.length; i++) {
			buff[i] = data[i];
		}

		SecretKey key = TrippleDes.getSecretKey();

		Cipher c = Cipher.getInstance(key.getAlgorithm() + "/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, key);
		return c.doFinal(buff);
	}

	public static byte[] decryptECB(byte[] data) throws Exception {
		SecretKey key = TrippleDes.getSecretKey();

		Cipher c = Cipher.getInstance(key.getAlgorithm() + "/ECB/NoPadding");
		c.init(Cipher.DECRYPT_MODE, key);
		// No padding is removed, and the input length must be a multiple of 8 or doFinal throws.
		return c.doFinal(data);
	}

	private static SecretKey getSecretKey() throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
		// DESedeKeySpec reads only the first 24 bytes, so the tripled string must encode to at
		// least 24 bytes.
		byte[] raw = (TrippleDes.SECRET_KEY + TrippleDes.SECRET_KEY + TrippleDes.SECRET_KEY).getBytes();
		String algorithm = "DESEde";
		return SecretKeyFactory.getInstance(algorithm).generateSecret(new DESedeKeySpec(raw));
	}
}
