// Stand-in for Google's Places SDK Place (not served here): a found place, Serializable so it
// travels in AutocompleteActivity's result Intent; only the fields asked for are filled.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Serializable, unlike the SDK's Parcelable Place, which is built with a builder.
 */
public final class Place implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The fields a caller can ask for. */
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS
    }

    private final String address;
    private final Double latitude;
    private final Double longitude;

    /** A place with the given address and position; null values stand for fields not asked for. */
    public Place(String address, Double latitude, Double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    /** The position, or null when LAT_LNG was not asked for. */
    public LatLng getLatLng() {
        return latitude == null || longitude == null ? null : new LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        return "Place{address=" + address + ", latLng=" + getLatLng() + "}";
    }
}
