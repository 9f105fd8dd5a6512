package com.talbemex.dms.imported;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Parsed view of a CPM path of the form grid.protocol.type.version.value; every field stays ""
 * when the path is null or empty.
 */
public class CpmBase
{
    protected String mProtocol = "";
    protected String mGrid = "";
    protected String mTypeString = "";
    protected String mVersion = "";
    protected String mValue = "";
    protected String mCpmPath = "";

    public CpmBase(String cpmPath)
    {
        mCpmPath = cpmPath;
        parseCpmPath();
    }

    public void parseCpmPath()
    {
        // A non-empty path needs at least five dot-separated tokens, otherwise the indexing below
        // throws ArrayIndexOutOfBoundsException.
        if (mCpmPath != null && !mCpmPath.isEmpty())
        {
            String[] tokens = mCpmPath.split("[.]");
            mGrid = tokens[0];
            mProtocol = tokens[1];
            mTypeString = tokens[2];
            mVersion = tokens[3];

            // The value may itself contain dots, so tokens from index 4 on are joined again. For
            // example, "G.P.T.v5.ab.cd" gives the value "ab.cd".
            StringBuilder sb = new StringBuilder();
            int i;
            for (i = 4; i < tokens.length - 1; ++i)
            {
                sb.append(tokens[i]);
                sb.append(".");
            }
            sb.append(tokens[i]);

            // split drops trailing empty strings, so one trailing dot is put back here. For
            // example, "G.P.T.v5.ab." gives "ab.".
            if (mCpmPath.endsWith(".")) sb.append(".");

            mValue = sb.toString();
        }
    }

    /**
     * Returns the CPM path.
     *
     * @return the CPM path
     */
    public String getCpmPath()
    {
        return mCpmPath;
    }

    /**
     * Returns the CPM protocol
     *
     * @return the CPM protocol
     */
    public String getProtocol()
    {
        return mProtocol;
    }

    /**
     * Returns the CPM grid
     *
     * @return the CPM grid
     */
    public String getGrid()
    {
        return mGrid;
    }

    public String getTypeString()
    {
        return mTypeString;
    }

    /**
     * Returns the CPM protocol version
     *
     * @return the CPM protocol version
     */
    public String getVersion()
    {
        return mVersion;
    }

    /**
     * Returns the raw AIM value, which can be a 1D barcode's implied GTIN value or a image watermark's payload.
     *
     * @return the raw AIM value, which can be a 1D barcode's implied GTIN value or a image watermark's payload
     */
    public String getValue()
    {
        return mValue;
    }

    /**
     * Returns the raw barcode value. This is the string that's encoded in the barcode.
     *
     * @return the raw barcode value. This is the string that's encoded in the barcode.
     */
    public String getBarcodeValue()
    {
        String barcodeValue = "";

        if (is1DBarCode())
        {
            barcodeValue = getValue();
        }
        else if (isImage() && (getVersion().equalsIgnoreCase("v7") || getVersion().equalsIgnoreCase("v8")))
        {
            // upce flag and see if it should be subtracted
            BigInteger mask = new BigInteger("00007fffffffffff", 16);
            BigInteger subVal = new BigInteger("100000000000000", 10);
            BigInteger upceCheck = new BigInteger(getValue(), 16).and(mask);

            // Strictly greater: exactly 10^14 is not treated as flagged. This must stay in step
            // with isEncodedUPCE.
            if (upceCheck.compareTo(subVal) > 0)
            {
                upceCheck = upceCheck.subtract(subVal);
            }

            // The result is zero-padded to 14 digits, the length the GTIN checks below rely on.
            barcodeValue = String.format(Locale.US, "%014d", upceCheck.longValue());
        }

        return barcodeValue;
    }

    /**
     * Check if the CPM is associated with a DM Audio watermark
     *
     * @return true if the CPM is associated with a DM Audio watermark
     */
    public boolean isAudio()
    {
        return mGrid.contains("Audio");
    }

    /**
     * Check if the CPM is associated with a DM image watermark or barcode
     * 1D BC or QR code is not considered as an image
     *
     * @return true if the CPM is associated with a DM image watermark or barcode
     */
    public boolean isImage()
    {
        // in general an image is not a QR code or a 1D barcode
        return !isAudio() && !is1DBarCode() && !isQRCode();
    }

    /**
     * Check if the CPM is associated with a Talbemex image watermark
     *
     * @return true if the CPM is associated with a Talbemex image watermark
     */
    public boolean isImageWatermark()
    {
        return mGrid.contains("GC41") && mProtocol.contains("KE") && mTypeString.contains("WOM1");
    }

    /**
     * Check if the CPM is associated with a mobile watermark
     *
     * @return true if the CPM is associated with a mobile watermark
     */
    public boolean isMobileWatermark()
    {
        return isImageWatermark() && (mVersion.contains("v5") || mVersion.contains("v6"));
    }

    /**
     * Check if the CPM is associated with a product watermark
     *
     * @return true if the CPM is associated with a product watermark
     */
    public boolean isProductWatermark()
    {
        return isImageWatermark() && (mVersion.contains("v7") || mVersion.contains("v8") || mVersion.contains("v9"));
    }


    /**
     * Check if the CPM is associated with a product watermark encoded with UPCE gtin
     *
     * @return true if the CPM is associated with a product watermark encoded with UPCE gtin
     */
    public boolean isEncodedUPCE()
    {
        boolean res=false;

        // Uses the same mask and 10^14 threshold as getBarcodeValue.
        if (isImageWatermark() && (mVersion.contains("v7") || mVersion.contains("v8")))
        {
            BigInteger mask = new BigInteger("00007fffffffffff", 16);
            BigInteger subVal = new BigInteger("100000000000000", 10);

            BigInteger barcode = new BigInteger(getValue(), 16).and(mask);

            if ( barcode.compareTo(subVal) > 0 )
            {
                res = true;
            }
            else
            {
                res = false;
            }
        }

        return res;
    }

    /**
     * Check if the CPM is associated with a product watermark with 12/13/14 digit gtin
     * <p/>
     * For APv7 products encoded with UPCE GTIN, this function will return false.
     *
     * @return true if the CPM is associated with a product watermark with 12/13/14 digit gtin
     */
    public boolean isWatermarkWithGtin()
    {
        boolean res=true;

        // v7 is accepted unless UPC-E flagged, and v9 always. v8 needs a zero type in its top 6
        // bits. All other versions, including v5/v6, are false.
        if (isImageWatermark())
        {
            if ((mVersion.contains("v7") && !isEncodedUPCE()) || mVersion.contains("v9"))
            {
                // all types are OK; we don't need to account for type byte in v7p
            }
            else if (mVersion.contains("v8"))
            {
                // look at type byte
                int type = new BigInteger(getValue(), 16).shiftRight(58).intValue();
                if (type != 0) res=false;
            }
            else
            {
                res = false;
            }
        }
        else res=false;

        return res;
    }


    /**
     * Gets the watermark value for the given version and subtype. For versions v5, v6 and v7 this returns the same value as getValue.
     * If the version is v9, then the type (two MSB digits) is removed. If the version is v8, then the type bits (upper 6 bits) are cleared.
     * If the passed version is not the same as the watermark's version, or the subtype doesn't match, the function returns null.
     * For anything that is not an image watermark, this function returns null.
     *
     * @param version the watermark version
     * @param subtype the type code to match
     *
     * @return the value bits for the given version and subtype, or null
     */
    public String getValueForVersionAndSubtype(int version, int subtype)
    {
        String val = null;

        if (isImageWatermark())
        {
            // The number of possible type values: 1 for v5-v7, 64 (6 bits) for v8 and 4 (2 bits)
            // for v9.
            int typeCount = -1;

            // first, for each packet version, we determine the number of possible type values
            switch (version)
            {
                case 5:
                case 6:
                case 7:
                {
                    typeCount = (int) (Math.pow(2, 0));
                    break;
                }
                case 8:
                {
                    typeCount = (int) (Math.pow(2, 6));
                    break;
                }
                case 9:
                {
                    typeCount = (int) (Math.pow(2, 2));
                    break;
                }
            }

            // Versions outside 5-9 leave -1 here and get null.
            if (typeCount < 0)
            {
                return null;
            }

            // now see if we have a valid value (for the specified version)
            if (subtype >= typeCount)
            {
                return null;
            }

            String versionStr = String.format(Locale.US, "v%d", version);

            // The caller's version must appear in this CPM's own version string, otherwise the
            // result stays null.
            if (mVersion.contains(versionStr))
            {
                switch (version)
                {
                    case 5:
                    {
                        val = getValue();
                        break;
                    }
                    case 6:
                    {
                        val = getValue();
                        break;
                    }
                    case 7:
                    {
                        val = getValue();
                        break;
                    }
                    case 8:
                    {
                        // for APv8, the type is always in the upper 6 bits
                        BigInteger mask = new BigInteger("03ffffffffffffff", 16);
                        BigInteger barcode = new BigInteger(getValue(), 16);

                        int barcodeType = barcode.shiftRight(58).intValue();
                        if (barcodeType == subtype)
                        {
                            val = String.format(Locale.US, "%016X", barcode.and(mask));
                        }

                        break;
                    }
                    case 9:
                    {
                        // The first two hex digits hold the type in their low 2 bits, and the
                        // value is everything after them.
                        int barcodeType = Integer.parseInt(getValue().substring(0, 2), 16) & 0x3;
                        if (barcodeType == subtype)
                        {
                            val = getValue().substring(2);
                        }

                        break;
                    }
                }
            }
        }

        return val;
    }

    /**
     * Check if the CPM is associated with a QR code
     *
     * @return true if the CPM is associated with a QR code
     */
    public boolean isQRCode()
    {
        return mGrid.contains("Barcode") && mProtocol.contains("QRCODE");
    }

    /**
     * Check if the CPM is associated with a 1D barcode
     *
     * @return true if the CPM is associated with a 1D barcode
     */
    public boolean is1DBarCode()
    {
        return mGrid.contains("Barcode") && !mProtocol.contains("QRCODE");
    }

    /**
     * Check if the CPM is associated with a CODE-39 barcode
     *
     * @return true if the CPM is associated with a CODE-39 barcode
     */
    public boolean isCode39()
    {
        return mGrid.contains("Barcode") && mProtocol.contains("CODE39");
    }

    /**
     * Check if the CPM is associated with a DataBar barcode
     *
     * @return true if the CPM is associated with a DataBar barcode
     */
    public boolean isDataBar()
    {
        return mGrid.contains("Barcode") && mProtocol.contains("DATABAR");
    }

    /**
     * Check if the CPM is associated with a CODE-128 barcode
     *
     * @return true if the CPM is associated with a CODE-128 barcode
     */
    public boolean isCode128()
    {
        return mGrid.contains("Barcode") && mProtocol.contains("CODE128");
    }

    /**
     * Check if the CPM is associated with a valid UPC-A barcode
     *
     * @return true if the CPM is associated with a valid UPC-A barcode
     */
    public boolean isValidUPCA()
    {
        boolean res=false;

        String code = getBarcodeValue();

        // For a 1D code, EAN-8 counts as UPC-A here, and EAN-13 counts only with a leading "0".
        if (is1DBarCode())
        {
            if (mProtocol.contains("UPCA") || mProtocol.contains("EAN8") || (mProtocol.contains("EAN13") && code.substring(0,1).equals("0")))
            {
                res = true;
            }
        }
        // image watermarks with a GTIN may be UPC-A compatible
        else if ( isWatermarkWithGtin() && !isEncodedUPCE() && (code.length()==14) && code.substring(0,2).equals("00"))
        {
            res = true;
        }

        return res;
    }

    public boolean isValidEAN13()
    {
        boolean res=true;

        if (is1DBarCode() && (mProtocol.contains("EAN13") || mProtocol.contains("EAN8") || mProtocol.contains("UPCA")) )
        {
            // this is fine
        }
        // image watermarks with a GTIN may be EAN-13 compatible
        else if (isWatermarkWithGtin() && !isEncodedUPCE())
        {
            String code = getBarcodeValue();

            // EAN-13 fits when the 14-digit GTIN has one leading zero.
            if ( (code.length()!=14) || !code.substring(0,1).equals("0"))
            {
                res=false;
            }
        }
        else
        {
            res = false;
        }

        return res;
    }

    public boolean isValidEAN8()
    {
        boolean res=true;

        if (is1DBarCode() && mProtocol.contains("EAN8"))
        {
            // this is fine
        }
        // image watermarks with a GTIN may be EAN-8 compatible
        else if (isWatermarkWithGtin() && !isEncodedUPCE())
        {
            String code = getBarcodeValue();

            // EAN-8 fits when the first six of the 14 digits are zero.
            if (code.length()!=14 || !code.substring(0,6).equals("000000"))
            {
                res=false;
            }
        }
        else
        {
            res = false;
        }

        return res;
    }

    /**
     * Check if the CPM is associated with a valid UPC-E barcode
     *
     * @return true if the CPM is associated with a valid UPC-E barcode
     */
    public boolean isValidUPCE()
    {
        // A 1D UPC-E barcode, or a v7/v8 watermark carrying the UPC-E flag.
        if ((is1DBarCode() && mProtocol.contains("UPCE")) || isEncodedUPCE())
        {
            return true;
        }

        return false;
    }
}
