/*
 * Refreshes every company contact stored on the device from the server, on the IntentService
 * worker thread. For each Contact of company type, it fetches the details and agents by the jid's
 * local part. It copies the logo, name, extra data, agents and shortcut flag onto the record and
 * saves it. Requests run synchronously through execute(), which is allowed because onHandleIntent
 * runs off the main thread. An exception ends the loop, but records saved before it stay saved,
 * and "syncTime" is written either way.
 */
package com.fenreza.android.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.CountryManager
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.ShortcutUtils
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import io.realm.RealmList
import org.jxmpp.util.XmppStringUtils
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale

class SyncCompaniesService : IntentService("SyncCompaniesService")
{
	override fun onHandleIntent(intent: Intent?) {
		// A missing intent and a missing extra both give false.
		val triggerAddShortcut: Boolean = intent?.getBooleanExtra("triggerAddShortcut", false) == true

		// Worked out once per run from the user's dial code and lower-cased before being passed to
		// getCompanyExtraData.
		var countryCode = CountryManager.getCountryCodeByDialCode(KUtils.getCountryCode())
		countryCode = countryCode.toLowerCase(Locale.getDefault())

		val api = FenrezaApp.retrofit.create(CompaniesListAPIClient.CompaniesAPI::class.java)
		try {
			val contacts: List<Contact>? = Contact().query {
				equalTo("type", KConstants.TYPE_COMPANY)
			}
			contacts?.forEach { localCompany ->
				val jid = XmppStringUtils.parseLocalpart(localCompany.jid)
				// A null body leaves the name, photo, extra data and shortcut flag as they were.
				val company: Company? = api.getCompanyDetails(jid, KUtils.getXMPPToken()).execute().body()
				val agents: List<Agent>? = api.getCompanyAgents(XmppStringUtils.parseLocalpart(localCompany.jid)).execute().body()

				// Agents are replaced as a whole only when a body came back; a null body keeps the
				// previous list.
				agents?.let {
					val dtos = RealmList<Agent>()
					dtos.addAll(it)
					localCompany.agents = dtos
				}
				company?.let {
					localCompany.photo = it.logo
					localCompany.name = it.name
					localCompany.updateExtraData(KUtils.getCompanyExtraData(company, countryCode!!))
					// Reset first, so a company whose shortcut config is missing or disabled ends
					// up with false.
					localCompany.isShortcutEnabled = false
					// Needs a shortcut object whose "enable" is true; a value that is not a
					// boolean makes asBoolean throw, and the catch below stops the loop.
					if (company.shortcut != null && company.shortcut.has("enable") && company.shortcut.get("enable").asBoolean) {
						localCompany.isShortcutEnabled = true
						// The flag is set either way, but the launcher shortcut is added only when
						// the caller asked for it.
						if (triggerAddShortcut) {
							ShortcutUtils.addShortcut(company.id, company.name, company.logo, FenrezaApp.INSTANCE)
						}
					}
				}
				// Saved even when both calls returned no body, so the record is written back
				// unchanged.
				localCompany.save()
			}
		} catch (e: SocketTimeoutException) {
			e.printStackTrace()
		} catch (e: IOException) {
			e.printStackTrace()
		} catch (e: java.lang.Exception) {
			e.printStackTrace()
		}
		// Written after failures too, so it records the last attempt, not the last success.
		Prefs.putLong("syncTime", System.currentTimeMillis())

	}

	companion object {
		/**
		 * startService can throw, for example when the app is in the background on newer Android
		 * versions; such errors are reported to Crashlytics instead of crashing the caller.
		 */
		@JvmStatic
		fun start(context: Context, triggerAddShortcut: Boolean = false)
		{
			try {
				val serviceIntent = Intent(context, SyncCompaniesService::class.java)
				serviceIntent.putExtra("triggerAddShortcut", triggerAddShortcut)
				context.startService(serviceIntent)
			} catch (e: Exception) {
				FirebaseCrashlytics.getInstance().recordException(e)
			}
		}
	}
}
