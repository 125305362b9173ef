// Stand-in for Play services' GoogleApiAvailability (play-services-base): with no Play services on
// the host, makeGooglePlayServicesAvailable finishes at once instead of showing Google's dialog.
// It replaces the real class of play-services-base; the rest comes from the real GoogleApiAvailabilityLight.
package com.google.android.gms.common;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        return Tasks.forResult(null);
    }
}
