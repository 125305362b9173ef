/*
 * Finds or creates Realm-stored contacts and peer-to-peer chats, keyed by contact JID or chat id.
 * Each lookup queries Realm first, and the builders only create and save a Contact when the query
 * misses. getChatWithContact then reuses an existing P2P chat with that contact. Otherwise it
 * saves a new one whose sole member is the contact, optionally seeded with a welcome message, and
 * calls ConversationsAPIClient().updateChats(). getChatWithCompany and getChatWithJid chain these
 * steps so a Chat is returned even when neither the contact nor the chat existed.
 */
package com.fenreza.android.models

import android.text.TextUtils
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.ConversationsAPIClient
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.ChatsConstants
import com.fenreza.android.utilities.CountryManager
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.ShortcutUtils
import com.fenreza.android.utilities.Utilities
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.realm.RealmList
import java.util.Date
import org.jxmpp.util.XmppStringUtils

class StorageUtils {

    companion object {

        /**
         * Builds and saves a person contact whose name and phone are both the given number;
         * getContactWithJid uses it when no stored contact matches a JID.
         */
        private fun buildContactWithPhone(phoneNumber: String): Contact = Contact("").apply {
            jid = KUtils.getContactJID(phoneNumber)
            photo = ""
            name = phoneNumber
            hasFenreza = true
            status = KConstants.STATUS_ACTIVE
            type = KConstants.TYPE_PERSON
            Date().let {
                createdAt = it
                updatedAt = it
            }
            phone = phoneNumber
            extraData = RealmList()
            save()
        }

        /**
         * An empty list is ignored, so it never clears agents; a non-empty list replaces the
         * contact's agents and is saved.
         */
        private fun updateCompanyAgents(company: Contact, agents: RealmList<Agent>) {
            if (!agents.isEmpty()) {
                company.agents = agents
                company.save()
            }
        }

        /**
         * Builds, saves and returns a company contact; the user's dial code is mapped to a country
         * code and lower-cased before being passed with the company to build its extra data.
         */
        fun buildContactWithCompany(company: Company): Contact = Contact("").apply {
            val country = CountryManager.getCountryCodeByDialCode(KUtils.getCountryCode()).toLowerCase()
            jid = KUtils.getContactJID(company.id)
            photo = company.logo
            name = company.name
            hasFenreza = true
            status = KConstants.STATUS_ACTIVE
            type = KConstants.TYPE_COMPANY
            Date().let {
                createdAt = it
                updatedAt = it
            }

            phone = ""
            extraData = RealmList()
            updateExtraData(KUtils.getCompanyExtraData(company, country))

            // The flag is set, and a launcher shortcut added, only when the shortcut object
            // exists, has an "enable" key, and that value is true.
            if (company.shortcut != null && company.shortcut.has("enable") && company.shortcut.get("enable").asBoolean) {
                isShortcutEnabled = true
                ShortcutUtils.addShortcut(company.id, company.name, company.logo, FenrezaApp.INSTANCE)
            }

            save()
        }

        /**
         * Linear scan that returns the first agent whose phone number matches exactly, or null
         * when the list is null or nothing matches.
         */
        fun getAgentWithPhone(phone: String, agents: List<Agent>?): Agent? {
            var agent: Agent? = null
            agents?.let {
                for (it in agents) {
                    if (it.phoneNumber!!.contentEquals(phone)) {
                        agent = it
                        break
                    }
                }
            }
            return agent
        }

        /**
         * Agents and the welcome message are applied only when the company contact is new; an
         * existing contact is reused as stored, and its chat gets no welcome message.
         */
        fun getChatWithCompany(company: Company, agents: RealmList<Agent> = RealmList()): Chat {
            val contact = Contact().queryFirst { equalTo("jid", KUtils.getContactJID(company.id)) }
            if (contact == null) {
                val newContact = buildContactWithCompany(company)
                updateCompanyAgents(newContact, agents)
                return getChatWithContact(newContact, company.welcomeMessage)
            } else {
                return getChatWithContact(contact)
            }
        }

        fun getChatWithContact(contact: Contact, welcomeMessage: String = ""): Chat {
            // Any existing P2P chat that lists this contact among its members is returned as is.
            val chat = Chat().queryFirst { equalTo("type", ChatsConstants.P2P).equalTo("members.jid", contact.jid) }

            if (chat != null) {
                return chat
            }

            val newChat = Chat(KUtils.createId()).apply chat@{
                createdAt = Date()
                updatedAt = Date()
                draft = ""
                // The current time in milliseconds is narrowed to Int, so the value wraps and may
                // be negative.
                notifyId = System.currentTimeMillis().toInt()
                status = ChatsConstants.STATUS_ACTIVE
                type = ChatsConstants.P2P
                //Add members
                val members = RealmList<Contact>()
                members.add(contact)
                this.members = members

                // A non-empty welcome message is stored as the chat's last message. It is credited
                // to the contact and addressed to the current user, and it shares the chat's new
                // id.
                if (!TextUtils.isEmpty(welcomeMessage)) {
                    //Add last message
                    val lastMsg = Message(Utilities.getRandomId()).apply {
                        status = 7
                        body = welcomeMessage
                        Date().let {
                            createdAt = it
                            updatedAt = it
                            xmppDate = it
                        }
                        contentType = 1
                        isFromBroadcast = false
                        xmppType = 1
                        chatId = this@chat.id
                        creatorJid = contact.jid
                        agentJid = ""
                        source = 2
                        recipientJid = KUtils.getUserJid()
                    }

                    lastMessage = lastMsg
                }
            }
            newChat.save()
            // Reached only when a new chat was created; a reused chat returns before this call.
            ConversationsAPIClient().updateChats()
            return newChat
        }

        fun getChatWithId(id: String): Chat? {
            return Chat().queryFirst { equalTo("id", id) }
        }

        fun getChatWithJid(jid: String): Chat {
            val contact = getContactWithJid(jid)
            return getChatWithContact(contact)
        }

        /**
         * Returns null when the company has no stored contact, unlike getChatWithCompany, which
         * creates one.
         */
        fun getCompany(id: String): Contact? {
            return Contact().queryFirst { equalTo("jid", KUtils.getContactJID(id)) }
        }

        /**
         * Never returns null. On a miss, the JID's local part is treated as a phone number, so
         * "123@host" builds and saves a contact with phone "123".
         */
        fun getContactWithJid(jid: String): Contact {
            return if (Contact().queryFirst<Contact> { equalTo("jid", jid) } != null) {
                Contact().queryFirst<Contact> { equalTo("jid", jid) }!!
            } else {
                val phone = XmppStringUtils.parseLocalpart(jid)
                buildContactWithPhone(phone)
            }
        }

        /**
         * Both conditions must hold: the chat must be of the group type and its id must equal the
         * given group JID.
         */
        fun getGroupChatWithId(groupJid: String): Chat? {
            return Chat().queryFirst {
                equalTo("type", ChatsConstants.GROUP_CHAT)
                        .equalTo("id", groupJid)
            }
        }
    }
}
