/*
 * Reverses the back office's body encoding: it Base64-decodes the text, XORs each byte with the
 * repeating ASCII key, and reads the result as UTF-8.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the back office's encoded bodies: Base64 of the UTF-8 text XORed byte by byte with the
 * key, repeated.
 */
public class XorDecoder {

    public static final String KEY = "zalsanor";

    public static String decode(String body) {
        byte[] bytes = Base64.decode(body, Base64.DEFAULT);
        byte[] key = KEY.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < bytes.length; i++) {
            // The modulo wraps the key, so with an 8-byte key, byte 9 of the body is XORed with
            // key byte 9 % 8 = 1.
            bytes[i] ^= key[i % key.length];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
