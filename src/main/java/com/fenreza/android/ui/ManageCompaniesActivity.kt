/*
 * Company-management screen with its own layout; the toolbar home button acts as back.
 */
package com.fenreza.android.ui

import com.fenreza.android.R

class ManageCompaniesActivity : FenrezaActivity() {
    override fun getShowHomesAsBack() = true

    override fun getLayoutResource() = R.layout.activity_manage_companies
}
