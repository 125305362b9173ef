/*
 * Declares Retrofit endpoints for uploading the user's contacts and for a geocoding lookup by full
 * URL; the outer class only scopes the interface.
 */
package com.fenreza.android.net

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fenreza.android.net.models.ContactInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

class UsersAPIClient{

    interface UsersAPI {

        /**
         * The contact list is the JSON body, and the flag travels as a header named profile.
         */
        @POST("/contacts/{phone}")
        fun updateContacts(@Body peopleList: List<ContactInfo>, @Path("phone") phone : String,
                           @Header("profile")  getProfileData : Boolean): Call<JsonArray>?

        @GET
        fun getAddressByGeocode(@Url url: String): Call<JsonObject>
    }
}
