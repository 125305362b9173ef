/*
 * Loads avatar and logo images into views through Glide, with one loadPhoto overload per model
 * type, and marks chat titles with an icon. Each overload ties the request to the target
 * ImageView, then loads a URI or URL taken from the model. The Contact, Agent and Affiliation
 * overloads catch any exception and report it to Crashlytics, while the Chat and Company overloads
 * let exceptions reach the caller. The Agent and Affiliation overloads also show a default avatar
 * when there is nothing to load or the load fails.
 */
package com.fenreza.android.utilities

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fenreza.android.R
import com.fenreza.android.models.realm.Affiliation
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.models.Company

class ImageLoader{
    companion object {
        fun loadPhoto(chat: Chat, imageView: ImageView) {

            // Set as the request manager's default options, so the logo appears without an
            // animation.
            val requestOptions = RequestOptions()
                .dontAnimate()

            Glide.with(imageView)
                .setDefaultRequestOptions(requestOptions)
                .load(chat.logoUri)
                .into(imageView)
        }

        /**
         * Sets only the start drawable of the title: an approval icon for a one-to-one chat with a
         * company, a group icon for a group chat, and none otherwise.
         */
        fun toggleBlueMark(chat: Chat, textView: TextView) {
            if (chat.isP2P) {
                if (chat.getP2PContact().isCompany) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_approval, 0, 0, 0)
                } else {
                    // Passing 0 for every slot clears the drawables, so a TextView reused for
                    // another chat does not keep an icon from before.
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_group_black_24dp,
                    0,
                    0,
                    0
                )
            }
        }

        fun loadPhoto(contact: Contact, imageView: ImageView) {

            val requestOptions = RequestOptions()
                .dontAnimate()

            // A failure here is recorded in Crashlytics instead of being thrown, so the view keeps
            // whatever it showed before.
            try {
                Glide.with(imageView)
                    .setDefaultRequestOptions(requestOptions)
                    .load(contact.photoUri)
                    .into(imageView)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        fun loadPhoto(company: Company, imageView: ImageView) {

            val requestOptions = RequestOptions()
                .dontAnimate()

            // This call has no try block, so any exception thrown while starting the load goes to
            // the caller.
            Glide.with(imageView)
                .setDefaultRequestOptions(requestOptions)
                .load(company.photoUri)
                .into(imageView)
        }


        fun loadPhoto(agent: Agent, imageView: ImageView) {

            val requestOptions = RequestOptions()
                .dontAnimate()

            try {
                Glide.with(imageView)
                    .setDefaultRequestOptions(requestOptions)
                    .load(agent.photo.sureHttps())
                    .fallback(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }

        fun loadPhoto(affiliation: Affiliation?, imageView: ImageView) {

            try {
                Glide.with(imageView)
                    .load(affiliation?.photo?.sureHttps() ?: R.drawable.ic_default_avatar)
                    .fallback(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }
    }
}
