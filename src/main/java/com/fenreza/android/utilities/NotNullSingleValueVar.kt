package com.fenreza.android.utilities

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A non-null property set exactly once: reading it before the set, or setting it a second time,
 * throws IllegalStateException.
 */
class NotNullSingleValueVar<T : Any> : ReadWriteProperty<Any?, T> {

    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            value ?: throw IllegalStateException("${property.name} not initialized")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        check(this.value == null) { "${property.name} already initialized" }
        this.value = value
    }
}
