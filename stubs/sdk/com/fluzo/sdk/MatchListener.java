package com.fluzo.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Fluzo SDK (see Fluzo): told what listening hears.
 */
public interface MatchListener {
    boolean fluzoShouldAskForMicrophoneAccess();

    void fluzoWillStartListening();

    void fluzoDidStopListening();

    void fluzoDidReachEndOfContent();

    void fluzoDidNotFindMatch();

    void fluzoDidFindMatch(JSONObject match, long matchPosition, String timeSpent, JSONArray pastFluzoEvents, JSONArray futureFluzoEvents);

    void fluzoDidChangeMatchedContent(JSONObject oldContent, JSONObject newContent);

    void fluzoShouldTriggerEvent(JSONObject event);

    void fluzoShouldUpdateClock(long position, String timeStamp);

    void fluzoShouldShowLog(String format, String jsonString);

    void fluzoDidStopClock();

    void fluzoDidFindSomeError(String jsonError);
}
