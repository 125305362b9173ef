/*
 * Gallery contract: the presenter loads a chat's gallery messages, and the view shows them
 * starting from an index.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Message

interface ChatGalleryContract {

    interface View: BaseView {

        fun showImagesMessages(messages: List<Message>, index: Int)

    }

    interface Presenter: BasePresenter<ChatGalleryContract.View> {
        fun getGallery(chatId: String, currentMessageId: String)
    }

}
