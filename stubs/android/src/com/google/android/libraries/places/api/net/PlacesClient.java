// Stand-in for Google's Places SDK client (not served here): the app only holds one.
package com.google.android.libraries.places.api.net;

/**
 * No methods, unlike the SDK client.
 */
public interface PlacesClient {
}
