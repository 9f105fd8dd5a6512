/*
 * Coordinates SDK-wide work through one lazily created instance that holds the app context,
 * options parsed from ReaderOptions, a CameraOptimizer and an optional KBScheduler. BaseReader's
 * constructor first passes any ReaderOptions to setManagerOptions and then calls
 * checkInWithMotherShip. Camera parameter recommendations reload the camera knowledge base from
 * the options' JSON on every call. The KB version and rule-name getters load it only when it is
 * not yet loaded. The static error-description methods map enum codes to string resources through
 * the instance's context.
 */
package com.talbemex.dms.readers;

import android.content.Context;
import android.hardware.Camera;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.Version;
import com.talbemex.dms.imported.camerasettings.CameraOptimizer;
import com.talbemex.dms.imported.camerasettings.KBDownload;
import com.talbemex.dms.imported.camerasettings.KBScheduler;
import com.talbemex.dms.imported.utils.ManagerOptions;
import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.resolver.Resolver;

/**
 * A class for coordinating different parts of the SDK
 * used mainly for managing some of the behind-the-scene processing
 */

public class Manager {
    /**
     * Stays null until the first getInstance call.
     */
    private static Manager instance = null;
    /**
     * Holds defaults until setManagerOptions parses reader options into this same object.
     */
    private ManagerOptions options = new ManagerOptions();
    private KBScheduler kbScheduler = null;

    private Context context;
    private CameraOptimizer cameraOptimizer;
    private boolean checkedIn;

    private Manager(Context context)
    {
        this.context = context;
        checkedIn = false;
        cameraOptimizer = new CameraOptimizer();
    }

    /**
     * The first call builds the instance with SdkInitProvider's app context, and later calls
     * return that same object.
     */
    public static Manager getInstance() {
        if(instance == null){
            instance = new Manager(SdkInitProvider.getAppContext());
        }
        return instance;
    }

    /**
     * When the KB is not local, the first call creates and starts the scheduler, and every later
     * call may reset it. The KB is then loaded and used to adjust parametersIn.
     */
    public Camera.Parameters getRecommendedCameraParameters(int cameraIndex, Camera.Parameters parametersIn) {
        if(!options.isCameraKbLocal()) {
            if (kbScheduler == null) {
                kbScheduler = new KBScheduler(context);
                kbScheduler.start();
            }

            KBDownload kbDownload = KBDownload.getInstance(context);
            // restart the schedule when the last download failed and none is pending
            if(!kbDownload.isLastDownloadSuccesful() && !kbDownload.isPendingDownload() && kbScheduler != null) {
                kbScheduler.reset();
            }
        }

        // This load runs on every call, even when a KB is already loaded, unlike the two getters
        // below.
        cameraOptimizer.loadKb(context, options.getCameraKbJson());

        return cameraOptimizer.getBestCameraParameters(context, parametersIn);
    }

    public String getSdkVersion() {return Version.VERSION;}

    public String getCameraSettingsKBVersion()
    {
        // Loading first ensures getCameraKB has data to report.
        if(!cameraOptimizer.isCameraKbLoaded()) {
            cameraOptimizer.loadKb(context, options.getCameraKbJson());
        }

        return cameraOptimizer.getCameraKB().getKBVersion();
    }

    public String getCameraSettingsKBCurrentRuleName() {
        if(!cameraOptimizer.isCameraKbLoaded()) {
            cameraOptimizer.loadKb(context, options.getCameraKbJson());
        }

        return cameraOptimizer.getCameraKB().getKBRuleName();
    }

    /**
     * errorCode must be non-null, because switching on a null enum throws NullPointerException.
     * Any constant without a case returns null.
     */
    public static String getDescriptionForErrorCode(Resolver.ResolveError errorCode) {
        String errorDescription = null;
        Manager mgr = Manager.getInstance();
        switch(errorCode) {
            case None:
                errorDescription = mgr.context.getString(R.string.error_success);
                break;
            case Error_Not_Started:
                errorDescription = mgr.context.getString(R.string.error_dms_resolver_not_started);
                break;
            case Error_Default_Credentials:
                errorDescription = mgr.context.getString(R.string.error_dms_resolver_default_credentials);
                break;
            case Error_Invalid_Credentials:
                errorDescription = mgr.context.getString(R.string.error_dms_resolver_bad_credentials);
                break;
            case Error_Network:
                errorDescription = mgr.context.getString(R.string.error_dms_resolver_network);
                break;
            case Error_Invalid_Response:
                errorDescription = mgr.context.getString(R.string.error_dms_resolver_invalid_response);
                break;
            case Error_Service_Not_Available:
                errorDescription = mgr.context.getString(R.string.error_dms_resolver_service_not_available);
                break;
        }
        return errorDescription;
    }

    /**
     * Each of the nine ReaderError constants has its own case, and errorCode must be non-null.
     */
    public static String getDescriptionForErrorCode(BaseReader.ReaderError errorCode) {
        String errorDescription = null;
        Manager mgr = Manager.getInstance();
        switch(errorCode) {
            case None:
                errorDescription = mgr.context.getString(R.string.error_success);
                break;
            case Error_No_Valid_Symbology:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_no_valid_symbology);
                break;
            case Error_Invalid_Symbology:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_invalid_symbology);
                break;
            case Error_Unsupported_Audio_Format:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_audio_unsupported_audio_config);
                break;
            case Error_Unsupported_Bitmap_Format:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_image_unsupported_bitmap_format);
                break;
            case Error_Wrong_Format_Specified:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_image_wrong_bitmap_format);
                break;
            case Error_Unsupported_Read_Type:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_image_unsupported_read_type);
                break;
            case Error_Allocation_Failed:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_image_alloc_failed);
                break;
            case Error_Missing_Module:
                errorDescription = mgr.context.getString(R.string.error_dms_reader_missing_module);
                break;
        }
        return errorDescription;
    }

    /**
     * checkedIn becomes true only when Metrics.getInstance returns non-null. If it returns null,
     * the next reader construction tries again. Once the report succeeds, later calls do nothing.
     * When the options disable check-in, no report is made.
     */
    protected void checkInWithMotherShip(){
        // Check In code
        if(!checkedIn && !options.isDisableCheckIn()){

            Metrics metrics = Metrics.getInstance(context);
            if(metrics != null){
                metrics.reportOneTimeAppMetrics();
                checkedIn = true;
            }
        }

    }
    /**
     * Called before checkInWithMotherShip in BaseReader's constructor, so a reader's options are
     * parsed before its check-in runs.
     */
    protected void setManagerOptions(ReaderOptions readerOptions){
        options.parseOptions(readerOptions);
    }
}
