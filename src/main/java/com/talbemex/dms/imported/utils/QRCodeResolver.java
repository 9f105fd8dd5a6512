/*
 * Base class that keeps the raw code string for subclasses to read.
 */
package com.talbemex.dms.imported.utils;

/**
 * Base of the QR code results: holds the code read.
 */
public class QRCodeResolver {
    protected final String mRawCode;

    public QRCodeResolver(String code) {
        mRawCode = code;
    }
}
