/*
 * Builds the CPM path string for a barcode read and hands it to CpmBase. The symbology picks the
 * protocol name, and the decoded code ends the path.
 */
package com.talbemex.dms.imported.barcodereader;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.readers.BaseReader;

/**
 * The CPM path of a barcode read: Barcode.PROTOCOL.Code.v1.code, the protocol named after the
 * barcode's symbology.
 */
public class PayloadBarcode extends CpmBase {
    public PayloadBarcode(QRBarResult result) {
        // Example: an EAN13 read with code 12345 gives "Barcode.EAN13.Code.v1.12345".
        super("Barcode." + protocolOf(result.getBarcodeSymbology()) + ".Code.v1." + result.getCode());
    }

    private static String protocolOf(BaseReader.Symbology symbology) {
        if (symbology == BaseReader.ImageSymbology.Image_1D_UPCA) return "UPCA";
        if (symbology == BaseReader.ImageSymbology.Image_1D_UPCE) return "UPCE";
        if (symbology == BaseReader.ImageSymbology.Image_1D_EAN8) return "EAN8";
        if (symbology == BaseReader.ImageSymbology.Image_1D_EAN13) return "EAN13";
        if (symbology == BaseReader.ImageSymbology.Image_1D_Code39) return "CODE39";
        if (symbology == BaseReader.ImageSymbology.Image_1D_Code128) return "CODE128";
        if (symbology == BaseReader.ImageSymbology.Image_1D_DataBar) return "DATABAR";
        if (symbology == BaseReader.ImageSymbology.Image_1D_DataBar_Expanded) return "DATABAREXP";
        if (symbology == BaseReader.ImageSymbology.Image_QRCode) return "QRCODE";
        // Any symbology not listed, Image_Talbemex included, maps to "UNKNOWN".
        return "UNKNOWN";
    }
}
