/*
 * Shows a slide tour to users who are not logged in and sends logged-in users straight to
 * MainActivity; in both cases it reads any pending Firebase Dynamic Link and hands its query
 * parameters to the presenter. onCreate creates the presenter and attaches this activity as its
 * view. The presenter then calls back through the IntroContract.View methods to swap the tour for
 * a single company slide, to reveal the intro layout or to recolor it. The view fields are
 * assigned only in the logged-out branch, so in the other branch these callbacks reach null fields
 * and change nothing.
 */
package com.fenreza.android.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import com.fenreza.android.R
import com.fenreza.android.models.EventsForBus
import com.fenreza.android.net.models.Company
import com.fenreza.android.presenter.IntroContract
import com.fenreza.android.presenter.IntroPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.fragments.IntroSlideFragment
import com.fenreza.android.ui.fragments.SlideCompanyFragment
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.hide

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import org.greenrobot.eventbus.EventBus
import org.jivesoftware.smack.packet.Presence

import rebus.permissionutils.PermissionEnum
import rebus.permissionutils.PermissionManager

class IntroActivity() : AppCompatActivity(), View.OnClickListener, IntroContract.View {

    /**
     * These stay null unless the logged-out branch of onCreate inflates activity_intro, which is
     * why every use goes through a safe call.
     */
    private var butGetStarted: MaterialButton? = null
    private var viewpager: ViewPager? = null
    private var viewpager2: ViewPager? = null
    private var pageIndicator: WormDotsIndicator? = null

    /**
     * The fake splash covers the intro until onBranchInitFailed or onTint hides it and shows
     * introContainer.
     */
    private var introContainer: ConstraintLayout? = null
    private var fakeSplashContainer: FrameLayout? = null

    /**
     * This runs in the constructor, before any layout is inflated, so vector resources already
     * work when inflation happens.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Wrapping the base context makes later view inflation go through ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    private var presenter: IntroContract.Presenter? = null

    override fun onBranchInitStarted() {

    }

    /**
     * The tour pager is hidden and the second pager shows one company slide instead. The indicator
     * is hidden because only one page exists. The keys param1, param2 and param3 carry the name,
     * description and logo.
     */
    override fun onBranchInitSuccess(company: Company) {

        viewpager2?.visibility = View.VISIBLE
        viewpager?.visibility = View.GONE

        val adapter = SlideAdapter(supportFragmentManager,
                arrayListOf<Fragment>().apply {
                    add(SlideCompanyFragment().apply {
                        arguments = bundleOf("param1" to company.name, "param2" to company.description, "param3" to company.logo)
                    })
                })

        viewpager2?.adapter = adapter
        pageIndicator?.hide()

    }

    /**
     * The error text is ignored. The splash is dropped and the intro appears with its default
     * colors.
     */
    override fun onBranchInitFailed(error: String) {
        fakeSplashContainer?.visibility = View.GONE
        introContainer?.visibility = View.VISIBLE
    }

    /**
     * This builds the same single company slide as onBranchInitSuccess, but from separate strings
     * instead of a Company.
     */
    override fun onInstallLinkDetected(name: String, description: String, logo: String) {

        viewpager2?.visibility = View.VISIBLE
        viewpager?.visibility = View.GONE

        val adapter = SlideAdapter(supportFragmentManager,
                arrayListOf<Fragment>().apply {
                    add(SlideCompanyFragment().apply {
                        arguments = bundleOf("param1" to name, "param2" to description, "param3" to logo)
                    })
                })

        viewpager2?.adapter = adapter
        pageIndicator?.hide()

    }

    override fun showMessage(message: String, type: MessagesType) {

    }

    /**
     * SignInActivity opens only once both storage permissions are granted. Finishing this activity
     * keeps Back from returning to the tour. If the user denies, nothing happens and the button
     * stays active.
     */
    override fun onClick(v: View?) {
        PermissionManager
                .Builder()
                .permission(PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE)
                .askAgain(true)
                .callback {
                    if (it) {
                        startActivity(Intent(this, SignInActivity::class.java))
                        finish()
                    }
                }
                .ask(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is set before super.onCreate so it applies to the window and to the views
        // inflated next.
        setTheme(R.style.AppTheme)

        super.onCreate(savedInstanceState)

        // The presenter is attached before either branch runs, so the link callbacks below can
        // reach it; onDestroy detaches it.
        presenter = IntroPresenter()
        presenter?.attachView(this)

        if (!KUtils.isLogged()) {

            setContentView(R.layout.activity_intro)

            viewpager = findViewById(R.id.viewPager)
            viewpager2 = findViewById(R.id.viewPager2)
            butGetStarted = findViewById(R.id.butGetStarted)
            pageIndicator = findViewById(R.id.pageIndicator)
            fakeSplashContainer = findViewById(R.id.fakeSplashContainer)
            introContainer = findViewById(R.id.introContainer)

            val adapter = SlideAdapter(supportFragmentManager,
                    arrayListOf<Fragment>().apply {
                        // The tour shows welcome, businesses and friends in that order; the
                        // businesses slide uses slide_2 and the friends slide uses slide_1.
                        add(IntroSlideFragment.newInstance(R.string.title_tour_welcome, R.string.msg_tour_welcome, R.drawable.slide_0))
                        add(IntroSlideFragment.newInstance(R.string.title_tour_businesses, R.string.msg_tour_businesses, R.drawable.slide_2))
                        add(IntroSlideFragment.newInstance(R.string.title_tour_friends, R.string.msg_tour_friends, R.drawable.slide_1))
                    })

            viewpager?.adapter = adapter
            viewpager?.let { pageIndicator?.setViewPager(it) }

            butGetStarted?.setOnClickListener(this)

            val pendingDynamicLinkData = FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
            // A link triggers the presenter only if it has a cp parameter. phone and msg default
            // to empty, msg is trimmed, and send defaults to false. For example,
            // cp=42&msg=%20hi%20&send=true gives checkDynamicLink("42", "hi", true, ""). A link
            // without cp makes no presenter call. When there is no link data, or when the lookup
            // fails, checkPreviousDynamicLink runs instead.
            pendingDynamicLinkData.addOnSuccessListener(this) {

                if (it != null) {
                    val deepLink = it.link
                    deepLink?.let { link ->
                        val cp = link.getQueryParameter("cp")
                        cp?.let {

                            val phone = link.getQueryParameter("phone") ?: ""
                            val msg = link.getQueryParameter("msg") ?: ""
                            val send = link.getBooleanQueryParameter("send", false)
                            presenter?.checkDynamicLink(it, msg.trim(), send, phone)

                        }
                    }
                } else {
                    presenter?.checkPreviousDynamicLink()
                }

            }
                    .addOnFailureListener(this) { e ->
                        presenter?.checkPreviousDynamicLink()
                    }

        } else {

            // This parses the link the same way as the logged-out branch, but with no fallback to
            // checkPreviousDynamicLink and no failure listener.
            val pendingDynamicLinkData = FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
            // Not scoped to this activity, which finishes below before the link arrives.
            pendingDynamicLinkData.addOnSuccessListener {

                if (it != null) {
                    val deepLink = it.link
                    deepLink?.let { link ->
                        val cp = link.getQueryParameter("cp")
                        cp?.let {

                            val phone = link.getQueryParameter("phone") ?: ""
                            val msg = link.getQueryParameter("msg") ?: ""
                            val send = link.getBooleanQueryParameter("send", false)
                            presenter?.checkDynamicLink(it, msg.trim(), send, phone)

                        }
                    }
                }
            }

            // MainActivity starts at once, without waiting for the link lookup to finish.
            startActivity(Intent(this, MainActivity::class.java))
            finish()

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed view.
        presenter?.detachView()
    }

    /**
     * The adapter serves prebuilt fragments by index. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
     * only the visible slide is moved to the resumed state.
     */
    class SlideAdapter(fragmentManager: FragmentManager, private val slidesFragments: ArrayList<Fragment>)
        : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return slidesFragments[position]
        }

        override fun getCount(): Int {
            return slidesFragments.size
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets PermissionManager run the callback registered in onClick.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Each time a logged-in user resumes this screen, an available presence event is posted on
        // the default EventBus.
        if (KUtils.isLogged()) {

            EventBus.getDefault().post(EventsForBus.SendPresenceEvent(Presence.Type.available))
        }
    }

    /**
     * The intro background takes the given color, while the button and dots switch to white, with
     * black button text, to stay readable on it. The splash is then swapped for the intro.
     */
    override fun onTint(color: Int) {

        introContainer?.setBackgroundColor(color)
        butGetStarted?.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        butGetStarted?.setTextColor(Color.BLACK)

        pageIndicator?.setDotIndicatorColor(Color.WHITE)
        pageIndicator?.setStrokeDotsIndicatorColor(Color.WHITE)

        fakeSplashContainer?.visibility = View.GONE
        introContainer?.visibility = View.VISIBLE

    }

}
