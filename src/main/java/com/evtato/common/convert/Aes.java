/*
 * Encrypts byte arrays with AES in ECB mode, using a key built from a class constant. encryptECB
 * pads the input with zeros to whole 16-byte blocks, gets the key from getSecretKey, and runs a
 * NoPadding cipher over the padded buffer.
 */
package com.evtato.common.convert;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Aes {
	private static final String SECRET_KEY = "KEY_PLACEHOLDER";

	public static byte[] encryptECB(byte[] data) throws Exception {
		// Rounds up to whole 16-byte blocks. For example, 20 bytes give 1 + 1 = 2 blocks, so the
		// buffer is 32 bytes and its last 12 bytes stay zero.
		int sizeBlock = (data.length / 16) + ((data.length % 16 == 0) ? 0 : 1);
		byte[] buff = new byte[sizeBlock * 16];

		for (int i = 0; i < buff.length; i++) {
			buff[i] = 0;
		}
		for (int i = 0; i < data.length; i++) {
			buff[i] = data[i];
		}

		SecretKey key = Aes.getSecretKey();

		Cipher c = Cipher.getInstance(key.getAlgorithm() + "/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, key);
		return c.doFinal(buff);
	}

	private static SecretKey getSecretKey() throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
		// Uses the platform default charset. The result must be at most 16 bytes or the copy below
		// overruns; shorter keys are zero-filled to a 128-bit AES key.
		byte[] raw = Aes.SECRET_KEY.getBytes();
		byte[] buff = new byte[16];

		for (int i = 0; i < buff.length; i++) {
			buff[i] = 0;
		}
		for (int i = 0; i < raw.length; i++) {
			buff[i] = raw[i];
		}

		return new SecretKeySpec(buff, "AES");
	}
}
