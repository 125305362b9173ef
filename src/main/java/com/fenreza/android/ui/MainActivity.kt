/*
 * Home screen: a three-tab pager for chats, companies and contacts, plus startup routing from app
 * links and launcher shortcuts, an offline banner, in-app update checks, a clock-skew warning and
 * a repeating service-health ping. onCreate builds the tabs, attaches the presenter, acts on the
 * launch intent and starts the update check and the connectivity observer. The presenter answers
 * through the MainContract.View methods below. EventBus registration and the health timer both run
 * only between onResume and onPause, and the presenter is detached in onDestroy.
 */
package com.fenreza.android.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.view.Menu
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.pixplicity.easyprefs.library.Prefs
import com.rommansabbir.networkx.core.NetworkXCore
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.CheckServiceHealthEvent
import com.fenreza.android.models.ClockOffSetEvent
import com.fenreza.android.models.RequestXMPPDateEvent
import com.fenreza.android.models.bus.EventDisconnect
import com.fenreza.android.net.models.Company
import com.fenreza.android.presenter.MainPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.fragments.ChatsFragment
import com.fenreza.android.ui.fragments.CompaniesListFragment
import com.fenreza.android.ui.fragments.ContactsListFragment
import com.fenreza.android.ui.fragments.SuggestionsDialogFragment
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.AppLinks
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.Logger
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rebus.permissionutils.PermissionManager
import com.fenreza.android.presenter.MainContract

class MainActivity : FenrezaActivity(), MainContract.View,
    SuggestionsDialogFragment.SuggestionsDialogListener, ChatsFragment.ChatsListFragmentListener {


    /**
     * Callback from the suggestions dialog; the chosen companies go to the presenter, and nothing
     * is saved while it is null.
     */
    override fun onAddSuggested(companies: ArrayList<Company>) {
        presenter?.saveRecommendations(companies)
    }

    /**
     * Created and attached in onCreate and detached in onDestroy; the reference itself is kept.
     */
    private var presenter: MainContract.Presenter? = null
    // The one clock dialog shown: the measurement that onResume asks for reports the same offset again
    private var clockDialog: MaterialDialog? = null

    override fun getShowHomesAsBack(): Boolean {
        return false
    }

    /**
     * The analytics event is logged before the dialog is built, and any exception while building
     * or showing it is ignored, so the dialog is simply skipped.
     */
    override fun showSuggestedCompanies(companies: ArrayList<Company>) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.MAIN_SUGGESTED_DIALOG_SHOW, Bundle.EMPTY)
        try {
            SuggestionsDialogFragment.newInstance(companies  )
                .show(supportFragmentManager, "companies")
        }catch (e:Exception){}

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_home
    }

    companion object {
        /**
         * Request code given to both update-flow calls, in onCreate and in onResume.
         */
        val APP_UPDATE_RC = 1807
    }

    /**
     * Counts down 1800 * 1000 ms (30 minutes) in 20000 ms steps, so one start gives roughly 90
     * health-check posts. onFinish does nothing, so the posts stop until the next onResume starts
     * it again.
     */
    val serviceHealthCheckerTimer = object : CountDownTimer(1800 * 1000.toLong(), 20000) {
        override fun onFinish() {

        }

        override fun onTick(millisUntilFinished: Long) {
            Logger.d("Main serviceHealthCheckerTimer onTick ${millisUntilFinished}")
            EventBus.getDefault().post(CheckServiceHealthEvent())
        }
    }

    /**
     * The order of addFragment sets the tab indexes: 0 chats, 1 companies, 2 contacts.
     * setCurrentItem(1) elsewhere depends on companies being at index 1, and a limit of 3 keeps
     * both other pages alive.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = TabsPagerAdapter(supportFragmentManager)
        adapter.addFragment(ChatsFragment.newInstance(), getString(R.string.title_tab_chats))
        adapter.addFragment(CompaniesListFragment.newInstance(),
            getString(R.string.title_tab_companies))
        adapter.addFragment(ContactsListFragment.newInstance(),
            getString(R.string.title_tab_contacts))
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the layout inflates with it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        setupViewPager(viewPager)


        tabs.setupWithViewPager(viewPager)

        presenter = MainPresenter()
        presenter?.attachView(this)

        // For an app link, a logged-in user gets a chat only when jid, package and activity are
        // all non-empty. Otherwise the task is cleared and restarted at IntroActivity.
        val appLinkData = AppLinks.getAppLinkData(intent)

        if (appLinkData != null) {
            if (KUtils.isLogged()) {
                val appLinkJid = appLinkData.getString("app_link_jid")
                val packageName = appLinkData.getString("app_package_name")
                val activityName = appLinkData.getString("app_activity_name")
                if (!appLinkJid.isNullOrEmpty() &&
                    !packageName.isNullOrEmpty() && !activityName.isNullOrEmpty()
                ) {
                    presenter?.createOrOpenChatWithCompany(appLinkJid, packageName, activityName)
                }
            } else {
                val launchIntent = Intent(
                    this,
                    IntroActivity::class.java
                )
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(launchIntent)
                finish()
            }
        }
        // The action must match exactly, case included, and the user must be logged in; it opens
        // the companies tab.
        if (!intent.action.isNullOrEmpty() && intent.action.equals("com.fenreza.android.action.VIEW_BUSINESSES",ignoreCase = false) &&
            KUtils.isLogged()){
            viewPager.setCurrentItem(1, true)
        }

        // The shortcut carries only a company id, so the presenter's overload without package and
        // activity is used.
        if (!intent.action.isNullOrEmpty() && intent.action.equals("OPEN_CHAT_SHORTCUT",ignoreCase = false) &&
            KUtils.isLogged()){
            val companyId = intent.getStringExtra("EXTRA_COMPANY_ID")
            if (!companyId.isNullOrEmpty()){
                presenter?.createOrOpenChatWithCompany(companyId)
            }
        }

        presenter?.checkRecommendations()
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
        presenter?.updatePushToken(this)

        // An immediate update starts only when one is available and the immediate type is allowed.
        // The analytics event is logged only if the start call returns without throwing.
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            // Pass the info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            APP_UPDATE_RC)
                        FenrezaApp.firebaseAnalytics.logEvent("startUpdateFlow", Bundle.EMPTY)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // The observer is tied to this activity's lifecycle. Any value other than true, null
        // included, counts as offline: it posts EventDisconnect(false) and shows the banner.
        NetworkXCore.getNetworkX().isInternetConnectedLiveData().observe(this) { isConnected ->
            if (isConnected == true){
                if (offlineWarning.visibility == View.VISIBLE){
                    offlineWarning?.visibility = View.GONE
                }
            }else{
                EventBus.getDefault().post(EventDisconnect(false))

                if (offlineWarning.visibility != View.VISIBLE){
                    offlineWarning?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun showMessage(message: String, type: MessagesType) {
        // The message type is not used; every message is the same short snackbar.
        Snackbar.make(contentPanel, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }


    /**
     * The new-chat button in the chats list jumps to the companies tab, index 1.
     */
    override fun onNewChatButtonClicked() {
        viewPager.setCurrentItem(1, true)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register in onResume. EventBus throws if a subscriber is registered
        // twice, so skipping this would break the next resume.
        EventBus.getDefault().unregister(this)
        serviceHealthCheckerTimer.cancel()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded to the permissions library so its pending requests get their results.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Stored offset in milliseconds; with no stored value it is 0, so no warning is shown.
        val timeDelta = Prefs.getLong("date_delta", 0)

        // toMinutes truncates toward zero. For example, 359000 ms gives 5, so no dialog; 360000 ms
        // gives 6, so the dialog shows. A new measurement is then requested.
        if (TimeUnit.MILLISECONDS.toMinutes( timeDelta) > 5 ||
            TimeUnit.MILLISECONDS.toMinutes( timeDelta) < -5) {
            showClockOffSetDialog()
            EventBus.getDefault().post(RequestXMPPDateEvent())
        }

        // The timer is cancelled in onPause, so each resume starts a fresh 30-minute window.
        serviceHealthCheckerTimer.start()

        val appUpdateManager = AppUpdateManagerFactory.create(this)
        // Only resumes an update flow that is already in progress. Unlike the call in onCreate,
        // this one has no try/catch.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    APP_UPDATE_RC)
            }
        }
    }

    /**
     * Delivered on the main thread, and only while the activity is registered, between onResume
     * and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClockOffSetEvent(event: ClockOffSetEvent) {
        showClockOffSetDialog()
    }

    private fun showClockOffSetDialog() {
        // Stops a second dialog from opening while one is showing; once it is dismissed, a new
        // instance replaces it.
        if (clockDialog?.isShowing == true) return
        val dialog = MaterialDialog(this)
        clockDialog = dialog
        dialog.title(text = getString(R.string.title_clock_out_of_sync))
        dialog.message(text = getString(R.string.msg_clock_out_of_sync))
        // Opens the system date settings; the stored offset is checked again on the next onResume.
        dialog.positiveButton(text = getString(R.string.but_adjust_clock)) {
            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
        }
        dialog.show {

        }
    }

    /**
     * The app-link extras are added only when packageName is non-empty. activityName is then
     * passed as given, even if empty.
     */
    override fun navigateToChat(chatId: String,
                                packageName: String,
                                activityName: String) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("EXTRA_CHAT_ID", chatId)
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("from_app_link", true)
            intent.putExtra("app_package_name", packageName)
            intent.putExtra("app_activity_name", activityName)
        }
        startActivity(intent)
    }
}
