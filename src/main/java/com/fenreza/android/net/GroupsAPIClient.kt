/*
 * Declares the Retrofit endpoints that fetch a group room's message archive, with the fixed query
 * string limiting each request to 200 messages.
 */
package com.fenreza.android.net

import com.google.gson.JsonArray
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

class GroupsAPIClient {
    interface GroupsAPI {
        @GET("/messages/rooms/{groupId}/messages?limit=200")
        fun getMessagesArchive(
                @Path("groupId") id: String,
                @Header("password") authorization: String
        ): Call<JsonArray>

        /**
         * This overload adds an after query parameter taken from a Long next to the fixed limit.
         * The first form sends no after value.
         */
        @GET("/messages/rooms/{groupId}/messages?limit=200")
        fun getMessagesArchive(
                @Path("groupId") id: String,
                @Header("password") authorization: String,
                @Query("after") time: Long
        ): Call<JsonArray>
    }
}
