// Stand-in for the Maps SDK's MapView: draws a plain background with the map's markers around the
// camera centre (no tiles), and pans the camera when dragged while gestures are enabled.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Only a one-finger drag pans here; the Maps SDK also zooms, rotates and tilts by gesture, and its
 * MapView draws nothing until onCreate and onResume are forwarded to it.
 */
public class MapView extends View {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, new GoogleMap());
    }

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.onChange = this::invalidate;
        setBackgroundColor(0xFFE8E6DF);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // screen pixels per degree at the camera's zoom (256 px wide world at zoom 0)
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng centre = map.getCameraPosition().target;
        double scale = pixelsPerDegree();
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            float x = (float) (getWidth() / 2.0 + (marker.getPosition().longitude - centre.longitude) * scale);
            // Latitude is spaced evenly like longitude here, while the Maps SDK uses Web Mercator,
            // which stretches latitude away from the equator.
            float y = (float) (getHeight() / 2.0 - (marker.getPosition().latitude - centre.latitude) * scale);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, paint);
            if (marker.isInfoWindowShown()) {
                paint.setColor(Color.BLACK);
                String text = (marker.getTitle() == null ? "" : marker.getTitle())
                        + (marker.getSnippet() == null ? "" : " - " + marker.getSnippet());
                canvas.drawText(text, x - paint.measureText(text) / 2, y - 2 * radius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.gesturesEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                map.moveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                break;
            case MotionEvent.ACTION_MOVE:
                CameraPosition camera = map.getCameraPosition();
                double scale = pixelsPerDegree();
                map.moveTo(new CameraPosition(new LatLng(camera.target.latitude + (event.getY() - lastY) / scale,
                        camera.target.longitude - (event.getX() - lastX) / scale), camera.zoom));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.idle();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
