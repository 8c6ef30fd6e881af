/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding under a fixed built-in key,
 * and carries the cipher bytes as Base64 text. Both directions build a fresh Cipher through
 * cipher(mode), so calls share no cipher state.
 */
package com.sylelin.tive.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the export file's key; cipher text travels as Base64.
 */
public class TiveCrypto
{
	/**
	 * Its UTF-8 byte length sets the AES key size; init rejects lengths other than 16, 24 or 32.
	 */
	private static final byte[] KEY = "TiveCameraList16".getBytes(StandardCharsets.UTF_8);

	public String encrypt(String text) throws Exception
	{
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String text) throws Exception
	{
		// A wrong key, altered text or bad padding makes doFinal throw; malformed Base64 makes
		// decode throw IllegalArgumentException.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}
