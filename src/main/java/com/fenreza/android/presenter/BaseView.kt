/*
 * Common view contract requiring every view to display a typed message.
 */
package com.fenreza.android.presenter

interface BaseView {
    fun showMessage(message: String, type: MessagesType)
}
