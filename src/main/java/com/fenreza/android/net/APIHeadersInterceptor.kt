/*
 * Copies every outgoing request, adding a User-Agent header and two headers holding
 * Utilities.getHash of the getKey1 and getKey2 values.
 */
package com.fenreza.android.net

import com.fenreza.android.utilities.Utilities
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// Define the interceptor, add authentication headers
class APIHeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so a same-named header already on the request is kept alongside the
        // new one.
        val request = chain.request()
            .newBuilder()
            .addHeader("User-Agent", "android")
            .addHeader("fenreza-app-key", Utilities.getHash(Utilities.getKey1()))
            .addHeader("fenreza-app-token", Utilities.getHash(Utilities.getKey2()))
            .build()

        return chain.proceed(request)
    }
}
