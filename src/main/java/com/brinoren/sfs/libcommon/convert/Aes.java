/*
 * Encrypts bytes with AES in ECB mode under a fixed key built from a constant string. encryptECB
 * zero-pads the input to whole 16-byte blocks and builds its key with getSecretKey on each call.
 */
package com.brinoren.sfs.libcommon.convert;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES暗号化クラス
 */
public class Aes
{
	private static final String SECRET_KEY = "PLACEHOLDER";

	public static byte[] encryptECB(byte[] src) throws Exception
	{
		int pBlockSize = 16;
		// Rounds the length up to a multiple of 16 because NoPadding rejects partial blocks; for
		// example, 20 bytes gives (1 + 1) * 16 = 32.
		byte[] buff = new byte[(src.length / pBlockSize + (src.length % pBlockSize == 0 ? 0 : 1)) * pBlockSize];
		int i = 0;
		for ( i = 0; i < buff.length; i++ )
		{
			buff[i] = 0x00;
		}

		for ( i = 0; i < src.length; i++ )
		{
			buff[i] = src[i];
		}

		SecretKey secretKey = getSecretKey();
		Cipher cipher = Cipher.getInstance(secretKey.getAlgorithm() + "/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);

		return cipher.doFinal(buff);
	}

	private static SecretKey getSecretKey() throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException
	{
		byte[] keybuf = SECRET_KEY.getBytes();
		byte[] key = new byte[16];
		int i = 0;
		for ( i = 0; i < key.length; i++ )
		{
			key[i] = 0x00;
		}
		for ( i = 0; i < keybuf.length; i++ )
		{
			key[i] = keybuf[i];
		}

		return new SecretKeySpec(key, "AES");
	}
}
