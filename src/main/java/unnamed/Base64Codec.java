/*
 * Wraps Base64.encodeToString. URL_SAFE swaps '+' and '/' for '-' and '_' and leaves out line
 * breaks.
 */
package unnamed;

import android.util.Base64;

/**
 * Base64 text of bytes, URL-safe on request.
 */
public final class Base64Codec {
    public static final int URL_SAFE = Base64.URL_SAFE | Base64.NO_WRAP;

    private Base64Codec() {
    }

    public static String encode(byte[] bytes, int mode) {
        return Base64.encodeToString(bytes, mode);
    }
}
