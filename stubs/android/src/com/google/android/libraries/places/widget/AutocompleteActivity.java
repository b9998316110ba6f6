// Stand-in for Google's Places SDK AutocompleteActivity (not served here): a plain screen built
// in code with one address field and a "Search" button; the typed address is looked up with
// Android's Geocoder and the first match comes back as the Place (RESULT_OK), or RESULT_ERROR
// with a Status when there is none.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.List;

public class AutocompleteActivity extends Activity {

    /** Result code of a failed search; the Status is read with Autocomplete.getStatusFromIntent. */
    public static final int RESULT_ERROR = 2;

    private static final String TAG = "AutocompleteActivity";

    /** The address field (id android.R.id.edit). */
    public EditText etAddress;
    /** The "Search" button (id android.R.id.button1). */
    public Button btnSearch;
    /** The Geocoder the search asks (a test sets its answers with ShadowGeocoder). */
    public Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        etAddress = new EditText(this);
        etAddress.setId(android.R.id.edit);
        etAddress.setHint("Search address");
        etAddress.setSingleLine(true);
        etAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        root.addView(etAddress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        btnSearch = new Button(this);
        btnSearch.setId(android.R.id.button1);
        btnSearch.setText("Search");
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        root.addView(btnSearch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        geocoder = new Geocoder(this);
    }

    /**
     * Looks the typed address up (on API 33+ through the Geocoder's listener, which may answer on
     * another thread) and finishes with the first match, or with an error.
     */
    void search() {
        final String text = etAddress.getText().toString().trim();
        if (text.isEmpty()) {
            etAddress.setError("Type an address");
            return;
        }
        if (!Geocoder.isPresent()) {
            finishWith(text, null, "No geocoder on this device");
            return;
        }
        btnSearch.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    finishOnUiThread(text, found, "No place found");
                }

                @Override
                public void onError(String message) {
                    finishOnUiThread(text, null, "Place lookup failed: " + message);
                }
            });
        } else {
            try {
                finishWith(text, geocoder.getFromLocationName(text, 1), "No place found");
            } catch (IOException e) {
                Log.e(TAG, "search() " + text, e);
                finishWith(text, null, "Place lookup failed: " + e.getMessage());
            }
        }
    }

    private void finishOnUiThread(final String text, final List<Address> found, final String problem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWith(text, found, problem);
            }
        });
    }

    /** RESULT_OK with the first usable match as the Place, else RESULT_ERROR with the problem. */
    private void finishWith(String text, List<Address> found, String problem) {
        Address address = found == null || found.isEmpty() ? null : found.get(0);
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        if (address != null && country != null && address.getCountryCode() != null
                && !country.equalsIgnoreCase(address.getCountryCode())) {
            address = null;
        }
        if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                    new Status(CommonStatusCodes.ERROR, problem)));
            finish();
            return;
        }
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        boolean withAddress = fields == null || fields.contains(Place.Field.ADDRESS.name());
        boolean withLatLng = fields == null || fields.contains(Place.Field.LAT_LNG.name());
        Place place = new Place(withAddress ? (line != null ? line : text) : null,
                withLatLng ? Double.valueOf(address.getLatitude()) : null,
                withLatLng ? Double.valueOf(address.getLongitude()) : null);
        setResult(RESULT_OK, new Intent()
                .putExtra(Autocomplete.EXTRA_PLACE, place)
                .putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS, "OK")));
        finish();
    }
}
