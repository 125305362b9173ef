/*
 * Uploads the phone's address book and marks which entries the server knows. It needs
 * READ_CONTACTS. It walks each device contact that has a phone number, converts each number to
 * E.164 and builds a Contact with a ContactInfo for every number not seen before. All ContactInfo
 * objects go to the server in one updateContacts call. Entries the server returns are matched by
 * phone and get hasFenreza plus name, status and photo extras. All collected contacts are saved
 * together, and "CONTACTS_SAVED" is set, only when the response succeeded with a body.
 */
package com.fenreza.android.services

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.text.TextUtils
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.ExtraData
import com.fenreza.android.net.UsersAPIClient
import com.fenreza.android.net.models.ContactInfo
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import com.vicpin.krealmextensions.saveAll
import io.realm.RealmList
import rebus.permissionutils.PermissionEnum
import rebus.permissionutils.PermissionUtils
import java.util.Date

class SyncContactsService : IntentService("SyncContactsService") {
	@SuppressLint("Range")
	override fun onHandleIntent(intent: Intent?) {
		// Without the permission, the service ends without touching the server, the database or
		// prefs.
		if (!PermissionUtils.isGranted(this, PermissionEnum.READ_CONTACTS)) return

		val contacts = java.util.ArrayList<Contact>()
		// Holds the E.164 numbers already taken. It starts with the user's own number, so a
		// matching device entry is skipped.
		val phones = java.util.ArrayList<String>()

		val api = FenrezaApp.retrofit.create(UsersAPIClient.UsersAPI::class.java)
		phones.add(KUtils.getPhoneNumber())

		val cr = contentResolver
		val cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null)

		// A null cursor or zero rows skips straight to the upload with an empty list.
		if (cur != null && cur.count > 0) {
			while (cur.moveToNext()) {
				val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
				var name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
				val photo = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI))

				// HAS_PHONE_NUMBER holds "0" or "1"; only contacts with numbers query the phone
				// table.
				if (cur.getString(cur.getColumnIndex(
								ContactsContract.Contacts.HAS_PHONE_NUMBER)).toInt() > 0) {
					// Fetches that contact's numbers by CONTACT_ID; each of its numbers can become
					// a separate Contact.
					val pCur = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
							arrayOf(id), null)

					while (pCur != null && pCur.moveToNext()) {
						var number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						if (!TextUtils.isEmpty(number)) {

							// Strips spaces, hyphens, brackets and dots, e.g. "(555) 123-4567"
							// becomes "5551234567".
							number = number.replace(Regex("\\s|\\-|\\(|\\)|\\[|\\]|\\."), "")

							if (number.isNotEmpty()) {
								val pkData = ContactInfo()
								var fullName: Array<String>

								var firstName = ""
								var lastName = ""

								// Only the first two space-separated words are used, e.g. "Ana
								// Maria Lopez" gives first "Ana" and last "Maria".
								if (!TextUtils.isEmpty(name)) {
									fullName = name.split(" ").toTypedArray()
									firstName = if (fullName.isNotEmpty()) {
										fullName[0]
									} else {
										""
									}

									lastName = if(fullName.size > 1) {
										fullName[1]
									}else {
										""
									}
								}


								pkData.firstName =  firstName
								pkData.lastName = lastName

								// A new list for each number, so each ContactInfo holds just its
								// own number.
								var pkNumbers: MutableList<String> = java.util.ArrayList()

								// Parsing with a null region needs the international form, so
								// numbers without a leading + get KUtils.getCountryCode()
								// prepended.
								if (number[0] == '+')
								{

								} else {
									number = KUtils.getCountryCode() + number
								}

								val phoneUtil = PhoneNumberUtil.getInstance()
								try {
									// An unparsable number throws NumberParseException; only that
									// number is skipped and the loop goes on.
									val phone = phoneUtil.parse(number, null)
									number = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164)
									// A number that appears under two device contacts is kept only
									// for the first one.
									if (!phones.contains(number)) {
										phones.add(number)

										if (!pkNumbers.contains(number))
										{
											pkNumbers.add(number);

											val contact = Contact()

											contact.photo = if (TextUtils.isEmpty(photo)) "" else photo
											contact.name = name
											contact.hasFenreza = false
											contact.jid = KUtils.getContactJID(number)
											contact.status = KConstants.STATUS_ACTIVE
											contact.type = KConstants.TYPE_PERSON
											contact.createdAt = Date()
											contact.updatedAt = Date()
											contact.phone = number
											contact.phoneId = id
											pkData.numbers = pkNumbers
											contact.contactInfo = pkData

											contacts.add(contact)
										}
									}
								} catch (e: NumberParseException) {
									e.printStackTrace()
								}
							}
						}
					}

					pCur?.close()
				}
			}
		}
		cur?.close()

		try {
			// One ContactInfo per collected number, in the same order as contacts.
			val request = contacts.map { contact -> contact.contactInfo }

			val remotePhonesCall = api.updateContacts(request, KUtils.getPhoneNumber(), true)
			val response = remotePhonesCall?.execute()
			if (response != null && response.isSuccessful() && response.body() != null) {
				val data = response.body()
				// Each array entry must hold phoneNumber, name, status and photo as strings. A
				// missing or null field makes the read throw, which jumps to the catch, so nothing
				// is saved.
				for (i in 0 until data!!.size()) {
					val contactJson = data[i].asJsonObject
					val phone = contactJson["phoneNumber"].asString
					val name = contactJson["name"].asString
					val status = contactJson["status"].asString
					val photo = contactJson["photo"].asString

					// Matched by exact string equality with the stored E.164 phone; server entries
					// with no match are ignored.
					var contact : Contact? = contacts.find { it.phone!!.contentEquals(phone) }

					// Empty fields are left out, so extraData holds only the values the server
					// filled in.
					val extraData = RealmList<ExtraData>()
					if (!TextUtils.isEmpty(name)) {
						extraData.add(ExtraData("name", name))
					}
					if (!TextUtils.isEmpty(status)) {
						extraData.add(ExtraData("status", status))
					}
					if (!TextUtils.isEmpty(photo)) {
						extraData.add(ExtraData("photo", photo))
					}

					contact?.hasFenreza = true
					contact?.extraData = extraData
				}

				// Unmatched contacts are saved as well, with hasFenreza still false.
				if (contacts.size > 0) {
					contacts.saveAll()
				}

				Prefs.putBoolean("CONTACTS_SAVED", true)
			}
		} catch (e: java.lang.Exception) {
			// A network, parsing or save failure leaves CONTACTS_SAVED unchanged.
			e.printStackTrace()
		}
	}

	companion object {
		/**
		 * Errors from startService are only printed, so the caller carries on even if the sync
		 * never starts.
		 */
		@JvmStatic
		fun start(context: Context) {
			try {
				val serviceIntent = Intent(context, SyncContactsService::class.java)
				context.startService(serviceIntent)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
}
