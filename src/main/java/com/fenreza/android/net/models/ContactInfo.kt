package com.fenreza.android.net.models

/**
 * Model of a contact sent in the api call for updating the contacts in the app.
 */
class ContactInfo {
    /**
     * Every field may be null; numbers holds several phone numbers for one contact.
     */
    var firstName: String? = null
    var lastName: String? = null
    var numbers: List<String>? = null
}
