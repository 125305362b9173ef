/*
 * Settings screen whose content comes entirely from its layout, with home acting as back.
 */
package com.fenreza.android.ui

import com.fenreza.android.R

class SettingsActivity : FenrezaActivity() {

    override fun getShowHomesAsBack(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_settings
    }
}
