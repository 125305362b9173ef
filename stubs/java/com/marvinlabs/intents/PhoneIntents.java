// Stand-in for marvinlabs android-intents' PhoneIntents.
package com.marvinlabs.intents;

import android.content.Intent;
import android.net.Uri;

public final class PhoneIntents {
    private PhoneIntents() {}

    /** Opens the dialer with the number typed in, without calling it. */
    public static Intent newDialNumberIntent(String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phoneNumber == null ? "" : phoneNumber.replace(" ", ""))));
    }
}
