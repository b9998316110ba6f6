// Stand-in for Firebase's RemoteMessage (Firebase Cloud Messaging SDK, not served here): a push
// message read from the Bundle it arrives in, data keys as they are, the addressee under
// "google.to".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    /** A message as delivered: data entries are the bundle's String values not under "google."/"gcm.". */
    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    /** The data payload; an empty map when there is none. */
    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    /** The addressee ("google.to"), or null. */
    public String getTo() {
        return bundle.getString("google.to");
    }
}
