package com.fluzo.entities.sdk.entities;

/**
 * Stand-in for the Fluzo SDK (see com.fluzo.sdk.Fluzo): one event of a match, read with Gson
 * from {"fluzoEventInfo":{"app":..,"contentId":..}}.
 */
public class FluzoEvent {
    public FluzoEventInfo fluzoEventInfo;

    public static class FluzoEventInfo {
        public int app;
        public long contentId;
    }
}
