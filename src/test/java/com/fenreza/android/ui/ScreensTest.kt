package com.fenreza.android.ui

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.fenreza.android.R
import com.fenreza.android.ui.fragments.IntroSlideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// FenrezaApp, the manifest's Application, hosts these screens as it does on a device.
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun launcherIntroReachesResumedWithItsThreeTourSlides() {
        val controller = Robolectric.buildActivity(IntroActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        // the first slide is the welcome one
        val shown = activity.supportFragmentManager.fragments.single { it is IntroSlideFragment && it.isResumed }
        assertEquals(activity.getString(R.string.title_tour_welcome),
            shown.requireView().findViewById<TextView>(R.id.labTitle).text.toString())
    }

    @Test
    fun settingsOpensWithItsToolbarAsActionBarWhoseHomeGoesBack() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // the toolbar is the action bar: it shows the up arrow that the action bar is told to
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
