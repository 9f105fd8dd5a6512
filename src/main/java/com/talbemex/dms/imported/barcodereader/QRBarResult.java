/*
 * Represents one decoded barcode: its text, the symbology matched from a native type mask, and the
 * name of the decoder that read it. parseJson builds it from the native reader's JSON and
 * hex-decodes the "code" value before storing it.
 */
package com.talbemex.dms.imported.barcodereader;

import com.talbemex.dms.readers.BaseReader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QRBarResult {
    private BaseReader.Symbology symbology;
    private String reader;
    private String code;

    public QRBarResult(int symbology, String hexcoded) {
        code = hexcoded;
        this.symbology = findSymbology(symbology);
    }

    public QRBarResult(int symbology, String hexcoded, String reader) {
        code = hexcoded;
        this.symbology = findSymbology(symbology);
        this.reader = reader;
    }

    public BaseReader.Symbology getBarcodeSymbology() { return symbology; }
    public String getReader() { return reader; }

    // Decodes a hex string into its UTF-8 text
    private static String decodeHex(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        // Each pair of hex digits becomes one byte, high digit first; for example, "4142" yields
        // bytes 0x41 and 0x42, which UTF-8 reads as "AB".
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }

        String string = "";

        try {
            string = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return string;
    }
    public String getCode() { return code; }

    /**
     * Takes the first ImageSymbology, in enum declaration order, whose withinMask accepts the
     * mask, so a mask covering several symbologies resolves to the earliest one; with no match the
     * result is Undefined.
     */
    private static BaseReader.Symbology findSymbology(int mask) {
        BaseReader.Symbology matchingSymbology = BaseReader.UndefinedSymbology.Undefined;
        for (BaseReader.Symbology symbology : BaseReader.ImageSymbology.values()) {
            if (symbology.withinMask(mask)) {
                matchingSymbology = symbology;
                break;
            }
        }

        return matchingSymbology;
    }

    /**
     * Returns null when "code", "decoder" or "type" is missing; the decoder name becomes the
     * reader value, and the stored code is already decoded text.
     */
    public static QRBarResult parseJson(JSONObject object) {
        QRBarResult qrBarCode = null;
        try {
            String code = decodeHex(object.getString("code"));
            String decoder = object.getString("decoder");
            int mask = object.getInt("type");
            qrBarCode = new QRBarResult(mask, code, decoder);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return qrBarCode;
    }
}
