package com.talbemex.dms.payload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.readers.BaseReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Payload.
 *
 * The int constants of this class refer to different payload representations.  You should use interfaces such as
 * {@link BasicRepresentation} or the various enums that implement {@link Representation}.  The constants are for
 * internal use.
 */
@SuppressWarnings("unused")
public class Payload {
    // NOTE: ONLY ADD NEW ENUM ID'S AT THE BOTTOM OF EACH SECTION! PLEASE!
    final protected static int OFFSET_SGTIN96 = 100;
    /**
     * These ids are the switch labels in getRepresentation and are returned by each enum's getId.
     * Keeping basic ids, SGTIN96 ids from 100 and DataBar ids from 200 apart means a section can
     * grow without two constants sharing a case.
     */
    final protected static int OFFSET_DATABAR = 200;
    final protected static int ID_UPC_A = 1;
    final protected static int ID_UPC_E = 2;
    final protected static int ID_EAN_13 = 3;
    final protected static int ID_EAN_8 = 4;
    final protected static int ID_CODE_39 = 5;
    final protected static int ID_CODE_128 = 6;
    final protected static int ID_DATABAR = 7;
    final protected static int ID_QRCODE = 8;
    final protected static int ID_GTIN_14 = 9;
    final protected static int ID_IMAGE_TALBEMEX = 10;
    final protected static int ID_AUDIO_TALBEMEX = 11;
    final protected static int ID_DESCRIPTION = 12;
    final protected static int ID_UNSTRUCTURED = 13;
    final protected static int ID_SGTIN96_STD_FORMAT = OFFSET_SGTIN96;
    final protected static int ID_SGTIN96_SERIAL = OFFSET_SGTIN96 + 1;
    final protected static int ID_SGTIN96_COMPANY = OFFSET_SGTIN96 + 2;
    final protected static int ID_SGTIN96_REFERENCE = OFFSET_SGTIN96 + 3;
    final protected static int ID_SGTIN96_INDICATOR = OFFSET_SGTIN96 + 4;
    final protected static int ID_SGTIN96_FILTERVALUE = OFFSET_SGTIN96 + 5;
    final protected static int ID_DATABAR_FORMATTED_LIST = OFFSET_DATABAR;

    // this is used to get all representations
    private static final Representation[][] representations = new Representation[][]{
            BasicRepresentation.values(),
            Sgtin96Representation.values(),
            DataBarRepresentation.values()
    };

    /**
     * Protected so that RawPayload can reach the raw CPM fields directly.
     */
    protected CpmBase mCpm;
    private BaseReader.Symbology symbology;
    /**
     * Filled lazily by hasSgtinInfo. A null left here means either "not looked up yet" or "not an
     * SGTIN".
     */
    private SgtinInfo sgtinInfo;
    /**
     * Filled lazily by hasDataBarInfo, and null has the same two meanings as for sgtinInfo.
     */
    private List<DataBarInfo> dataBarInfos;

    /**
     * Instantiates a new Payload.
     *
     * @param pathOrTypeGridString The CPM path.
     */
    public Payload(String pathOrTypeGridString) {
        mCpm = new CpmBase(pathOrTypeGridString);
        // Find The Symbology
        BaseReader.Symbology newSymbology = BaseReader.UndefinedSymbology.Undefined;
        // The first matching check wins. A payload that matches none of them, or audio without
        // "AFRE", stays Undefined, so symbology is never null.
        if (mCpm.isImageWatermark()) {
            newSymbology = BaseReader.ImageSymbology.Image_Talbemex;
        } else if (mCpm.isQRCode()) {
            newSymbology = BaseReader.ImageSymbology.Image_QRCode;
        } else if (mCpm.isAudio()) {
            if (mCpm.getProtocol().contains("AFRE")) {
                newSymbology = BaseReader.AudioSymbology.Audio_Talbemex;
            }
        } else if (mCpm.is1DBarCode()) {
            String protocol = mCpm.getProtocol();
            // Matching uses contains() and the first hit wins, so putting a new protocol ahead of
            // an existing one can change which symbology is chosen.
            if (protocol.contains("UPCA")) {
                newSymbology = BaseReader.ImageSymbology.Image_1D_UPCA;
            } else if (protocol.contains("UPCE")) {
                newSymbology = BaseReader.ImageSymbology.Image_1D_UPCE;
            } else if (protocol.contains("EAN8")) {
                newSymbology = BaseReader.ImageSymbology.Image_1D_EAN8;
            } else if (protocol.contains("EAN13")) {
                newSymbology = BaseReader.ImageSymbology.Image_1D_EAN13;
            } else if (protocol.contains("CODE39")) {
                newSymbology = BaseReader.ImageSymbology.Image_1D_Code39;
            } else if (protocol.contains("CODE128")) {
                newSymbology = BaseReader.ImageSymbology.Image_1D_Code128;
            } else if (protocol.contains("DATABAR")) {
                newSymbology = BaseReader.ImageSymbology.Image_1D_DataBar;
            }
        }
        symbology = newSymbology;
    }

    /**
     * Compares two payloads for equality.  Two payloads are the same if both of the payloads are non-null
     * and the underlying CPM path is the same.
     *
     * @param compare The payload to compare to
     * @return true if payloads are the same, false otherwise.
     */
    public boolean equals(Payload compare) {
        // Only the CPM paths are compared, and a null argument returns false. The parameter type
        // is Payload, so this is the method used when the argument's static type is Payload.
        return (compare != null) && (mCpm.getCpmPath().compareTo(compare.mCpm.getCpmPath()) == 0);
    }

    /**
     * The payload as the CPM formated string
     *
     * @return payload as a CPM formated string
     */
    @NonNull
    public String getPayloadString() {
        return mCpm.getCpmPath();
    }

    /**
     * The symbology associated with the payload.
     *
     * @return The symbology.
     */
    public BaseReader.Symbology getSymbology() {
        return symbology;
    }

    /**
     * Call this to get a string representation of a payload.
     *
     * @param type The cpm representation type to return.
     * @return The associated string, or null if not available.
     *
     * You can also use an id defined with a public enum implementing {@link Representation}.
     */
    @Nullable
    public String getRepresentation(Representation type) {
        String representation = null;
        switch (type.getId()) {
            // <editor-fold desc="Basic Representations">
            case ID_UPC_A:
                // UPC-A is a GTIN-14 with two leading zeros removed. For example, "00012345678905"
                // gives "012345678905"; any other shape gives null.
                representation = getGtin14ExcludingUpcE();
                if (representation != null) {
                    if ((representation.length() == 14) && representation.substring(0, 2).equals("00")) {
                        representation = representation.substring(2);
                    } else {
                        representation = null;
                    }
                }
                break;
            case ID_UPC_E:
                if (mCpm.isValidUPCE()) {
                    // The value is forced to 8 characters. "123456" becomes "00123456", and a
                    // longer value loses its leading characters.
                    representation = padToLength(mCpm.getBarcodeValue(), 8);
                }
                break;
            case ID_EAN_13:
                representation = getGtin14ExcludingUpcE();
                if (representation != null) {
                    // EAN-13 is a GTIN-14 with one leading zero removed. For example,
                    // "04006381333931" gives "4006381333931".
                    if ((representation.length() == 14) && representation.substring(0, 1).equals("0")) {
                        representation = representation.substring(1);
                    } else {
                        representation = null;
                    }
                }
                break;
            case ID_EAN_8:
                if (mCpm.isValidEAN8()) {
                    if (mCpm.isWatermarkWithGtin()) {
                        // This drops the first 6 characters, so a 14-character GTIN value leaves
                        // its last 8 as the EAN-8.
                        representation = mCpm.getBarcodeValue().substring(6);
                    } else {
                        representation = padToLength(mCpm.getBarcodeValue(), 8);
                    }
                }
                break;
            case ID_CODE_39:
                if (mCpm.isCode39()) {
                    representation = mCpm.getBarcodeValue();
                }
                break;
            case ID_CODE_128:
                if (mCpm.isCode128()) {
                    representation = mCpm.getBarcodeValue();
                }
                break;
            case ID_DATABAR:
                if (mCpm.isDataBar()) {
                    representation = mCpm.getBarcodeValue();
                }
                break;
            case ID_QRCODE:
                if (mCpm.isQRCode()) {
                    representation = mCpm.getValue();
                }
                break;
            case ID_GTIN_14:
                representation = getGtin14();
                break;
            case ID_IMAGE_TALBEMEX:
                if (mCpm.isImageWatermark()) {
                    representation = mCpm.getCpmPath();
                }
                break;
            case ID_AUDIO_TALBEMEX:
                if (mCpm.isAudio()) {
                    representation = mCpm.getCpmPath();
                }
                break;
            case ID_DESCRIPTION:
                // build up the representation string
                StringBuilder descriptionBuilder = new StringBuilder(symbology.getName());
                descriptionBuilder.append(": ");

                // The branches are tried in order, and a payload matching none of them gives just
                // "<name>: ".
                if (mCpm.isAudio() || mCpm.isMobileWatermark()) {
                    descriptionBuilder.append(mCpm.getCpmPath());
                } else if (mCpm.isProductWatermark()) {
                    descriptionBuilder.append(mCpm.getBarcodeValue());
                } else if (mCpm.is1DBarCode()) {
                    descriptionBuilder.append(mCpm.getBarcodeValue());
                } else if (mCpm.isQRCode()) {
                    descriptionBuilder.append(mCpm.getValue());
                }

                representation = descriptionBuilder.toString();
                break;
            case ID_UNSTRUCTURED:
                if (mCpm.isCode39() || mCpm.isCode128()) {
                    representation = mCpm.getBarcodeValue();
                } else if (mCpm.isQRCode()) {
                    representation = mCpm.getValue();
                }
                break;
            // </editor-fold>
            // <editor-fold desc="SGTIN96 Representations">
            case ID_SGTIN96_STD_FORMAT:
                if (hasSgtinInfo()) {
                    representation = sgtinInfo.getSgtin();
                }
                break;
            case ID_SGTIN96_SERIAL:
                if (hasSgtinInfo()) {
                    representation = sgtinInfo.getSerialNumber();
                }
                break;
            case ID_SGTIN96_COMPANY:
                if (hasSgtinInfo()) {
                    representation = sgtinInfo.getCompanyPrefix();
                }
                break;
            case ID_SGTIN96_REFERENCE:
                if (hasSgtinInfo()) {
                    representation = sgtinInfo.getItemReference();
                }
                break;
            case ID_SGTIN96_INDICATOR:
                if (hasSgtinInfo()) {
                    representation = sgtinInfo.getIndicatorDigit();
                }
                break;
            case ID_SGTIN96_FILTERVALUE:
                if (hasSgtinInfo()) {
                    representation = sgtinInfo.getFilterValueAsString();
                }
                break;
            // </editor-fold>
            // <editor-fold desc="DataBar Representations">
            case ID_DATABAR_FORMATTED_LIST:
                if (hasDataBarInfo()) {
                    representation = DataBarInfo.getFormatted(dataBarInfos);
                }
                break;
            // </editor-fold>
            default:
                // An id with no case here yields null, so getAllRepresentations leaves it out.
                break;
        }
        return representation;
    }

    /**
     * Call this to get all cpm representations. The Map keys will be represented as a
     * Representation.
     *
     * @return the all representations
     * @see {@link Representation#getName()} for a list of valid representations for the map key.
     */
    @NonNull
    public Map<Representation, String> getAllRepresentations() {
        Map<Representation, String> result = new HashMap<>();
        // Null results are skipped. Description is never null, so the map always holds at least
        // that entry.
        for (Representation[] array : Payload.representations) {
            for (Representation representation : array) {
                String repString = getRepresentation(representation);
                if (repString != null) {
                    result.put(representation, repString);
                }
            }
        }
        return result;
    }

    /**
     * Gets gtin 14.
     *
     * @return the gtin 14 or null if not available.
     */
    private String getGtin14() {
        String result = null;
        // The sources are tried in order: SGTIN first, then the DataBar AI "01", then the barcode.
        // If DataBar info exists but has no "01" entry, the result is null even when the barcode
        // is a valid UPC-A or EAN-13.
        if (hasSgtinInfo()) {
            result = sgtinInfo.getGtin14();
        } else if (hasDataBarInfo()) {
            for (DataBarInfo info : dataBarInfos) {
                if (info.getAI().compareTo("01") == 0) {
                    result = info.getValue();
                    break;
                }
            }
        } else if (mCpm.isWatermarkWithGtin() ||
                mCpm.isValidUPCA() ||
                mCpm.isValidEAN13()) {
            // For example, "12345678905" padded to 14 becomes "00012345678905".
            result = padToLength(mCpm.getBarcodeValue(), 14);
        }
        return result;
    }

    /**
     * Gets gtin 14 excluding upcE.
     *
     * @return the gtin 14 or null if not available.
     */
    private String getGtin14ExcludingUpcE() {
        String result = getGtin14();
        // An encoded UPC-E payload is left out here, so UPC_A and EAN_13 are not reported for it;
        // it is still available through UPC_E and GTIN_14.
        if ((result != null) && mCpm.isEncodedUPCE()) {
            result = null;
        }
        return result;
    }

    /**
     * Determine if this is a SGTIN and populate the variable if it is.
     *
     * @return true if SGTIN, false otherwise.
     */
    private boolean hasSgtinInfo() {
        // A "not found" result is not remembered, so a payload that is not an SGTIN calls the
        // native lookup again on every call.
        if (sgtinInfo == null) {
            sgtinInfo = SgtinInfo.getSgtinInfo(mCpm.getCpmPath());
        }
        return sgtinInfo != null;
    }

    /**
     * Determine if this is a DataBar and populate the variable if it is.
     *
     * @return true if DataBar, false otherwise.
     */
    private boolean hasDataBarInfo() {
        // As with SGTIN, a null result is not cached, and the JSON parse runs again on every call.
        if (dataBarInfos == null) {
            dataBarInfos = DataBarInfo.getDataBarInfo(mCpm.getCpmPath());
        }
        return dataBarInfos != null;
    }

    /**
     * Call this to pad string leading parts up to length 'len' or shorten by removing leading
     * characters (if the original string is longer).
     *
     * @param origString The original string to pad
     * @param len        The number of characters the resulting string will be.
     * @return A string representing the pad/removal or input characters
     */
    private static String padToLength(String origString, int len) {
        // For example, ("123", 5) gives "00123" and ("1234567", 5) gives "34567"; an equal length
        // returns the input unchanged.
        int requiredPadLen = len - origString.length();
        if (requiredPadLen > 0) {
            // need to add some leading zero's
            StringBuilder buffer = new StringBuilder(origString);
            for (int i = 0; i < requiredPadLen; i++) {
                buffer.insert(0, "0");
            }
            origString = buffer.toString();
        } else if (requiredPadLen < 0) {
            // need to remove some leading characters
            origString = origString.substring(-requiredPadLen);
        }

        return origString;
    }

    /**
     * The interface Representation.
     * <p>
     * You should use a representation type that inherits from this type when using this API. e.g.
     * {@link BasicRepresentation} or one of the enums that inherit it such as {@link Sgtin96Representation}.
     */
    public interface Representation {
        /**
         * Gets the representation id.  Not of public use!
         *
         * @return The representation id
         */
        int getId();

        /**
         * Gets the representation name.
         *
         * @return the name
         */
        String getName();
    }

    /**
     * Some basic representations that can be used when extracting the payload information. Use the
     * {@link Payload#getRepresentation(Representation)} to get the representation value from a {@link Payload}
     * object.
     */
    public enum BasicRepresentation implements Representation {
        /**
         * The Image talbemex.
         */
        Image_Talbemex("Image_Talbemex", ID_IMAGE_TALBEMEX),
        /**
         * The Audio talbemex.
         */
        Audio_Talbemex("Audio_Talbemex", ID_AUDIO_TALBEMEX),
        /**
         * The Upc a.
         */
        UPC_A("UPC_A", ID_UPC_A),
        /**
         * The Upc e.
         */
        UPC_E("UPC_E", ID_UPC_E),
        /**
         * The Ean 13.
         */
        EAN_13("EAN_13", ID_EAN_13),
        /**
         * The Ean 8.
         */
        EAN_8("EAN_8", ID_EAN_8),
        /**
         * The Code 39.
         */
        Code_39("Code_39", ID_CODE_39),
        /**
         * The Code 128.
         */
        Code_128("Code_128", ID_CODE_128),
        /**
         * The Data bar.
         */
        DataBar("DataBar", ID_DATABAR),
        /**
         * The QR code.
         */
        QRCode("QRCode", ID_QRCODE),
        /**
         * The Gtin 14
         */
        GTIN_14("GTIN_14", ID_GTIN_14),
        /**
         * Unstructured data
         */
        Unstructured_Data("Unstructured_Data", ID_UNSTRUCTURED),
        /**
         * A text description - this information is only intended for use in logging and describes
         * the source of the payload.
         */
        Description("Description", ID_DESCRIPTION);

        /**
         * The Name.
         */
        protected final String mName;
        /**
         * The Id.
         */
        protected final int mId;

        /**
         * Instantiates a new Basic representation.
         *
         * @param name the name
         * @param id   the id
         */
        BasicRepresentation(String name, int id) {
            mName = name;
            mId = id;
        }

        @Override
        public final String getName() {
            return mName;
        }

        /**
         * Not of public use!
         *
         * @return The id of this representation.
         */
        @Override
        public final int getId() {
            return mId;
        }
    }

    /**
     * The SGTIN 96 representations.  Use {@link Payload#getRepresentation(Representation)} to get the data.
     */
    public enum Sgtin96Representation implements Representation {
        /**
         * The Sgtin 96 std format.
         */
        SGTIN96_Std_Format("Std_Format", ID_SGTIN96_STD_FORMAT),
        /**
         * The SGTIN96_CompanyPrefix.
         */
        SGTIN96_CompanyPrefix("CompanyPrefix", ID_SGTIN96_COMPANY),
        /**
         * The SGTIN96_SerialNumber.
         */
        SGTIN96_SerialNumber("SerialNumber", ID_SGTIN96_SERIAL),
        /**
         * The SGTIN96_ItemReference.
         */
        SGTIN96_ItemReference("ItemReference", ID_SGTIN96_REFERENCE),
        /**
         * The SGTIN96_Indicator.
         */
        SGTIN96_Indicator("IndicatorDigit", ID_SGTIN96_INDICATOR),
        /**
         * The SGTIN96_FilterValue.
         */
        SGTIN_96_FilterValue("FilterValue", ID_SGTIN96_FILTERVALUE);

        /**
         * The Base name.
         */
        protected final String mBaseName;
        /**
         * The Name.
         */
        protected final String mField;
        /**
         * The Id.
         */
        protected final int mId;

        /**
         * Constructor for the SGTIN string.
         *
         * @param field the field
         * @param id    the id
         */
        Sgtin96Representation(String field, int id) {
            // getName joins these parts, so SGTIN96_Std_Format is named "SGTIN_96.Std_Format".
            mBaseName = "SGTIN_96";
            mField = field;
            mId = id;
        }

        @Override
        public final String getName() {
            return mBaseName + "." + mField;
        }

        /**
         * The id of this field.
         *
         * @return The id. Not of public use!
         */
        @Override
        public final int getId() {
            return mId;
        }
    }

    /**
     * The Data bar representations.
     */
    public enum DataBarRepresentation implements Representation {
        /**
         * The relevant fields contained in the data bar representation.
         */
        DataBar_Formatted_List("FormattedList");

        /**
         * The Base name.
         */
        protected final String mBaseName;
        /**
         * The Name.
         */
        protected final String mField;
        /**
         * The Id.
         */
        protected final int mId;

        /**
         * Instantiates a new Data bar representation.
         *
         * @param field the field
         */
        DataBarRepresentation(String field) {
            mBaseName = "DataBar";
            mField = field;
            // Every constant of this enum gets the same id, so another constant here would map to
            // the same case as DataBar_Formatted_List.
            mId = Payload.ID_DATABAR_FORMATTED_LIST;
        }

        @Override
        public final String getName() {
            return mBaseName + "." + mField;
        }

        @Override
        public final int getId() {
            return mId;
        }
    }
}
