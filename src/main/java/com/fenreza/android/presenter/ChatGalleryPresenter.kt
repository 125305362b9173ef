/*
 * Loads a chat's messages whose contentType is 2 and hands them to the attached view, along with
 * the position of the current message.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Message
import com.vicpin.krealmextensions.query

class ChatGalleryPresenter: ChatGalleryContract.Presenter {

    private var view: ChatGalleryContract.View? = null

    override fun detachView() {
        view = null
    }

    override fun getGallery(chatId: String, currentMessageId: String) {
        var index = 0
        val messages = Message()
            .query {
                equalTo("contentType", 2)
                equalTo("chatId", chatId)
            }

        // The id match is case-sensitive; if no message matches, index stays 0, so the gallery
        // opens at the first item.
        for (i in 0 until messages.size) {
            if (messages[i].id.equals(currentMessageId, false)){
                index = i
                break
            }
        }

        view?.showImagesMessages(messages, index)
    }

    override fun attachView(v: ChatGalleryContract.View) {
        view = v
    }

}
