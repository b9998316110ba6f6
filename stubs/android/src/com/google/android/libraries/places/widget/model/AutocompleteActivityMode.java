// Stand-in for Google's Places SDK AutocompleteActivityMode (not served here).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
