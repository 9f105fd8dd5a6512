package com.talbemex.dms.payload;

import android.support.annotation.NonNull;

public class PayloadCache {
    private Payload lastPayload;

    /**
     * Evaluates the payload by determining if the payload has already been read. If it has already
     * been read, return false. Every time this method is called the last read is updated.
     *
     * @param newPayload The new payload
     * @return true if this is a new payload, false otherwise.
     */
    public boolean isNewRead(@NonNull Payload newPayload) {
        // On the first call, or after clearCache, lastPayload is null and equals returns false, so
        // the read counts as new. Reads that differ only outside the CPM path count as repeats.
        boolean isNew = !newPayload.equals(lastPayload);
        // This is updated even for repeats, so only consecutive duplicates are suppressed.
        lastPayload = newPayload;
        return isNew;
    }

    /**
     * Call this to clear the internal cache information.
     */
    public void clearCache() {
        lastPayload = null;
    }
}
