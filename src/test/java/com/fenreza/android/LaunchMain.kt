package com.fenreza.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app as Android would, under Robolectric, in a JVM of its own (README: the start
 * command): the Application, then the manifest's launcher activity, and saves a picture of its
 * screen to target/launch.png. Robolectric builds its sandbox through a JUnit runner, so main()
 * drives JUnitCore; the class name does not end in Test, so surefire leaves it out.
 */
object LaunchMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        result.failures.forEach { println(it.trace) }
        println("LaunchMain: ${if (result.wasSuccessful()) "OK" else "FAILED"} in ${result.runTime} ms")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        val controller = Robolectric.buildActivity(Class.forName(name).asSubclass(android.app.Activity::class.java),
            launcher.setClassName(app.packageName, name)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val decor = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("LaunchMain: ${app.javaClass.name} started $name; screen in target/launch.png")
    }
}
