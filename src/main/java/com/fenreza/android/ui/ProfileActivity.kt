/*
 * Shows the user's profile and lets them edit the name, status and picture, while the presenter
 * stores changes and reports back through showProfileInfo and showMessage. onCreate creates the
 * presenter, attaches this activity as its view and sends clicks on the name card, status card and
 * camera button to onClick. Name and status are edited in prefilled input dialogs. Any other click
 * opens an image picker, and the chosen image is cropped by UCrop into a square file.
 * onActivityResult then displays the cropped file and passes its URI to the presenter, and
 * onDestroy detaches the view.
 */
package com.fenreza.android.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.asksira.bsimagepicker.BSImagePicker
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.fenreza.android.R
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.presenter.ProfileContract
import com.fenreza.android.presenter.ProfilePresenter
import com.fenreza.android.utilities.MediaUtils
import com.yalantis.ucrop.UCrop
import java.io.File

class ProfileActivity : FenrezaActivity(), ProfileContract.View, View.OnClickListener,
    BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.ImageLoaderDelegate {

    /**
     * Null until onCreate assigns it, and every use goes through ?., so a callback that arrives
     * without a presenter does nothing.
     */
    private var presenter: ProfileContract.Presenter? = null

    override fun getShowHomesAsBack(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_profile
    }

    /**
     * Loads thumbnails for the image picker's grid; a null target view skips the load.
     */
    override fun loadImage(imageFile: File?, ivImage: ImageView?) {
        ivImage?.let { Glide.with(this).load(imageFile).into(it) }
    }

    /**
     * requestCode is not checked, so any OK result whose intent yields a UCrop output URI updates
     * the picture. A cancelled crop or a null intent leaves the picture unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val resultUri = data?.let { UCrop.getOutput(it) }
            resultUri?.let {
                Glide.with(this).load(resultUri).into(findViewById<ImageView>(R.id.picture))
                presenter?.setPicture(resultUri)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.name -> {

                // The label's current text prefills the dialog, so the user edits the value that
                // is already shown.
                val name = findViewById<TextView>(R.id.labName).text
                MaterialDialog(this).show {
                    title(R.string.title_display_name)
                    // allowEmpty lets the user submit blank text, and the callback trims it first,
                    // so whitespace-only input reaches setName as an empty string.
                    input(prefill = name, allowEmpty = true) { _, data ->
                        presenter?.setName(data.toString().trim())
                    }
                    positiveButton(R.string.but_update)
                }
            }
            R.id.status -> {
                val status = findViewById<TextView>(R.id.labStatus).text
                MaterialDialog(this).show {
                    title(R.string.title_status)
                    input(prefill = status, allowEmpty = true) { _, data ->
                        presenter?.setStatus(data.toString().trim())
                    }
                    positiveButton(R.string.but_update)
                }
            }

            else -> {
                // Reached by any clicked view that is not the name or status card; onCreate
                // registers only the camera button besides those. The picker shows up to 24 images
                // (3 * 8).
                BSImagePicker.Builder("com.fenreza.android.provider")
                    .setMaximumDisplayingImages(3 * 8)
                    .build()
                    .show(supportFragmentManager, "photoPicker")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // apply attaches the view before the instance is stored, and the click listeners are
        // registered only afterwards, so a click never meets an unattached presenter.
        presenter = ProfilePresenter().apply {
            attachView(this@ProfileActivity)
        }
        findViewById<MaterialCardView>(R.id.name).setOnClickListener(this)
        findViewById<MaterialCardView>(R.id.status).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fabCamera).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }


    override fun onSingleImageSelected(uri: Uri?, tag: String?) {
        // A null selection is ignored. Otherwise the crop output goes to the thumbnail file from
        // MediaUtils, overwriting whatever was there.
        uri?.let {
            val destinationUri = Uri.fromFile(MediaUtils.getImageThumbnailFile())
            val options = UCrop.Options()
            options.apply {
                setMaxScaleMultiplier(5f)
                setImageToCropBoundsAnimDuration(300)
                setCircleDimmedLayer(true)
                setShowCropFrame(true)
                setToolbarColor(ContextCompat.getColor(this@ProfileActivity, R.color.colorPrimary))
                setStatusBarColor(ContextCompat.getColor(this@ProfileActivity, R.color.colorPrimaryDark))
                setToolbarWidgetColor(ContextCompat.getColor(this@ProfileActivity, R.color.colorAccent))
                setCompressionQuality(90)
                setCompressionFormat(Bitmap.CompressFormat.JPEG)
                setToolbarTitle(getString(R.string.title_photo_cropper))
            }
            // Forces a 1:1 crop capped at 400x400, saved as JPEG at quality 90. The cropper's
            // result returns to this activity through onActivityResult.
            UCrop.of(it, destinationUri)
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(400, 400)
                .start(this@ProfileActivity)
        }
    }

    override fun showMessage(message: String, type: MessagesType) {
        // type is ignored, so every message appears as the same short snackbar on the content
        // panel.
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.contentPanel), message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The photo string is passed to Glide as is, so the picture comes from whatever location the
     * presenter supplies.
     */
    override fun showProfileInfo(phone: String, name: String, status: String, photo: String) {
        findViewById<TextView>(R.id.labPhone).text = phone
        findViewById<TextView>(R.id.labName).text = name
        findViewById<TextView>(R.id.labStatus).text = status


        Glide.with(this)
            .load(photo)
            .into(findViewById<ImageView>(R.id.picture))
    }
}
