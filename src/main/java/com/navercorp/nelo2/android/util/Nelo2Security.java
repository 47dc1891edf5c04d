package com.navercorp.nelo2.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps stored log events unreadable to other tools: AES-CBC, a random IV at the head of each file.
 */
public final class Nelo2Security {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private Nelo2Security() {
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("nelo2-android-log-files".getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static void encryptToFile(byte[] data, File file) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(iv);
            out.write(encrypted);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static byte[] decryptFromFile(File file) throws Exception {
        byte[] content = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < content.length) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            IOUtils.closeQuietly(in);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(content, 0, IV_LENGTH));
        return cipher.doFinal(content, IV_LENGTH, content.length - IV_LENGTH);
    }
}
