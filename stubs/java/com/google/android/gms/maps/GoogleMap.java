// Stand-in for the Maps SDK's GoogleMap: keeps the markers and the camera, tells the camera
// listeners when the camera moves, and has MapView draw them (no map tiles: no Google servers).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * animateCamera jumps straight to the new position and reports idle on the main thread's next
 * turn, while the Maps SDK moves the camera gradually over the animation's duration.
 */
public final class GoogleMap {
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;
    Runnable onChange = () -> {};

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, () -> onChange.run());
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        moveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        moveTo(update.position);
        new Handler(Looper.getMainLooper()).post(this::idle);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    void moveStarted(int reason) {
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
    }

    void moveTo(CameraPosition position) {
        camera = position;
        onChange.run();
    }

    void idle() {
        if (idleListener != null) idleListener.onCameraIdle();
    }

    boolean gesturesEnabled() {
        return uiSettings.gesturesEnabled;
    }
}
