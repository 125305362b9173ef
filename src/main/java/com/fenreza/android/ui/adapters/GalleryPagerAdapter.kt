/*
 * Each page inflates a fresh binding, picks one image source for its message and loads it with
 * Glide. The inflated root is both the page view and the key object the pager hands back, so
 * isViewFromObject compares by identity and destroyItem casts the key back to a View.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.fenreza.android.databinding.FullscreenImageBinding
import com.fenreza.android.models.realm.Message
import com.fenreza.android.utilities.MediaUtils

/**
 * One full-screen image page per message: the local file when it exists, else the remote media,
 * else the preview data.
 */
class GalleryPagerAdapter(private val messages: List<Message>) : PagerAdapter() {

    override fun getCount(): Int = messages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = FullscreenImageBinding.inflate(LayoutInflater.from(container.context), container, false)
        val message = messages[position]
        val source = when {
            // body is read as a local path and is used only when that file is present.
            !message.body.isNullOrEmpty() && MediaUtils.mediaFilesExists(message.body) -> message.body
            // mediaId is used only when it is a network URL; otherwise the page falls back to
            // mediaData.
            URLUtil.isNetworkUrl(message.mediaId) -> message.mediaId
            else -> message.mediaData
        }
        Glide.with(binding.imgPicture).load(source).into(binding.imgPicture)
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
