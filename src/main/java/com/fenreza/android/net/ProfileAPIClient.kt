package com.fenreza.android.net

import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import androidx.core.net.toFile
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * All three updates PUT to /users/{phoneNumber} with a different multipart part. Each reports
 * through the same listener, so onUpdateSuccess and onUpdateFail do not say which update finished.
 */
class ProfileAPIClient(private val listener: ProfileAPIListener) {
    private val MEDIA_TYPE_TEXT = "text/plain".toMediaTypeOrNull()
    private var profileAPI: ProfileAPI? = FenrezaApp.retrofit.create(ProfileAPI::class.java)

    interface ProfileAPI {
        @Multipart
        @PUT("/users/{phoneNumber}")
        fun updatePhoto(
                @Header("password") pass: String,
                @Path("phoneNumber") phoneNumber: String, @Part file: MultipartBody.Part
        ): Call<JsonObject>

        @Multipart
        @PUT("/users/{phoneNumber}")
        fun updateName(
                @Header("password") pass: String,
                @Path("phoneNumber") phoneNumber: String, @Part("name") name: RequestBody
        ): Call<ResponseBody>

        @Multipart
        @PUT("/users/{phoneNumber}")
        fun updateStatus(
                @Header("password") pass: String,
                @Path("phoneNumber") phoneNumber: String, @Part("status") status: RequestBody
        ): Call<ResponseBody>
    }

    interface ProfileAPIListener {
        /**
         * Profile update succeeded
         */
        fun onUpdateSuccess()

        /**
         * Profile update failed
         */
        fun onUpdateFail()
    }

    /**
     * Update the user name
     *
     * @param token       the password used to update the user name
     * @param phoneNumber the phone number to update
     * @param newName     the new name
     */
    fun updateName(token: String, phoneNumber: String, newName: String) {
        // Sent as a text/plain part named "name".
        val name = RequestBody.create(MEDIA_TYPE_TEXT, newName)

        profileAPI?.updateName(token, phoneNumber, name)?.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onUpdateFail()
            }

            override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
            ) {
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // reports failure.
                if (response.code() == 200) {
                    listener.onUpdateSuccess()
                } else {
                    listener.onUpdateFail()
                }
            }
        })
    }

    /**
     * Update the user photo
     *
     * @param token       the password used to update the user photo
     * @param phoneNumber the phone number to update
     * @param photoPath   the photo file path of the image
     */
    fun updatePhoto(token: String, phoneNumber: String, photoPath: Uri) {
        val file = photoPath.toFile()
        // create RequestBody instance from file
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)

        // MultipartBody.Part is used to send also the actual file name
        val body =
                MultipartBody.Part.createFormData("photo", file.name, requestFile)


        profileAPI?.updatePhoto(token, phoneNumber, body)?.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                listener.onUpdateFail()
            }

            override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
            ) {
                if (response.code() == 200) {
                    val json = response.body()

                    // The new photo address from the response is saved under PROFILE_PICTURE, and
                    // Glide's caches are cleared so the old image is not shown. Glide needs
                    // clearMemory on the main thread and clearDiskCache off it, hence the split.
                    if (json != null && json.has("photo") && !TextUtils.isEmpty(json["photo"].asString)) {
                        Prefs.putString("PROFILE_PICTURE", json["photo"].asString)
                        Glide.get(FenrezaApp.INSTANCE).clearMemory()
                        AsyncTask.execute {
                            Glide.get(FenrezaApp.INSTANCE).clearDiskCache()
                        }
                    }
                    // Also reached when the body has no usable "photo". The stored picture and the
                    // caches are then left as they were.
                    listener.onUpdateSuccess()
                } else {
                    listener.onUpdateFail()
                }
            }
        })
    }

    /**
     * Update the user status
     *
     * @param token       the password used to update the user status
     * @param phoneNumber the phone number to update
     * @param newStatus   the new status
     */
    fun updateStatus(token: String, phoneNumber: String, newStatus: String) {
        // Sent as a text/plain part named "status"; the same 200-only success rule as updateName
        // applies.
        val statustxt = RequestBody.create(MEDIA_TYPE_TEXT, newStatus)

        profileAPI?.updateStatus(token, phoneNumber, statustxt)
                ?.enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        listener.onUpdateFail()
                    }

                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        if (response.code() == 200) {
                            listener.onUpdateSuccess()
                        } else {
                            listener.onUpdateFail()
                        }
                    }
                })
    }
}
