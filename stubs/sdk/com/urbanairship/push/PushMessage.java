package com.urbanairship.push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for an Urban Airship push, built from the push's Bundle: the alert text under
 * EXTRA_ALERT, and the actions as a JSON object (action name to value, e.g. {"^d":"url"}) under
 * EXTRA_ACTIONS.
 */
public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    /** The actions by name, each value as its JSON text; none when the push has no valid actions. */
    public Map<String, String> getActions() {
        Map<String, String> actions = new HashMap<>();
        String json = pushBundle.getString(EXTRA_ACTIONS);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> names = object.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Each value is its JSON text; Urban Airship's getActions gives ActionValue
                    // objects instead.
                    actions.put(name, object.get(name).toString());
                }
            } catch (JSONException ignored) {
            }
        }
        return actions;
    }
}
