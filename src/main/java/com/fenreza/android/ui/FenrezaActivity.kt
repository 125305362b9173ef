package com.fenreza.android.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.fenreza.android.R
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Base of the app's screens: sets the subclass layout in onCreate, makes its Toolbar (id toolbar,
 * when the layout has one) the action bar, and lets home act as back when asked to.
 */
abstract class FenrezaActivity : AppCompatActivity() {

    abstract fun getLayoutResource(): Int

    abstract fun getShowHomesAsBack(): Boolean

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
        supportActionBar?.setDisplayHomeAsUpEnabled(getShowHomesAsBack())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && getShowHomesAsBack()) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
