// Stand-in for PlacePicker's screen: a map (the Maps stand-in MapView) centred on the given point
// with a pin in the middle; the user drags the map under the pin, and the button returns the centre.
package com.sucho.placepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import java.util.Locale;

public class PlacePickerActivity extends Activity {
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(this);
        MapView mapView = new MapView(this);
        root.addView(mapView);

        ImageView pin = new ImageView(this);
        int pinRes = in.getIntExtra(PlacePicker.MARKER_DRAWABLE, 0);
        pin.setImageResource(pinRes != 0 ? pinRes : android.R.drawable.ic_menu_mylocation);
        int pinColor = in.getIntExtra(PlacePicker.MARKER_COLOR, 0);
        if (pinColor != 0) pin.setColorFilter(ContextCompat.getColor(this, pinColor));
        root.addView(pin, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        pin.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> v.setTranslationY(-(b - t) / 2f)); // tip on the centre

        TextView coordinates = new TextView(this);
        int textColor = in.getIntExtra(PlacePicker.PRIMARY_TEXT_COLOR, 0);
        if (textColor != 0) coordinates.setTextColor(ContextCompat.getColor(this, textColor));
        FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top.topMargin = margin;
        root.addView(coordinates, top);

        Button select = new Button(this);
        select.setText(android.R.string.ok);
        int fabColor = in.getIntExtra(PlacePicker.FAB_COLOR, 0);
        if (fabColor != 0) select.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, fabColor)));
        select.setOnClickListener(v -> {
            if (map == null) return;
            LatLng target = map.getCameraPosition().target;
            setResult(RESULT_OK, new Intent().putExtra(PlacePicker.ADDRESS_INTENT, new AddressData(target.latitude, target.longitude)));
            finish();
        });
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
        bottom.setMargins(margin, margin, margin, margin);
        root.addView(select, bottom);
        setContentView(root);

        boolean showLatLong = in.getBooleanExtra(PlacePicker.SHOW_LAT_LONG, false);
        mapView.getMapAsync(googleMap -> {
            map = googleMap;
            map.setOnCameraIdleListener(() -> {
                LatLng t = map.getCameraPosition().target;
                if (showLatLong) coordinates.setText(String.format(Locale.US, "%.6f, %.6f", t.latitude, t.longitude));
            });
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    in.getDoubleExtra(PlacePicker.LATITUDE, 0), in.getDoubleExtra(PlacePicker.LONGITUDE, 0)), 15));
        });
    }
}
