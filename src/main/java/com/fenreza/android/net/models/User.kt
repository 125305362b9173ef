/*
 * Builds the registration payload sent by SignInAPIClient.createUser: a phone number plus a Device
 * holding model, product, Firebase instance id and language code.
 */
package com.fenreza.android.net.models

import android.os.Build
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Locale

/**
 * The basic User API data class
 */
data class User(val phoneNumber: String) {
    /**
     * Private and set only in buildUser, so a User made with the constructor has no device; as a
     * non-constructor property it is left out of equals and hashCode.
     */
    private var device: Device? = null

    companion object {

        @JvmStatic
        fun buildUser(phone: String): User {
            val user = User(phone)

            //add the device info
            val model = Build.MODEL
            val product = Build.PRODUCT

            // Build.PRODUCT fills the field called name.
            val device = Device(model, product)

            //push notification id
            device.id = FirebaseInstanceId.getInstance().id

            //set the users locale
            device.locale = Locale.getDefault().language

            user.device = device
            return user
        }
    }

    data class Device(val model: String, val name: String) {
        var locale: String? = null
        var id: String? = null
    }
}
