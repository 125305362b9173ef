package com.fenreza.android

import com.fenreza.android.utilities.NotNullSingleValueVar
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric keeps one class loader for all the tests of a run, while FenrezaApp's single-value
 * fields may be set once per process: before each test's application starts, they are cleared, as
 * a new process would have them.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        FenrezaApp::class.java.declaredFields.filter { NotNullSingleValueVar::class.java.isAssignableFrom(it.type) }.forEach {
            it.isAccessible = true
            val delegate = it.get(null)
            NotNullSingleValueVar::class.java.getDeclaredField("value").apply { isAccessible = true }.set(delegate, null)
        }
    }
}
