package ai.wit.sdk;

import java.util.ArrayList;

import ai.wit.sdk.model.WitOutcome;

/**
 * Stand-in for the Wit voice SDK's listener (see Wit).
 */
public interface IWitListener {
    void witDidGraspIntent(ArrayList<WitOutcome> witOutcomes, String messageId, Error error);

    String witGenerateMessageId();

    void witDidStartListening();

    void witDidStopListening();

    void witActivityDetectorStarted();
}
