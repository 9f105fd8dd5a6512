package com.talbemex.dms.readers;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.internal.SdkInitProvider;

import java.util.concurrent.locks.ReentrantLock;

public class BaseReader {
    // types of readers
    public enum ReaderType {
        ImageReader, // image format
        AudioReader, // audio format
    };

    public enum UndefinedSymbology implements Symbology {
        Undefined( "Undefined" );
        UndefinedSymbology(String name) {
            mName = name;
            // The value is 0, so withinMask is always false for it and addSymbology leaves the
            // mask unchanged.
            mId = ID_UNDEFINED;
        }
        public final String getName() {return(mName) ;}
        public final int getBitmaskValue() {return(mId);}
        public final boolean withinMask(int reader_mask) { return((mId & reader_mask) != 0); }
        public final int addSymbology(int current_mask) {return(getBitmaskValue() + current_mask);}
        protected final String mName;
        protected final int mId;
    }

    public enum AudioSymbology implements Symbology {
        Audio_Talbemex( "Audio Talbemex" );
        AudioSymbology(String name) {
            mName = name;
            // 0x1000000 lies above every image bit, so one mask can hold audio and image
            // symbologies together.
            mId = ID_AUDIO_TALBEMEX;
        }
        public final String getName() {return(mName) ;}
        public final int getBitmaskValue() {return(mId);}
        public final boolean withinMask(int reader_mask) { return((mId & reader_mask) != 0); }
        public final int addSymbology(int current_mask) {return(getBitmaskValue() + current_mask);}
        protected final String mName;
        protected final int mId;
    }

    // Image formats that can be read.
    public enum ImageSymbology implements Symbology {
        /**
         * Each id is a separate bit. For example, Talbemex + UPC A + QR Code gives 0x1 + 0x10 +
         * 0x10000 = 0x10011.
         */
        Image_Talbemex( "Image Talbemex",ID_IMAGE_TALBEMEX ),
        Image_1D_UPCA( "UPC A",ID_IMAGE_1D_UPCA ),
        Image_1D_UPCE( "UPC E" ,ID_IMAGE_1D_UPCE ),
        Image_1D_EAN13( "EAN 13",ID_IMAGE_1D_EAN13),
        Image_1D_EAN8( "EAN 8",ID_IMAGE_1D_EAN8),
        Image_1D_Code39( "Code 39" ,ID_IMAGE_1D_CODE39 ),
        Image_1D_Code128( "Code 128" ,ID_IMAGE_1D_CODE128 ),
        Image_1D_DataBar( "DataBar" ,ID_IMAGE_1D_DATABAR ),
        Image_1D_DataBar_Expanded( "DataBar Expanded" ,ID_IMAGE_1D_DATABAR_EXPANDED ),
        Image_QRCode( "QR Code" ,ID_IMAGE_QRCODE);

        ImageSymbology(String name, int id) {
            mName = name;
            mId = id;
        }
        public final String getName() {return(mName) ;}
        public final int getBitmaskValue() {return(mId);}
        public final boolean withinMask(int reader_mask) { return((mId & reader_mask) != 0); }
        public final int addSymbology(int current_mask) {return(getBitmaskValue() + current_mask);}
        protected final String mName;
        protected final int mId;
    }

    public interface Symbology {
        String getName() ;
        int getBitmaskValue() ;
        /**
         * check to see if symbology is included in the bitmask
         * @param reader_mask
         * @return
         */
        boolean withinMask(int reader_mask) ;
        /**
         * Add symbology to the bitmask
          * @param current_mask
         * @return
         */
        int addSymbology(int current_mask) ;
    }
    /**
     * Enum values describing the Error codes that can come back from the {@link BaseReader} commands.
     */
    public enum ReaderError {
        None,
        Error_No_Valid_Symbology,
        Error_Invalid_Symbology,
        Error_Unsupported_Audio_Format,
        Error_Unsupported_Bitmap_Format,
        Error_Wrong_Format_Specified,
        Error_Unsupported_Read_Type,
        Error_Allocation_Failed,
        Error_Missing_Module
    }

    // Convenience masks.
    public final static int All_Audio_Readers = 0x1000000;
    /**
     * This is the 1D mask plus QR Code: 0xFF0 + 0x10000.
     */
    public final static int All_Barcode_Readers = 0x10FF0;
    /**
     * The sum of the 1D ids from UPC A (0x10) through DataBar Expanded (0x800): 0x10 + 0x20 + ...
     * + 0x800 = 0xFF0.
     */
    public final static int All_Barcode_1D_Readers = 0x00FF0;
    /**
     * All barcode readers plus Image Talbemex: 0x10FF0 + 0x1.
     */
    public final static int All_Image_Readers = 0x10FF1;
    /**
     * defines the strategy for handing incoming camera and audio frames
     *
     */
    public enum PerformanceStrategy {
        Streaming_Managed,
        Streaming_Unmanaged,
        File
    }

    protected final static int ID_UNDEFINED = 0;
    protected final static int ID_AUDIO_TALBEMEX = 0x1000000;
    protected final static int ID_IMAGE_TALBEMEX = 0x00000001;
    protected final static int ID_IMAGE_1D_UPCA = 0x00000010;
    protected final static int ID_IMAGE_1D_UPCE = 0x00000020;
    protected final static int ID_IMAGE_1D_EAN13 = 0x00000040;
    protected final static int ID_IMAGE_1D_EAN8 = 0x00000080;
    protected final static int ID_IMAGE_1D_CODE39 = 0x00000100;
    protected final static int ID_IMAGE_1D_CODE128 = 0x00000200;
    protected final static int ID_IMAGE_1D_DATABAR = 0x00000400;
    protected final static int ID_IMAGE_1D_DATABAR_EXPANDED = 0x00000800;
    protected final static int ID_IMAGE_QRCODE = 0x00010000;

    /**
     * Calculate the symbology mask for all those passed into this function.
     * @param symbologies variable length list of symbologies to include into the mask.
     * @return bitmap mask of all symbologies calculated together.
     */
    public static int buildSymbologyMask(Symbology... symbologies) {
        // An empty argument list gives 0, which validateSymbologies accepts for no reader type.
        int symbologyMask = 0;

        // The mask is summed, not ORed, so each symbology must be passed at most once. A repeat
        // carries into another bit, for example 0x1 + 0x1 = 0x2.
        for (Symbology symbology : symbologies){
            symbologyMask = symbology.addSymbology(symbologyMask);
        }

        return symbologyMask;
    }

    protected PerformanceStrategy mManagedPerformance = PerformanceStrategy.Streaming_Managed;
    /**
     * This reads the app context during field initialisation, before the constructor body runs.
     */
    protected Context mContext = SdkInitProvider.getAppContext();
    protected ReentrantLock mActionLock;
    protected ReaderOptions mOptions;
    protected DataDictionary mMetadata;
    protected int mSymbologyMask;
    /**
     * constructor
     * @param symbologyMask
     * @throws ReaderException
     */
    public BaseReader(int symbologyMask, @Nullable ReaderOptions options) throws ReaderException {
        // The symbology bitmask that validateSymbologies and getActiveSymbologies use.
        mSymbologyMask = symbologyMask;
        mOptions = options;
        mMetadata = new DataDictionary();
        // A fair lock, so waiting threads acquire it in arrival order.
        mActionLock = new ReentrantLock(true);
        Manager mgr = Manager.getInstance();
        // Options go to the shared Manager before check-in, so a disable-check-in option applies
        // to this same call. Options stay on the Manager after this reader is gone.
        if (mOptions != null) mgr.setManagerOptions(mOptions);
        mgr.checkInWithMotherShip();
    }

    /**
     * must be called when the reader is no longer going to be used - typically in onDestroy
     */
    @CallSuper
    public void release(){

    }

    /**
     * Return the reader options that were set when the reader was created.
     * @return ReaderOptions object used to define the preferences for the reader.
     */
    @Nullable
    public ReaderOptions getReaderOptions(){ return(mOptions); }

    /**
     * define the strategy used for performance of reading - see {PerformanceStrategy}
     * @param strategy
     */
    @CallSuper
    public void setPerformanceStrategy(PerformanceStrategy strategy) {
        mManagedPerformance = strategy;
    }

    /**
     * Return the active symbologies that were set when the reader was created.
     * @return The symbologies that are processed
     */
    public int getActiveSymbologies(){ return(mSymbologyMask); }

    /**
     * clean any internal caches.
     */
    public void clearCache() {
    }

    /**
     * validate the sub-symbologies against the supported formats
     * @param active_symbologies
     * @return true if one of the symbologies is supported.
     */
    protected boolean validateSymbologies(int active_symbologies, ReaderType readerType){

        boolean possibleMatch = false;
        // Switching on a null readerType throws NullPointerException.
        switch(readerType){
            case ImageReader:
                for(ImageSymbology symbology : ImageSymbology.values()){
                    // One matching bit is enough. Bits that belong to the other reader type are
                    // ignored, so 0x1000001 passes for both types.
                    if(symbology.withinMask(active_symbologies)){
                        possibleMatch = true;
                        break;
                    }
                }
                break;
            case AudioReader:
                for(AudioSymbology symbology : AudioSymbology.values()){
                    if(symbology.withinMask(active_symbologies)){
                        possibleMatch = true;
                        break;
                    }
                }
                break;
            default:
                return(false);
        }
        return(possibleMatch);
    }

    /**
     * Check the reader to see if an option is set
     * @return true if the option is set
     */
    protected boolean isOptionSet(@Nullable ReaderOptions options, @NonNull String optionName, @NonNull String optionValue){
        boolean optionIsSet = false;
        if(options != null) {
            String val = options.getValue(optionName);
            // An exact, case-sensitive match. A null options object or a missing key gives false.
            if((val != null) && (val.compareTo(optionValue) == 0)) {
                optionIsSet = true;
            }
        }
        return(optionIsSet);
    }
}
