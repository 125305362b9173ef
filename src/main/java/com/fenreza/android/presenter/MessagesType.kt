/*
 * Kinds of user message, passed along with the text, for example to showMessage.
 */
package com.fenreza.android.presenter

enum class MessagesType {
    SUCCESS,
    ERROR,
    INFO,
    WARNING
}
