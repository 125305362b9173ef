/*
 * Sets up process-wide services when the app process starts and exposes them through companion
 * fields that other code reads. onCreate fills those fields, then configures preferences, XMPP,
 * Firebase, fonts, the Realm database, file transfers, downloads and network observing. A
 * process-level lifecycle observer posts a disconnect event on EventBus when the app goes to the
 * background, and posts a presence event when it comes back with a logged-in user. The application
 * also subscribes to EventBus, so that a presence event no one received starts MessagingService.
 */
package com.fenreza.android

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.gu.toolargetool.TooLargeTool
import com.pixplicity.easyprefs.library.Prefs
import com.rommansabbir.networkx.core.NetworkXCore
import com.rommansabbir.networkx.strategy.NetworkXObservingStrategy
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import com.fenreza.android.models.EventsForBus
import com.fenreza.android.models.bus.EventDisconnect
import com.fenreza.android.net.APIHeadersInterceptor
import com.fenreza.android.services.MessagingService
import com.fenreza.android.utilities.DelegatesExt
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.NotificationsUtils

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.realm.Realm

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jivesoftware.smack.SmackConfiguration
import org.jivesoftware.smack.android.AndroidSmackInitializer
import org.jivesoftware.smack.packet.Presence

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FenrezaApp : Application() {

    /**
     * The delegated fields are assigned once in onCreate, so code that runs before onCreate must
     * not read them.
     */
    companion object {
        var INSTANCE by DelegatesExt.notNullSingleValue<FenrezaApp>()
        var applicationHandler by DelegatesExt.notNullSingleValue<Handler>()
        var firebaseAnalytics by DelegatesExt.notNullSingleValue<FirebaseAnalytics>()
        var retrofit by DelegatesExt.notNullSingleValue<Retrofit>()
        /**
         * Starts empty and nothing in this class changes it.
         */
        var currentChatId = ""
        var placeHolderImage by DelegatesExt.notNullSingleValue<ImageView>()
        var mediaFileDownloader by DelegatesExt.notNullSingleValue<Fetch>()
        val ignoredBotsId = arrayListOf<String>()

    }

    /**
     * Both timeouts are 30 seconds. OkHttp runs application interceptors in the order they are
     * added, so APIHeadersInterceptor runs before the logging interceptor. The base URL comes from
     * a system property and falls back to a fixed default when it is unset.
     */
    private fun buildRetrofit(): Retrofit {
        val client = OkHttpClient().newBuilder()
        client.readTimeout(30, TimeUnit.SECONDS)
        client.connectTimeout(30, TimeUnit.SECONDS)
        client.addInterceptor(APIHeadersInterceptor())
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        client.addInterceptor(interceptor)

        return Retrofit.Builder()
            .baseUrl(System.getProperty("fenreza.api.url", "https://api.production.example"))
            .client(client.build())
            // on the main thread, as Retrofit does on Android (on a desktop JVM it would use OkHttp's threads)
            .callbackExecutor { applicationHandler.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * MultiDex.install must run here, before onCreate and before any class from a secondary dex
     * file is loaded.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {

        super.onCreate()
        // Set first because most of the setup below passes INSTANCE as its context.
        INSTANCE = this
        placeHolderImage = ImageView(this)
        // Retrofit's callback executor posts to this handler, so it is created before
        // buildRetrofit runs.
        applicationHandler = Handler(mainLooper)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        retrofit = buildRetrofit()

        // Registering here lets onNoSubscriberEvent receive events.
        EventBus.getDefault().register(this)

        Prefs.Builder()
            .setContext(INSTANCE)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName("SETTINGS")
            .setUseDefaultSharedPreference(false)
            .build()

        AndroidSmackInitializer.initialize(INSTANCE)

        //smack config
        SmackConfiguration.setDefaultReplyTimeout(30 * 1000)

        FirebaseApp.initializeApp(this)

        ViewPump.init(
            ViewPump.builder().addInterceptor(
                CalligraphyInterceptor(
                    CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Quicksand-Medium.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
                )
            )

                .build()
        )

        // Realm.init must come before setDefaultConfiguration.
        Realm.init(INSTANCE)
        Realm.setDefaultConfiguration(KUtils.DatabaseConfig)

        TransferNetworkLossHandler.getInstance(INSTANCE)

        // Notification channels exist only from API 26 (Android O). Below that, TransferService is
        // started directly as a plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationsUtils.createNotificationChannels(INSTANCE)
            KUtils.createNotificationChannels(this)
        } else {
            startService(Intent(INSTANCE, TransferService::class.java))
        }

        val appLifecycleObserver =
            AppLifecycleObserver()
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        val fetchConfiguration = FetchConfiguration.Builder(this)
            .setHttpDownloader(OkHttpDownloader(OkHttpClient.Builder().build()))
            .setDownloadConcurrentLimit(10)
            .build()

        mediaFileDownloader = Fetch.getInstance(fetchConfiguration)

        TooLargeTool.startLogging(this)

        NetworkXCore.init(context = this, networkXObservingStrategy = NetworkXObservingStrategy.HIGH)
    }

    /**
     * EventBus posts a NoSubscriberEvent when a posted event reached no subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoSubscriberEvent(event: NoSubscriberEvent) {
        // Only an unreceived SendPresenceEvent is acted on, matched by class name. No subscriber
        // took the presence update, so MessagingService is started. Every other unreceived event
        // is ignored.
        if (event.originalEvent.javaClass.name == EventsForBus.SendPresenceEvent::class.java.name) {
            MessagingService.start(INSTANCE)
        }
    }


    /**
     * Observes the lifecycle of the whole process rather than of one activity. ON_STOP fires when
     * the last visible activity stops, and ON_START fires when the app becomes visible again.
     */
    class AppLifecycleObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onEnterBackground() {
            EventBus.getDefault().post(EventDisconnect(false))
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onEnterForeground() {
            // A presence event is sent only for a logged-in user. If no subscriber takes it,
            // onNoSubscriberEvent starts MessagingService.
            if (KUtils.isLogged()) {
                EventBus.getDefault()
                    .post(EventsForBus.SendPresenceEvent(Presence.Type.available))
            }
        }
    }

}
