package com.yy.mobile.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Stand-in for the host's network helper: whether the device has a connected network; and the
 * listeners that the host's connectivity watch tells of each change (networkChanged).
 */
object NetworkUtils {
    interface NetworkListener {
        fun networkUpdate()
    }

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<NetworkListener>()

    @JvmStatic
    fun addNetworkListener(listener: NetworkListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeNetworkListener(listener: NetworkListener) {
        listeners.remove(listener)
    }

    /** The host's side: the device's network changed. */
    @JvmStatic
    fun networkChanged() = listeners.forEach { it.networkUpdate() }

    /** The connected network's type name, or "none". */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkStatus(context: Context?): String =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
            ?.takeIf { it.isConnected }?.typeName ?: "none"

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
