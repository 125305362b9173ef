/*
 * Builder packs the input JSON and tint into arguments, and onCreateView unpacks them. It then
 * queries MediaStore for image ids and fills a three-column grid whose cells report taps to the
 * attached listener. When the input has "geotag" set, one location fix is requested and stored,
 * and buildOutput adds it to the JSON returned with the tapped image. The listener exists only
 * between onAttach and onDetach, so every call to it is null-safe.
 */
package com.fenreza.android.ui.inputs

import android.content.ContentUris
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenreza.android.databinding.ImageInputLayoutBinding
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationParams
import org.json.JSONArray
import org.json.JSONObject

/**
 * The chatbot gallery input: a grid of the device's images, newest first. A tap reports the image,
 * to be cropped, with the input JSON extended like the camera input's output. The host activity
 * must implement OnImagePickerViewListener, or onAttach throws.
 */
class ImagePickerView : Fragment() {

    /**
     * Null before onAttach and after onDetach.
     */
    private var listener: OnImagePickerViewListener? = null
    /**
     * buildOutput writes into this same object, so each tap overwrites the keys set by the
     * previous one.
     */
    private var input = JSONObject()
    private var tintColor = Color.BLACK
    /**
     * Filled asynchronously by the location fix. A tap before the fix arrives gives output without
     * "location".
     */
    private var currentLocation: Location? = null

    interface OnImagePickerViewListener : InputViewListener {
        fun onSingleImageSelected(uri: Uri?, output: JSONObject, skipCrop: Boolean)
    }

    class Builder {
        private var tintColor = Color.BLACK
        private var input = JSONObject()

        fun setTintColor(tintColor: Int) = apply { this.tintColor = tintColor }

        fun setInputJSON(input: JSONObject) = apply { this.input = input }

        fun build(): Fragment = ImagePickerView().apply {
            arguments = Bundle().apply {
                // The JSON travels as a string and is parsed back in onCreateView.
                putString(ARG_INPUT, this@Builder.input.toString())
                putInt(ARG_TINT, this@Builder.tintColor)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnImagePickerViewListener
            ?: throw RuntimeException("$context must implement ImagePickerView.OnImagePickerViewListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let {
            // A missing argument falls back to an empty object.
            input = JSONObject(it.getString(ARG_INPUT, "{}"))
            tintColor = it.getInt(ARG_TINT, Color.BLACK)
        }
        val binding = ImageInputLayoutBinding.inflate(inflater, container, false)
        // Black doubles as "no tint", so a tint of exactly black is never applied to the cancel
        // button.
        if (tintColor != Color.BLACK) ImageViewCompat.setImageTintList(binding.butCancel, ColorStateList.valueOf(tintColor))
        binding.butCancel.setOnClickListener { listener?.onInputCancelClick() }
        // The query runs once, during view creation; images added later are not shown until the
        // view is created again.
        val images = queryImages()
        binding.tvPickerEmptyView.visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
        binding.pickerRecyclerview.layoutManager = GridLayoutManager(context, 3)
        binding.pickerRecyclerview.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Each cell is a third of the grid width, so cells come out square: a 1080 px grid
                // gives 360 px cells. Before layout the width is 0, so a 300 px height is used
                // instead.
                val size = parent.width / 3
                val view = ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else 300)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                return object : RecyclerView.ViewHolder(view) {}
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView as ImageView
                Glide.with(view).load(images[position]).centerCrop().into(view)
                // buildOutput runs at tap time, so it includes whatever location has arrived by
                // then.
                view.setOnClickListener { listener?.onSingleImageSelected(images[position], buildOutput(), false) }
            }
        }
        if (input.optBoolean("geotag")) {
            // Only one fix is requested; its result is just stored for buildOutput.
            SmartLocation.with(activity).location().oneFix().config(LocationParams.NAVIGATION).start { currentLocation = it }
        }
        return binding.root
    }

    private fun queryImages(): List<Uri> {
        val uris = ArrayList<Uri>()
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        try {
            requireContext().contentResolver.query(collection, arrayOf(MediaStore.Images.Media._ID), null, null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC")?.use {
                // Each row's id is appended to the collection Uri to form a content Uri for that
                // image.
                while (it.moveToNext()) uris.add(ContentUris.withAppendedId(collection, it.getLong(0)))
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return uris
    }

    /** As the camera input: "data" is [{"media_type":"image"},{"url":""}], plus "location" when geotagged. */
    private fun buildOutput(): JSONObject {
        input.put("version", "1.0")
        input.put("data", JSONArray().put(JSONObject().put("media_type", "image")).put(JSONObject().put("url", "")))
        currentLocation?.let {
            input.put("location", JSONObject().put("latitude", it.latitude).put("longitude", it.longitude)
                .put("timestamp", it.time).put("accuracy", it.accuracy.toDouble()))
        }
        return input
    }
}
