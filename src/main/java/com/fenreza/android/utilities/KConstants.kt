/*
 * Gathers fixed names and numbers used across the app: string keys, field names for model lookups,
 * intent extra names, XMPP ports, and small integer codes for status, contact type and group role.
 * Everything sits in the companion object as const val, so values are inlined where used and read
 * as KConstants.NAME with no instance. Several integer groups reuse the same numbers, so a code
 * only has meaning together with the field it came from.
 */
package com.fenreza.android.utilities

/**
 * The class body holds nothing; all members live in the companion, so nothing needs to create an
 * instance.
 */
class KConstants {

    companion object {

        const val FILE_NAME = "SETTINGS"

        const val API_PASS = "API_PASS"

        const val USER_PHONE = "PHONE"
        const val XMPP_RESOURCE = "XMPP_RESOURCE"
        /**
         * The stored string is DEVICE_ID, not INSTALLATION_ID, so anything matching on the raw
         * text must use DEVICE_ID.
         */
        const val INSTALLATION_ID = "DEVICE_ID"
        const val CHATBOTS_UPDATED = "CHATBOTS_UPDATED"
        const val NOTIFICATION_SOUND = "NOTIFICATION_SOUND"
        const val NOTIFICATION_LED = "NOTIFICATION_LED"
        const val NOTIFICATION_BUBBLES = "NOTIFICATION_BUBBLES"


        /**
         * 5222 is the standard XMPP client port; the secure port is a separate constant, so
         * callers pick one explicitly.
         */
        const val XMPP_PORT = 5222
        const val XMPP_PORT_SECURE = 5223
        const val FENREZA_COMPANY_ID = "fenreza"
        // Fields
        const val FIELD_PHONE_ID = "phoneId"
        const val FIELD_JID = "jid"
        const val FIELD_NAME = "name"
        const val FIELD_FAQS = "faqs"
        const val FIELD_HAS_FENREZA = "hasFenreza"
        const val FIELD_MEDIA_ID = "mediaId"

        const val FIELD_DESCRIPTION = "description"
        const val FIELD_TYPE = "type"

        const val S3KEY = "s3key"
        const val S3KEY_SECRET = "s3keySecret"

        const val S3_KEY_NAME = "key"
        const val S3_SECRET_NAME = "secret"

        const val FIELD_BODY = "body"
        const val FIELD_XMPP_TYPE = "XMPPType"
        const val FIELD_XMPP_DATE = "XMPPDate"
        const val FIELD_ID = "id"
        const val FIELD_CREATED_AT = "createdAt"
        const val FIELD_UPDATED_AT = "updatedAt"
        const val FIELD_STATUS = "status"
        const val FIELD_CHAT_ID = "chatId"
        /**
         * Dotted paths name a field on each entry of members rather than a top-level field.
         */
        const val FIELD_MEMBERS_NAME = "members.name"
        const val FIELD_MEMBERS_JID = "members.jid"
        const val FIELD_SOURCE = "source"
        const val FIELD_CONTENT_TYPE = "contentType"

        // Payloads
        const val EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID"
        const val EXTRA_CHAT_ID = "EXTRA_CHAT_ID"
        const val EXTRA_AUTO_SEND = "EXTRA_AUTO_SEND"
        const val EXTRA_INITIAL_MESSAGE = "EXTRA_INITIAL_MESSAGE"
        const val EXTRA_SHARE_DATA = "EXTRA_SHARE_DATA"
        const val EXTRA_SHARE_DATA_TYPE = "EXTRA_SHARE_DATA_TYPE"
        /**
         * Differs from FENREZA_COMPANY_ID only by case, so they are two separate values.
         */
        const val FENREZA_COMPANY_INVITATION = "FENREZA"
        const val JID_INVITATION = "JID_INVITATION"

        const val OPEN_CHAT_SHORTCUT = "OPEN_CHAT_SHORTCUT"
        const val USER_DISPLAY_NAME = "DISPLAY_NAME"
        const val USER_PROFILE_PICTURE = "PROFILE_PICTURE"
        const val USER_STATUS = "STATUS"
        const val DIAL_CODE = "DIAL_CODE"

        /**
         * These lowercase strings differ from FROM_APP_LINK below, and keys are case-sensitive, so
         * the two address separate entries.
         */
        const val KEY_FROM_APP_LINK = "from_app_link"
        const val KEY_APP_LINK_JID = "app_link_jid"

        const val REFERRER = "REFERRER"
        const val IS_LOGGED = "IS_LOGGED"
        const val DEVICE_REGISTERED = "DEVICE_REGISTERED"
        const val CONTACTS_SAVED = "CONTACTS_SAVED"
        const val LAST_SYNC_TIME = "LAST_SYNC_TIME"
        const val LAST_CHECK_TIME = "LAST_CHECK_TIME"
        const val LAST_TOKEN_UPDATE = "LAST_TOKEN_UPDATE"
        const val FROM_APP_LINK = "FROM_APP_LINK"
        const val REFERRAL_APP_LINK = "REFERRAL_APP_LINK"
        const val RECOMMENDATIONS_SHOWED = "RECOMMENDATIONS_SHOWED"
        const val PUSH_TOGGLE_SHOWED = "PUSH_TOGGLE_SHOWED"

        /**
         * Codes run 0 to 3 with no gaps, and an Int left at 0 reads as inactive.
         */
        const val STATUS_INACTIVE = 0
        const val STATUS_ACTIVE = 1
        const val STATUS_MUTED = 2
        const val STATUS_BLOCKED = 3

        /**
         * Types start at 1, so 0 matches none of them.
         */
        const val TYPE_COMPANY = 1
        const val TYPE_PERSON = 2
        const val TYPE_AGENT = 3

        // User roles in group
        const val MEMBER = 1
        /**
         * Roles 1 to 3 repeat the TYPE_ numbers, so a stored 1 means MEMBER or TYPE_COMPANY
         * depending only on the field it came from; NONE is 3, not 0.
         */
        const val OWNER = 2
        const val NONE = 3

        const val PENDING_BUSINESSES = "PENDING_BUSINESSES"
        const val INVITATION_CODE = "INVITATION_CODE"
        const val AFFILIATION = "affiliation"
        const val COMPANY_ID = "companyId"


        // Shortcuts
        const val ACTION_NEW_CHAT = "com.fenreza.android.action.NEW_CHAT"
        /**
         * Intent actions match by exact string, so changing this text breaks anything that still
         * sends or filters the old value.
         */
        const val ACTION_VIEW_COMPANIES = "com.fenreza.android.action.VIEW_BUSINESSES"

        // App link params
        const val EXTRA_GROUP_ID = "EXTRA_GROUP_ID"
        /**
         * Unlike the other EXTRA_ constants, these values are lowercase, so the key text differs
         * from the constant name.
         */
        const val EXTRA_ORIGIN_PACKAGE_NAME = "app_package_name"
        const val EXTRA_ORIGIN_ACTIVITY_NAME = "app_activity_name"
    }

}
