package app.ui;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 on text. The key is the text of deriveKey (its UTF-8 bytes in a 32-byte
 * array), the IV the UTF-8 bytes of a 16-character string; cipher text is Base64 DEFAULT, whose
 * line breaks the callers strip.
 */
public class CryptoHelper {

    public enum CipherMode { ENCRYPT, DECRYPT }

    /**
     * length random lowercase hex characters (at most 32).
     */
    public static String randomString(int length) {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, length);
    }

    /**
     * The first length characters of the lowercase hex SHA-256 of text.
     */
    public static String deriveKey(String text, int length) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, Math.min(length, hex.length()));
    }

    public String process(String text, String key, CipherMode mode, String iv) throws GeneralSecurityException {
        byte[] keyBytes = new byte[32];
        byte[] ivBytes = new byte[16];
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] v = iv.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(k, 0, keyBytes, 0, Math.min(k.length, keyBytes.length));
        System.arraycopy(v, 0, ivBytes, 0, Math.min(v.length, ivBytes.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (mode == CipherMode.ENCRYPT) {
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        }
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
