/*
 * Holds a chat id, plus an optional initial message (empty by default) and an autoSend flag (false
 * by default).
 */
package com.fenreza.android.models

class OpenChatFromDLink(val chatId: String, val initialMessage: String = "", val autoSend: Boolean = false)
