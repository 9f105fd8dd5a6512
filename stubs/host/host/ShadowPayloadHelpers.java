package host;

import com.talbemex.dms.payload.DataBarInfo;
import com.talbemex.dms.payload.SgtinInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for the missing libUtils (SGTIN and DataBar helpers): they recognise nothing.
 */
public final class ShadowPayloadHelpers {
    private ShadowPayloadHelpers() {
    }

    @Implements(DataBarInfo.class)
    public static class ShadowDataBarInfo {
        @Implementation
        protected static String databarHelper(String rawValue) {
            return null;
        }
    }

    @Implements(SgtinInfo.class)
    public static class ShadowSgtinInfo {
        @Implementation
        protected static String sgtinHelper(String cpmString) {
            return null;
        }
    }
}
