// Stand-in for PlacePicker (com.sucho.placepicker): builds the intent for PlacePickerActivity, which
// returns the chosen point as AddressData in the extra "ADDRESS_INTENT".
package com.sucho.placepicker;

import android.app.Activity;
import android.content.Intent;

public class PlacePicker {
    public static final String ADDRESS_INTENT = "ADDRESS_INTENT";
    static final String LATITUDE = "latitude", LONGITUDE = "longitude", SHOW_LAT_LONG = "showLatLong",
            MARKER_DRAWABLE = "markerDrawable", MARKER_COLOR = "markerColor", FAB_COLOR = "fabColor",
            PRIMARY_TEXT_COLOR = "primaryTextColor";

    private PlacePicker() {}

    public static class IntentBuilder {
        private final Intent intent = new Intent();

        public IntentBuilder setLatLong(double latitude, double longitude) {
            intent.putExtra(LATITUDE, latitude).putExtra(LONGITUDE, longitude);
            return this;
        }

        public IntentBuilder showLatLong(boolean show) {
            intent.putExtra(SHOW_LAT_LONG, show);
            return this;
        }

        public IntentBuilder setMarkerDrawable(int drawableRes) {
            intent.putExtra(MARKER_DRAWABLE, drawableRes);
            return this;
        }

        public IntentBuilder setMarkerImageImageColor(int colorRes) {
            intent.putExtra(MARKER_COLOR, colorRes);
            return this;
        }

        public IntentBuilder setFabColor(int colorRes) {
            intent.putExtra(FAB_COLOR, colorRes);
            return this;
        }

        public IntentBuilder setPrimaryTextColor(int colorRes) {
            intent.putExtra(PRIMARY_TEXT_COLOR, colorRes);
            return this;
        }

        // no geocoding, no marker shadow and a single text colour in the stand-in
        public IntentBuilder setAddressRequired(boolean required) {
            return this;
        }

        public IntentBuilder hideMarkerShadow(boolean hide) {
            return this;
        }

        public IntentBuilder setSecondaryTextColor(int colorRes) {
            return this;
        }

        public Intent build(Activity activity) {
            return new Intent(intent).setClass(activity, PlacePickerActivity.class);
        }
    }
}
