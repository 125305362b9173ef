// Stand-in for the Maps SDK's UiSettings: whether the user may move the map.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean gesturesEnabled = true;

    UiSettings() {}

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
