/*
 * Wraps a scanned code string for QRCodeResolver and reports whether it holds characters that take
 * more than one UTF-8 byte.
 */
package com.talbemex.dms.imported.barcodereader;

import com.talbemex.dms.imported.utils.QRCodeResolver;

import java.io.UnsupportedEncodingException;

public class QRCodeResult extends QRCodeResolver {
    protected String mCode;

    public QRCodeResult(String code) {
        super(code);

        mCode = code;
    }

    /**
     * Stops at the first char whose UTF-8 encoding is not one byte (for example, "é" takes two);
     * if UTF-8 is unavailable it stops and returns false.
     */
    public boolean containsMultiByte() {
        boolean multiByteFound = false;

        char chars[] = mCode.toCharArray();

        for (char c : chars) {
            try {
                int byteCount = Character.toString(c).getBytes("UTF-8").length;
                multiByteFound = byteCount != 1;
                if (multiByteFound)
                    break;
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                break;
            }
        }

        return multiByteFound;
    }

    public String getCode() {
        return mCode;
    }
}
