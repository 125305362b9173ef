/*
 * Numeric codes for chat kind (one-to-one or group), a chat's status and a member's role, grouped
 * as constants on one companion object.
 */
package com.fenreza.android.utilities

interface ChatsConstants {
    companion object {
        const val P2P = 1
        const val GROUP_CHAT = 2

        //Status
        const val STATUS_MUTED = 0
        const val STATUS_ACTIVE = 1
        const val STATUS_DELETED = 2
        const val STATUS_ARCHIVED = 3

        // Role
        const val MEMBER = 1
        const val ADMIN = 2
        const val NONE = 3
    }
}
