// Stand-in for PermissionUtils' PermissionManager (rebus.permissionutils): asks Android for the missing
// runtime permissions and calls back with whether all were granted, once the host forwards the answer
// to handleResult. With askAgain, a denial that Android lets the app ask about again is asked once more.
package rebus.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    private static final Map<Integer, Builder> pending = new HashMap<>();
    private static int next;

    private PermissionManager() {}

    public static class Builder {
        private final List<PermissionEnum> permissions = new ArrayList<>();
        private boolean askAgain, askedAgain;
        /**
         * Only a SimpleCallback is taken here; the library's Builder also accepts fuller callbacks
         * that report which permissions were granted and which were denied.
         */
        private SimpleCallback callback;

        public Builder permission(PermissionEnum... permissions) {
            Collections.addAll(this.permissions, permissions);
            return this;
        }

        public Builder permissions(ArrayList<PermissionEnum> permissions) {
            this.permissions.addAll(permissions);
            return this;
        }

        public Builder askAgain(boolean askAgain) {
            this.askAgain = askAgain;
            return this;
        }

        public Builder callback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public void ask(Activity activity) {
            ask(activity, null);
        }

        public void ask(Fragment fragment) {
            ask(fragment.requireActivity(), fragment);
        }

        private void ask(Activity activity, Fragment fragment) {
            List<String> missing = new ArrayList<>();
            for (PermissionEnum p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p.toString()) != PackageManager.PERMISSION_GRANTED) missing.add(p.toString());
            }
            if (missing.isEmpty()) {
                done(true);
                return;
            }
            int requestCode;
            synchronized (pending) {
                requestCode = 0x7A00 + (next++ & 0xFF);
                pending.put(requestCode, this);
            }
            String[] asked = missing.toArray(new String[0]);
            if (fragment != null) fragment.requestPermissions(asked, requestCode);
            else ActivityCompat.requestPermissions(activity, asked, requestCode);
        }

        private void done(boolean granted) {
            if (callback != null) callback.result(granted);
        }
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        handle(activity, null, requestCode, permissions, grantResults);
    }

    public static void handleResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        handle(fragment.requireActivity(), fragment, requestCode, permissions, grantResults);
    }

    private static void handle(Activity activity, Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        Builder builder;
        synchronized (pending) {
            builder = pending.remove(requestCode);
        }
        if (builder == null) return;
        boolean granted = grantResults.length > 0, askable = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                askable |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (!granted && askable && builder.askAgain && !builder.askedAgain) {
            builder.askedAgain = true;
            builder.ask(activity, fragment);
        } else {
            builder.done(granted);
        }
    }
}
