package com.fenreza.android

import com.fenreza.android.utilities.Utilities
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {

    @Test
    fun pinnedIdsKeepTheValuesTheCommittedSourcesHold() {
        // literals in the binding classes
        assertEquals(2131297281, R.id.videoTrimmerView)
        assertEquals(2131296883, R.id.logo)
        assertEquals(2131296477, R.id.butCancel)
        // the committed library R classes
        assertEquals(androidx.cardview.R.attr.cardBackgroundColor, R.attr.cardBackgroundColor)
        assertEquals(androidx.cardview.R.style.CardView, R.style.CardView)
        assertEquals(androidx.cardview.R.color.cardview_light_background, R.color.cardview_light_background)
        assertEquals(androidx.cardview.R.dimen.cardview_default_radius, R.dimen.cardview_default_radius)
        assertEquals(R.styleable.CardView.toList(), androidx.cardview.R.styleable.CardView.toList())
        assertEquals(androidx.savedstate.ktx.R.id.view_tree_saved_state_registry_owner,
            R.id.view_tree_saved_state_registry_owner)
    }

    @Test
    fun utilitiesLoadsItsNativeLibraryAndDecodesHeaders() {
        // the class initializer loads "keys" (it throws if the library is missing); header values are decoded from Base64 as UTF-8
        assertEquals("fenreza", Utilities.getHash("ZmVucmV6YQ=="))
    }
}
