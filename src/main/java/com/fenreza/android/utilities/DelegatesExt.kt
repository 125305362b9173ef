package com.fenreza.android.utilities

/**
 * Factory for property delegates.
 */


object DelegatesExt {

    /**
     * Returns a new delegate on every call; use one per property.
     */
    fun <T : Any> notNullSingleValue(): NotNullSingleValueVar<T>
            = NotNullSingleValueVar()

}
