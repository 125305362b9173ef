/*
 * Sends the locally collected chat updates to the server in a single PUT, authenticated with the
 * XMPP token in the password header.
 */
package com.fenreza.android.net

import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.retrofit.ChatUpdateItem
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.enqueue
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT

class ConversationsAPIClient {
    interface ConversationsAPI {
        @PUT("/conversations")
        fun updateChats(
                @Header("password") authorization: String,
                @Body chatUpdateItems: List<@JvmSuppressWildcards ChatUpdateItem>
        ): Call<ResponseBody>
    }

    private var api: ConversationsAPI? = FenrezaApp.retrofit.create(ConversationsAPI::class.java)

    /**
     * Both enqueue callbacks are empty, so neither success nor failure is observed and nothing is
     * retried. The items are read from KUtils.getChatsUpdateItems at call time.
     */
    fun updateChats() {
        api?.updateChats(KUtils.getXMPPToken(), KUtils.getChatsUpdateItems())?.enqueue(onSuccess = {

        }, onFailure = {

        })
    }
}
