/*
 * Realm query filter that takes the local part of jid (the text before the @), passes it through
 * KUtils.getContactJID and matches contacts on that jid.
 */
package com.fenreza.android.services

import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.KUtils
import io.realm.RealmQuery
import org.jxmpp.util.XmppStringUtils

internal class GetCompanyWithJidContactQuery(private val jid: String): (RealmQuery<Contact>) -> Unit {
    override fun invoke(query: RealmQuery<Contact>){
        query.equalTo("jid", KUtils.getContactJID(XmppStringUtils.parseLocalpart(jid)))
    }
}
