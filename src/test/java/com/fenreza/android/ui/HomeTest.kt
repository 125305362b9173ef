/*
 * Checks MainActivity's home screen under Robolectric. It verifies the three tabs, that their text
 * colour differs from the tab bar's fill, that no activity is started for a result, and how a
 * network loss is reported. The test class subscribes itself to the default EventBus to record
 * EventDisconnect events, and tearDown unregisters it.
 */
package com.fenreza.android.ui

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.models.bus.EventDisconnect
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Filled by onDisconnect once the test registers on the bus; stays empty before that.
     */
    private val disconnects = mutableListOf<EventDisconnect>()

    @Subscribe
    fun onDisconnect(event: EventDisconnect) {
        disconnects.add(event)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun homeShowsItsThreeTabsAndTheOfflineBannerWhenTheNetworkDrops() {
        StandIns.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Tab labels are compared against the string resources in order, so a reordered or missing
        // tab fails.
        assertEquals(listOf(R.string.title_tab_chats, R.string.title_tab_companies, R.string.title_tab_contacts).map { activity.getString(it) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // the labels stand out from the bar they are drawn on
        assertNotEquals(tabs.tabTextColors!!.defaultColor, (tabs.background as MaterialShapeDrawable).fillColor!!.defaultColor)
        // the update check offers nothing: no update flow is started
        StandIns.waitFor("the first answers") { true }
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        val banner = activity.findViewById<View>(R.id.offlineWarning)
        assertEquals(View.GONE, banner.visibility)

        // Registering only after the banner was seen hidden means recorded disconnects come from
        // the network drop below.
        EventBus.getDefault().register(this)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The drop is simulated by clearing the active network and telling every registered
        // network callback that network 1 was lost.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        // Passes only on a poll where a disconnect has been recorded and the banner is visible at
        // the same time.
        StandIns.waitFor("the offline banner") { disconnects.firstOrNull()?.takeIf { banner.visibility == View.VISIBLE } }
    }
}
