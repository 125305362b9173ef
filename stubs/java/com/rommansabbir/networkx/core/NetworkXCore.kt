// Stand-in for NetworkX (com.rommansabbir.networkx): whether the device is online, and a LiveData of
// it, from Android's ConnectivityManager.
package com.rommansabbir.networkx.core

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rommansabbir.networkx.strategy.NetworkXObservingStrategy

object NetworkXCore {
    private var networkX: NetworkX? = null
    private var application: Application? = null

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Application, networkXObservingStrategy: NetworkXObservingStrategy) {
        // a new Application (each Robolectric test has one, in the same class loader) gets its own
        if (networkX == null || application !== context) { networkX = NetworkX(context); application = context }
    }

    @JvmStatic
    fun getNetworkX(): NetworkX = networkX ?: throw IllegalStateException("NetworkXCore.init was not called")
}

class NetworkX internal constructor(context: Context) {
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val connected = MutableLiveData(isInternetConnected())

    init {
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        connectivity.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = connected.postValue(true)
            override fun onLost(network: Network) = connected.postValue(isInternetConnected())
        })
    }

    @Suppress("DEPRECATION")
    fun isInternetConnected(): Boolean = connectivity.activeNetworkInfo?.isConnected == true

    fun isInternetConnectedLiveData(): LiveData<Boolean> = connected
}
