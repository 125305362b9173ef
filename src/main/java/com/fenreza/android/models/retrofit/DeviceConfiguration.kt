/*
 * Mutable device fields plus Settings, all nullable and null until assigned.
 */
package com.fenreza.android.models.retrofit

class DeviceConfiguration {

    var name: String? = null
    var model: String? = null
    var token: String? = null
    var settings: Settings? = null
    var password: String? = null
}
