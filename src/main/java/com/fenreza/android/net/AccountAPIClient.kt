/*
 * Deletes a device from a user's account through a DELETE request and reports the outcome to a
 * Listener; the Retrofit service is created once per client from FenrezaApp.retrofit.
 */
package com.fenreza.android.net

import com.fenreza.android.FenrezaApp
import com.fenreza.android.utilities.enqueue
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Path

class AccountAPIClient(private var listener: Listener) {

    private var accountAPI: AccountAPI? = FenrezaApp.retrofit.create(AccountAPI::class.java)

    fun deleteAccount(phone: String, deviceId: String, password: String) {
        accountAPI?.deleteAccount(phone, deviceId, password)?.enqueue({
            // Only status 200 counts as success; any other code, including other 2xx such as 204,
            // goes to onDeleteFail.
            if (it.code() == 200) listener.onDeleteSuccess()
            else listener.onDeleteFail()

        }, {
            // The second callback of the enqueue helper is also mapped to onDeleteFail.
            listener.onDeleteFail()
        }
        )
    }

    interface Listener {
        fun onDeleteFail()
        fun onDeleteSuccess()
    }

    interface AccountAPI {
        @DELETE("/users/{phone}/devices/{deviceId}")
        fun deleteAccount(
            @Path("phone") phone: String,
            @Path("deviceId") deviceId: String,
            @Header("password") password: String
        ): Call<String>

    }
}
