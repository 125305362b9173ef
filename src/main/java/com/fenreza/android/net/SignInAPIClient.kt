/*
 * Drives phone sign-up and one-time-password sign-in against the backend through a Retrofit
 * interface built from the shared FenrezaApp retrofit instance. createUser posts a User built from
 * the phone number and reports through the enqueue callbacks. validateOTP runs two blocking calls
 * on an AsyncTask thread: the first fetches the sign-in response for phone, device and OTP, and
 * the second uses the returned password to fetch storage keys. Only when both succeed does it
 * write the keys, API password, logged-in flag and profile fields to Prefs and report success on
 * the UI thread; every other reported outcome is a failure, also posted on the UI thread.
 */
package com.fenreza.android.net

import android.os.AsyncTask
import android.text.TextUtils
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.net.models.Company
import com.fenreza.android.net.models.SignInResponse
import com.fenreza.android.net.models.User
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.enqueue
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Handles all the endpoints for the Sign in, phone number registration etc
 */
class SignInAPIClient(private val listener: SignInAPIListener) {

    /**
     * Assigned in init, so it is set right after construction; the null checks below make
     * createUser return early and make validateOTP return without calling the listener.
     */
    private var signInAPI: SignInAPI? = null

    init {
        signInAPI = FenrezaApp.retrofit.create(SignInAPI::class.java)
    }

    /**
     * Paths beginning with a slash resolve from the host root of the base URL, while
     * users/{phone}/s3 resolves relative to the base URL's path.
     */
    interface SignInAPI {
        @POST("/users")
        fun createUser(@Body user: User): Call<ResponseBody>

        /**
         * The OTP goes as a query parameter; a successful body carries the password that later
         * serves as the API credential.
         */
        @GET("/users/{phone}/devices/{deviceId}/password")
        fun getUser(@Path("phone") phone: String, @Path("deviceId") deviceId: String, @Query("otp") otp: String): Call<SignInResponse>

        @GET("/companies/{company}")
        fun getCompany(@Path("company") companyId: String): Call<Company>

        /**
         * Sends the password from the sign-in response in a header named password; validateOTP
         * expects the JSON object to hold key and secret fields.
         */
        @GET("users/{phone}/s3")
        fun getS3Keys(@Path("phone") phone: String, @Header("password") apiPassword: String): Call<JsonObject>
    }

    /**
     * createUser reports through the first pair of methods and validateOTP through the second;
     * validateOTP always posts its callback via KUtils.runOnUiThread.
     */
    interface SignInAPIListener {
        fun onRegisterPhoneSuccess()

        fun onRegisterPhoneFail()

        fun onValidateOTPSuccess()

        fun onValidateOTPFail()
    }

    fun createUser(phone: String) {
        val api = signInAPI ?: return
        val user = User.buildUser(phone)

        val call = api.createUser(user)

        call.enqueue(
                onSuccess = { response ->
                    if (response.isSuccessful && response.code() == 201) { //user added successfully
                        // Only exactly 201 counts as registered; a 200 is successful to Retrofit
                        // but still reaches onRegisterPhoneFail.
                        listener.onRegisterPhoneSuccess()
                    } else {
                        listener.onRegisterPhoneFail()
                    }
                },
                onFailure = {
                    listener.onRegisterPhoneFail()
                }
        )
    }

    //authenticate the user with the backend fenreza API
    fun validateOTP(phoneNumber: String, device: String, otp: String) {
        AsyncTask.execute {
            try {
                val call = signInAPI?.getUser(phoneNumber, device, otp)
                // execute blocks the calling thread, which is why this work runs inside
                // AsyncTask.execute.
                val response = call?.execute() ?: return@execute //no api available, nothing to report
                val signInResponse = response.body()

                // A failed HTTP status and an empty body both count as an invalid OTP and fall
                // through to the final else.
                if (response.isSuccessful && signInResponse != null) { //user authenticated
                    val s3CredentialsCall = signInAPI?.getS3Keys(phoneNumber, signInResponse.password)
                    val s3CredentialsResponse = s3CredentialsCall?.execute()
                    val s3KeyResponse = s3CredentialsResponse?.body()

                    // Both key and secret must be present; if either is missing, neither is
                    // written.
                    if(s3CredentialsResponse != null && s3CredentialsResponse.isSuccessful &&
                            s3KeyResponse != null && s3KeyResponse.has("key") && s3KeyResponse.has("secret")){//got the keys
                        //store s3 keys
                        Prefs.putString("s3key", s3KeyResponse.get("key").asString)
                        Prefs.putString("s3keySecret", s3KeyResponse.get("secret").asString)
                    }else {
                        KUtils.runOnUiThread {
                            listener.onValidateOTPFail()
                        }
                        // Returning here leaves API_PASS and IS_LOGGED unwritten, so a valid OTP
                        // without storage keys does not mark the user as logged in.
                        return@execute //exit the async task
                    }

                    //store the credentials for accessing the API later on
                    Prefs.putString("API_PASS", signInResponse.password)

                    //set the logged in pref
                    Prefs.putBoolean("IS_LOGGED", true)

                    //set the profile data in the sharedPreferences
                    if (!TextUtils.isEmpty(signInResponse.name)) {
                        // TextUtils.isEmpty is true for null or empty strings, so those fields are
                        // skipped and any previously stored value under that key stays.
                        Prefs.putString("DISPLAY_NAME", signInResponse.name)
                    }

                    if (!TextUtils.isEmpty(signInResponse.status)) {
                        Prefs.putString("STATUS", signInResponse.status)
                    }

                    if (!TextUtils.isEmpty(signInResponse.photo)) {
                        Prefs.putString("PROFILE_PICTURE", signInResponse.photo)
                    }

                    //run on ui thread to call the listener method and not block the current thread
                    KUtils.runOnUiThread { listener.onValidateOTPSuccess() }
                } else { //this was invalid OTP
                    KUtils.runOnUiThread {
                        listener.onValidateOTPFail()
                    }
                }
            } catch (e: IOException) {
                // IOExceptions from either blocking call land here; exceptions of other types are
                // not caught by this block.
                KUtils.runOnUiThread {
                    listener.onValidateOTPFail()
                }
                e.printStackTrace()
            }
        }
    }
}
