package com.fenreza.android.models.bus

/**
 * Bus event for a disconnect.
 * @param totally whether the disconnect is total; defaults to true
 */
class EventDisconnect(val totally: Boolean = true) {
}
