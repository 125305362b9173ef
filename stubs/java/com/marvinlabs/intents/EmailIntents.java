// Stand-in for marvinlabs android-intents' EmailIntents.
package com.marvinlabs.intents;

import android.content.Intent;
import android.net.Uri;

public final class EmailIntents {
    private EmailIntents() {}

    /** An e-mail draft to one address, for e-mail apps only (mailto:). */
    public static Intent newEmailIntent(String address, String subject, String body) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(address)))
                .putExtra(Intent.EXTRA_EMAIL, new String[] {address})
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
    }
}
