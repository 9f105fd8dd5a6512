/*
 * Exercises Manager in two ways. Error codes from the resolver and the readers map to fixed
 * localized strings. A camera knowledge base handed in through reader options picks a rule by
 * device model and OS version, then rewrites the recommended camera parameters. Manager is a
 * shared instance, so the reader built in managerWithKb is what loads the knowledge base into the
 * instance the tests then query.
 */
package com.talbemex.dms.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import com.talbemex.dms.R;
import com.talbemex.dms.resolver.Resolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    @Before
    public void startProcess() throws Exception {
        host.Host.startProviders();
    }

    @Test
    public void errorDescriptionsComeFromThePinnedStrings() {
        assertEquals("Error de red al resolver", Manager.getDescriptionForErrorCode(Resolver.ResolveError.Error_Network));
        assertEquals("Falta un módulo del lector", Manager.getDescriptionForErrorCode(BaseReader.ReaderError.Error_Missing_Module));
        assertEquals("Falta el módulo de lectura de audio",
                new ReaderException(R.string.error_dms_reader_missing_module_audio).getMessage());
    }

    /**
     * The first rule matches only models starting with SM-. The second matches models containing
     * ROBOLECTRIC with an OS version of at least 5.0, and asks for a 700x500 preview marked
     * limited plus an extra focus-mode setting.
     */
    private static final String KB = "{\"docType\":\"cameraKB\",\"kbVersion\":\"1.4\",\"platform\":\"android\",\"rules\":["
            + "{\"ruleName\":\"other-phones\",\"modelName\":{\"startsWith\":[\"SM-\"]},"
            + "\"actions\":[{\"action\":\"previewSize\",\"parameters\":{\"width\":\"1920\",\"height\":\"1080\"}}]},"
            + "{\"ruleName\":\"this-device\",\"modelName\":{\"contains\":[\"ROBOLECTRIC\"]},\"minOSVersion\":\"5.0\","
            + "\"actions\":[{\"action\":\"previewSize\",\"parameters\":{\"width\":\"700\",\"height\":\"500\",\"limited\":\"true\","
            + "\"settings\":\"focus-mode=continuous-picture\"}}]}]}";

    /**
     * The BaseReader is built only so that its CameraKbJson option reaches the shared Manager; the
     * reader itself is discarded, and getInstance then returns the configured Manager.
     */
    private static Manager managerWithKb(String kb) throws ReaderException {
        ReaderOptions options = new ReaderOptions();
        options.setValue("CameraKbJson", kb);
        new BaseReader(BaseReader.All_Image_Readers, options);
        return Manager.getInstance();
    }

    /**
     * Starting from a 320x240 preview means any changed size shows that a rule was applied.
     */
    private static Camera.Parameters cameraParameters() {
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.setPreviewSize(320, 240);
        return parameters;
    }

    @Test
    public void cameraKbRuleForThisDeviceIsApplied() throws Exception {
        Manager manager = managerWithKb(KB);
        Camera.Parameters out = manager.getRecommendedCameraParameters(0, cameraParameters());
        assertEquals("this-device", manager.getCameraSettingsKBCurrentRuleName());
        assertEquals("1.4", manager.getCameraSettingsKBVersion());
        // With the limited flag set, the test expects 640x480 rather than the 700x500 the rule
        // names.
        assertEquals(640, out.getPreviewSize().width);
        assertEquals(480, out.getPreviewSize().height);
        assertEquals("continuous-picture", out.get("focus-mode"));
    }

    @Test
    public void cameraKbWithNoMatchingRuleLeavesParameters() throws Exception {
        // KB contains 5.0 only once, so raising it to 99 and renaming the model leaves no rule
        // matching this device.
        Manager manager = managerWithKb(KB.replace("ROBOLECTRIC", "Pixel").replace("5.0", "99"));
        Camera.Parameters out = manager.getRecommendedCameraParameters(0, cameraParameters());
        assertNull(manager.getCameraSettingsKBCurrentRuleName());
        assertEquals(320, out.getPreviewSize().width);
        // Focus mode stays at the camera's default, auto, so the rule's settings string was not
        // applied either.
        assertEquals("auto", out.get("focus-mode"));
    }
}
