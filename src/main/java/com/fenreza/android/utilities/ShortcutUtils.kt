package com.fenreza.android.utilities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenreza.android.R
import com.fenreza.android.ui.MainActivity

/**
 * Home-screen shortcuts that open a company's chat through MainActivity.
 */
object ShortcutUtils {

    /**
     * Asks the launcher to pin a shortcut labelled with the company name, with the company photo
     * as icon (the default avatar when it cannot be loaded). MainActivity receives the action
     * OPEN_CHAT_SHORTCUT and the company id in EXTRA_COMPANY_ID.
     */
    fun addShortcut(companyId: String, companyName: String?, photoUrl: String?, context: Context) {
        val appContext = context.applicationContext
        // Glide targets must be set on the main thread; callers include background services
        Handler(Looper.getMainLooper()).post {
            Glide.with(appContext).asBitmap().load(photoUrl?.sureHttps()).circleCrop()
                .into(object : CustomTarget<Bitmap>(192, 192) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) =
                        pin(appContext, companyId, companyName, IconCompat.createWithBitmap(resource))

                    override fun onLoadFailed(errorDrawable: Drawable?) =
                        pin(appContext, companyId, companyName, IconCompat.createWithResource(appContext, R.drawable.ic_default_avatar))

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    private fun pin(context: Context, companyId: String, name: String?, icon: IconCompat) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return
        val intent = Intent(context, MainActivity::class.java)
            .setAction(KConstants.OPEN_CHAT_SHORTCUT)
            .putExtra(KConstants.EXTRA_COMPANY_ID, companyId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val shortcut = ShortcutInfoCompat.Builder(context, "company_$companyId")
            .setShortLabel(if (name.isNullOrEmpty()) companyId else name)
            .setIcon(icon)
            .setIntent(intent)
            .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }
}
