// Stand-in for marvinlabs android-intents' ShareIntents.
package com.marvinlabs.intents;

import android.content.Intent;

public final class ShareIntents {
    private ShareIntents() {}

    /** A chooser for sharing plain text. */
    public static Intent newShareTextIntent(String subject, String message, String chooserDialogTitle) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, message);
        return Intent.createChooser(share, chooserDialogTitle);
    }
}
