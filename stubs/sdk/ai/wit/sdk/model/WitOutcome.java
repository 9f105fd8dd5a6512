package ai.wit.sdk.model;

/**
 * Stand-in for an outcome of the Wit voice service: the intent it understood. The stand-in
 * service understands nothing, so none is ever made.
 */
public class WitOutcome {
    private String _intent;

    public String get_intent() {
        return _intent;
    }
}
