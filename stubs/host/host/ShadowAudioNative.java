package host;

import com.talbemex.dms.imported.audioreader.AudioNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the missing libAudioWatermark: it "hears" a mark in the 16-bit PCM it is given,
 * the ASCII bytes of "MARK:" + CPM path + "\n" anywhere in the samples (also across buffers), and
 * reports it as the native reader does, through AudioNative's private parseResultString.
 */
@Implements(AudioNative.class)
public class ShadowAudioNative {
    static final String MARK = "MARK:";
    private static long handles;

    @RealObject AudioNative real;
    private final StringBuilder heard = new StringBuilder();

    @Implementation
    protected long nativeInitialize() {
        return ++handles;
    }

    @Implementation
    protected void nativeReceiveData(long handle, ByteBuffer buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.duplicate().get(bytes);
        heard.append(new String(bytes, StandardCharsets.ISO_8859_1));
        for (String path : takeMarks(heard)) {
            ReflectionHelpers.callInstanceMethod(real, "parseResultString",
                    ReflectionHelpers.ClassParameter.from(String.class,
                            "[{\"detect\":1,\"cpm_path\":\"" + path + "\"}]"));
        }
    }

    @Implementation
    protected void nativeReset(long handle) {
        heard.setLength(0);
    }

    /**
     * Removes the whole marks from what was heard and returns their paths; keeps only what may
     * still begin a mark.
     */
    static java.util.List<String> takeMarks(StringBuilder heard) {
        java.util.List<String> paths = new java.util.ArrayList<>();
        int start;
        while ((start = heard.indexOf(MARK)) >= 0) {
            int end = heard.indexOf("\n", start);
            if (end < 0) {
                heard.delete(0, start);
                return paths;
            }
            paths.add(heard.substring(start + MARK.length(), end));
            heard.delete(0, end + 1);
        }
        heard.delete(0, Math.max(0, heard.length() - MARK.length()));
        return paths;
    }
}
