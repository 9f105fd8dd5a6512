package com.talbemex.dms.readers;

import com.talbemex.dms.payload.Payload;

/**
 * Class to hold the outcome of a read against the protocols, whether it was successful or not, and potentially the payload that goes with the decoded message.
 */
public class ReadResult {
    public ReadResult(Payload payload, DataDictionary metadata, boolean newRead) {
        this.payload = payload;
        this.metadata = metadata;
        this.newRead = newRead;
    }
    /**
     * Shares the payload and metadata objects of read_result; only newRead can differ.
     */
    public ReadResult(ReadResult read_result, boolean newRead) {
        this.payload = read_result.getDecodedPayload();
        this.metadata = read_result.getMetadata();
        this.newRead = newRead;
    }

    /**
     * This delegates to the payload, so a result built with a null payload throws here.
     */
    public BaseReader.Symbology getSymbology(){return(payload.getSymbology());}
    public Payload getDecodedPayload() {
        return payload;
    }
    public DataDictionary getMetadata(){return(metadata);}
    public boolean isNewRead() {return newRead;}


    private Payload payload;
    private DataDictionary metadata;
    private boolean newRead;
}
