package com.talbemex.dms.payload;

import android.support.annotation.Nullable;

/**
 * A data structure used to hold payload information.
 */
public class RawPayload extends Payload {


    // <editor-fold desc="Constructor">

    public RawPayload(String pathOrTypeGridString) {
        super(pathOrTypeGridString);
    }

    /**
     * Instantiates a new Raw payload.
     *
     * Creates a new Raw Payload object that contains the same information as the given {@link Payload}.
     *
     * @param payload the payload from which to create this object.
     */
    public RawPayload(Payload payload) {
        // The payload is rebuilt from its CPM string, so any SGTIN or DataBar info already looked
        // up on the source is not carried over.
        super(payload.getPayloadString());
    }

    // </editor-fold>

    // <editor-fold desc="raw CPM">

    public String getGrid() { return mCpm.getGrid(); }

    public String getProtocol() {
        return mCpm.getProtocol();
    }

    public String getType() {
        return mCpm.getTypeString();
    }

    public String getVersion() {
        return mCpm.getVersion();
    }

    /**
     * This raw CPM value is what DataBarInfo passes to its native helper.
     */
    public String getBaseValue() {
        return mCpm.getValue();

    }
    /**
     * Returns null when the CPM has no value for that version and subtype.
     */
    @Nullable
    public String getValueForVersionAndSubType(int version,  int subtype) {
        return mCpm.getValueForVersionAndSubtype(version,subtype);
    }
    // </editor-fold>

}
