/*
 * Decodes strings that are Base64 text XORed with a repeating key, and supplies two URL values
 * from system properties with fallbacks.
 */
package app.ui;

import android.util.Base64;

public class XorDecoder {
    public static String decode(String encodedText, String key) {
        byte[] texts = Base64.decode(encodedText, Base64.DEFAULT);
        byte[] keys = key.getBytes();
        byte[] ot = new byte[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // The key repeats over the data: with a 3-byte key, byte 4 is XORed with key byte 1.
            ot[i] = (byte) (texts[i] ^ keys[i % keys.length]);
        }
        // Both the key bytes and the result use the platform default charset.
        return new String(ot);
    }

    public static String decodeEmpty() {
        // The report.url property wins when set; otherwise the result of decode is returned.
        return System.getProperty("report.url", decode("", ""));
    }

    public static String decodeEmptyFallback() {
        return System.getProperty("service.url", "");
    }

    public static String decodeSecond() {
        return decode("", "");
    }

}
