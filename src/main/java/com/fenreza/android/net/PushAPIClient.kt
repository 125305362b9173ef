/*
 * Declares the PUT that stores a device configuration under a phone number and device id, both of
 * which fill the URL path.
 */
package com.fenreza.android.net

import com.fenreza.android.models.retrofit.DeviceConfiguration
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

class PushAPIClient {
    interface PushAPI {
        @PUT("/users/{phone}/devices/{deviceId}")
        fun updatePushToken(
                @Body deviceConfiguration: DeviceConfiguration,
                @Path("phone") phone: String,
                @Path("deviceId") deviceId: String
        ): Call<ResponseBody>

    }
}
