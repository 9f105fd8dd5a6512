package host;

import com.talbemex.dms.imported.imagereader.ReaderCpm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the missing libImageWatermark: a reader that never finds an image watermark.
 */
@Implements(ReaderCpm.class)
public class ShadowReaderCpm {
    @Implementation
    protected long nativeInitialize(int symbologyMask, int pixelType) {
        return 1;
    }

    @Implementation
    protected String nativeReadImage(long instance, byte[] image, int width, int height, int stride, int pixelType, int frame) {
        return null;
    }
}
