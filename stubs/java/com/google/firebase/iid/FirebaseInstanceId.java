// Stand-in for Firebase Instance ID (com.google.firebase.iid): a random id made once per install
// and kept in the app's preferences (in memory until FirebaseApp is initialized).
package com.google.firebase.iid;

import android.content.SharedPreferences;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String id;

    private FirebaseInstanceId() {}

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getId() {
        if (id != null) return id;
        SharedPreferences prefs = null;
        try {
            prefs = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("firebase_iid", 0);
        } catch (IllegalStateException notInitialized) {
            // no context yet: the id lives for this process only
        }
        String stored = prefs == null ? null : prefs.getString("id", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) prefs.edit().putString("id", stored).apply();
        }
        return id = stored;
    }
}
