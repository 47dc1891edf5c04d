/*
 * Encrypts with AES/CBC/PKCS5Padding under a key that is the SHA-256 digest of a fixed string,
 * which gives 32 bytes and so AES-256. Each call makes a fresh random IV, so the same input
 * encrypts differently every time. decrypt expects the IV-then-ciphertext layout that encrypt
 * produces and splits it back apart.
 */
package com.linecorp.common.android.growthy.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC) for the values Growthy keeps on the device; the random IV leads the output. Both
 * methods give null when the data can't be processed.
 */
public final class AES256 {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final AES256 INSTANCE = new AES256();

	private AES256() {
	}

	public static AES256 getInstance() {
		return INSTANCE;
	}

	/**
	 * The key is derived again on every call rather than cached, and it is the same key for every
	 * call.
	 */
	private static SecretKeySpec key() throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("growthy-local-store".getBytes("UTF-8")), "AES");
	}

	public byte[] encrypt(byte[] data) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			// copyOf pads the IV with zeros up to the full length, and the ciphertext then fills
			// from byte 16 on. For example, 5 input bytes pad to one 16-byte block, so the output
			// is 32 bytes.
			byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (Exception e) {
			Log.d("AES256", "encrypt failed: " + e);
			return null;
		}
	}

	public byte[] decrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Input shorter than 16 bytes fails while building the IV, so decrypt returns null.
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
			return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			Log.d("AES256", "decrypt failed: " + e);
			return null;
		}
	}
}
