/*
 * Mutable invitation data; addPhoneNumber appends to numbers, and does nothing if numbers was set
 * to null.
 */
package com.fenreza.android.models.retrofit

class Invitation{
    var companyId:String?=null
    var companyName:String?=null
    var inviter:String?=null
    var numbers:MutableList<String>?= mutableListOf()
    var locale: String? = null

    fun addPhoneNumber(number:String){
        numbers?.add(number)
    }
}
