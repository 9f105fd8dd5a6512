/*
 * Static helpers only; the private constructor prevents instances.
 */
package com.talbemex.dms.internal;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null, "" and the "null" that org.json's optString gives for a JSON null.
     */
    public static boolean isFieldEmpty(String field) {
        // The test is case-sensitive and does not trim, so "NULL" and " " count as filled.
        return field == null || field.isEmpty() || field.equals("null");
    }
}
