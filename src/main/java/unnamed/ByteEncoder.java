/*
 * Forwards to Base64Codec.encode. DEFAULT_MODE gives standard Base64 with no line breaks, and mode
 * accepts any Base64 flags.
 */
package unnamed;

import android.util.Base64;

/**
 * Base64 text of bytes.
 */
public final class ByteEncoder {
    public static final int DEFAULT_MODE = Base64.NO_WRAP;

    private ByteEncoder() {
    }

    public static String encode(byte[] bytes, int mode) {
        return Base64Codec.encode(bytes, mode);
    }
}
