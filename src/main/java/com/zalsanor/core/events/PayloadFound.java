package com.zalsanor.core.events;

import com.zalsanor.core.enums.PayloadType;

/**
 * Dispatch when the app recognize a predefined audio wave.
 * The type depends of the interactive content (ARG Audio) or an event
 * The contentId is the id used in the event or the ARG Content to be launch.
 * The recognized state , is when ACR starts communicating with the backend to
 * recognize the user and launch a MicroEvent.
 */

public class PayloadFound {

    public PayloadType payloadType;
    /**
     * Held as a double, so comparing it with a long id needs a cast, and values above 2^53 lose
     * precision.
     */
    public double contentId;
    public boolean recognized;

    public PayloadFound(PayloadType payloadType, double contentId, boolean recognized) {
        this.payloadType = payloadType;
        this.contentId = contentId;
        this.recognized =recognized;
    }

}
