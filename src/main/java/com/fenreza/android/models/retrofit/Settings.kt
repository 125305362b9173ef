/*
 * Wraps one sound on/off flag, nested inside DeviceConfiguration.
 */
package com.fenreza.android.models.retrofit

class Settings(var isSound: Boolean){
}
