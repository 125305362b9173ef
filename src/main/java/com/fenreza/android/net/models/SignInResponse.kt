package com.fenreza.android.net.models

/**
 * Response model specific to the sign in management
 */
class SignInResponse(var name: String, var photo: String, var status: String, var password: String)
