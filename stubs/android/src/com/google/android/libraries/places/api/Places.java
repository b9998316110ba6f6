// Stand-in for Google's Places SDK entry point (not served here): keeps the API key and hands
// out a client; the place search itself is AutocompleteActivity's Geocoder lookup.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    /** Sets the API key; an empty key is refused as the real SDK does. */
    public static synchronized void initialize(Context context, String key) {
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        apiKey = key;
    }

    /** A client; {@link #initialize} must have been called. */
    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        // Returns a client with no methods, unlike the SDK's working client.
        return new PlacesClient() {
        };
    }
}
