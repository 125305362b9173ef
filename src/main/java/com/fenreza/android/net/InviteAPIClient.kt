/*
 * Posts an Invitation body to the invite endpoint through an API instance created from the shared
 * FenrezaApp Retrofit.
 */
package com.fenreza.android.net

import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.retrofit.Invitation
import com.fenreza.android.utilities.enqueue
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class InviteAPIClient {
    private var inviteAPI: InviteAPI? = FenrezaApp.retrofit.create(InviteAPI::class.java)

    interface InviteAPI {
        @POST("/users/invite")
        fun sendInvitations(@Body invitation: Invitation): Call<ResponseBody>
    }

    /**
     * The result is ignored: with empty callbacks, callers get no signal whether the invitation
     * was accepted.
     */
    fun sendInvitation(invitation: Invitation) {
        inviteAPI?.sendInvitations(invitation)?.enqueue(onSuccess = {
        }, onFailure = {
        })

    }
}
