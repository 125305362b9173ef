/*
 * Shows a chat's images full screen in a swipeable pager. openWithMessage puts the chat id and
 * message id into the intent, and onCreate hands both to a new presenter. The presenter answers
 * through showImagesMessages with the message list and the page to open first. That call builds
 * the adapter, hooks up the page listener and sets the title. From then on every page change
 * rewrites the action bar title as a one-based position out of the page count, and onDestroy
 * detaches the presenter.
 */
package com.fenreza.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.google.android.material.snackbar.Snackbar
import com.fenreza.android.R
import com.fenreza.android.models.realm.Message
import com.fenreza.android.presenter.ChatGalleryContract
import com.fenreza.android.presenter.ChatGalleryPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.adapters.GalleryPagerAdapter
import com.fenreza.android.ui.views.ImagesGalleryViewpager

class ChatGalleryActivity : FenrezaActivity(), ChatGalleryContract.View {

    /**
     * Created and attached in onCreate, detached in onDestroy; null before onCreate.
     */
    private var presenter : ChatGalleryContract.Presenter? = null
    /**
     * Stays null until showImagesMessages runs, so setActionBarTitle leaves the title alone until
     * the presenter has delivered messages.
     */
    private var viewpagerAdapter : GalleryPagerAdapter? = null

    private val mViewPagerOnPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // Keeps the pager's current item in step with the selected page, then refreshes the title
        // for it.
        override fun onPageSelected(position: Int) {
            findViewById<ImagesGalleryViewpager>(R.id.viewPager).currentItem = position
            setActionBarTitle(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Fills R.string.title_gallery_pager with the one-based position and the page count; for
     * example page index 2 of 5 passes 3 and 5. It does nothing when there is no adapter or it has
     * no pages.
     */
    private fun setActionBarTitle(position: Int) {
        if (viewpagerAdapter != null && viewpagerAdapter!!.count >= 1) {

            // Reads the count from the pager's adapter, which is the same object stored in
            // viewpagerAdapter.
            val size = findViewById<ImagesGalleryViewpager>(R.id.viewPager).adapter?.count

            supportActionBar?.title = String.format(getString(R.string.title_gallery_pager), position + 1, size)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        presenter = ChatGalleryPresenter()
        presenter?.attachView(this)
        // A missing extra is passed on as an empty string rather than null.
        presenter?.getGallery(intent.getStringExtra("EXTRA_CHAT_ID") ?: "", intent.getStringExtra("messageId") ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun showImagesMessages(messages : List<Message>, index : Int) {
        viewpagerAdapter = GalleryPagerAdapter(messages)
        val viewPager : ImagesGalleryViewpager = findViewById(R.id.viewPager)
        viewPager.adapter = viewpagerAdapter
        viewPager.addOnPageChangeListener(mViewPagerOnPageChangeListener)
        viewPager.currentItem = index

        // The title is set directly here because setting currentItem to the page already shown,
        // such as index 0, does not fire onPageSelected.
        setActionBarTitle(index)
    }

    override fun showMessage(message: String, type: MessagesType) {
        // The message type is ignored; every message becomes a short Snackbar on contentPanel.
        Snackbar.make(findViewById<FrameLayout>(R.id.contentPanel), message, Snackbar.LENGTH_SHORT).show()
    }

    override fun getLayoutResource(): Int = R.layout.activity_full_screen_image_gallery

    override fun getShowHomesAsBack(): Boolean = true

    companion object {
        /**
         * The extra keys written here must match the keys onCreate reads.
         */
        @JvmStatic fun openWithMessage(context: Context, message : Message) {
            val intent = Intent(context, ChatGalleryActivity::class.java).apply {
                putExtra("EXTRA_CHAT_ID", message.chatId)
                putExtra("messageId", message.id)
            }
            context.startActivity(intent)
        }
    }
}
