/*
 * Lets a Retrofit call be enqueued with one lambda for responses and one for failures, instead of
 * an anonymous Callback.
 */
package com.fenreza.android.utilities

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

inline fun <reified T : Any> Call<T>.enqueue(
        crossinline onSuccess: (Response<T>) -> Unit,
        crossinline onFailure: (Throwable) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>?, response: Response<T>) = onSuccess(response)
        override fun onFailure(call: Call<T>?, t: Throwable) = onFailure(t)
    })
}
