/*
 * Holds the string keys for app link extras and reads the app link data Bundle from an incoming
 * Intent.
 */
package com.fenreza.android.utilities

import android.content.Intent
import android.os.Bundle

class AppLinks {
    companion object {
        const val KEY_NAME_APPLINK_DATA = "al_applink_data"
        const val KEY_NAME_TARGET = "target_url"
        const val KEY_NAME_EXTRAS = "extras"
        const val KEY_FROM_APP_LINK = "from_app_link"
        const val KEY_APP_LINK_JID = "app_link_jid"
        const val EXTRA_ORIGIN_PACKAGE_NAME = "app_package_name"
        const val EXTRA_ORIGIN_ACTIVITY_NAME = "app_activity_name"

        /**
         * Returns null when the intent has no Bundle extra stored under KEY_NAME_APPLINK_DATA.
         */
        fun getAppLinkData(intent: Intent): Bundle? {
            return intent.getBundleExtra(AppLinks.KEY_NAME_APPLINK_DATA)
        }
    }
}
