/*
 * Shows a signature pad, saves the drawing as a JPEG in the app's files directory and reports it
 * to the host activity together with a JSON description. The host activity must implement
 * SignatureInputListener. newInstance packs the input JSON as a string and a tint colour into the
 * arguments, and onCreate unpacks them. onViewCreated wires the buttons, sets the caption from the
 * input's "data" items and, when "geotag" is true, starts a one-shot location fix. On send, the
 * bitmap is compressed on a worker thread and written from the application handler. buildOutput
 * then fills in the input object before the listener is called.
 */
package com.fenreza.android.ui.inputs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.internal.WorkerHandler
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.databinding.FragmentSignatureBinding
import com.fenreza.android.utilities.MediaUtils
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationParams
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SignatureInputView : Fragment(), View.OnClickListener {
    private var _binding: FragmentSignatureBinding? = null
    /**
     * Throws if read outside the view lifecycle, because _binding only holds a value between
     * onCreateView and onDestroyView.
     */
    private val binding: FragmentSignatureBinding get() = _binding!!

    /**
     * True while the pad fills the parent. The back handler and the cancel button read it to
     * decide what to report.
     */
    private var isExpanded = false
    private var tintColor: Int = Color.BLACK
    /**
     * Parsed in onCreate and later changed in place by buildOutput, which adds version, data and
     * location to this same object.
     */
    private var input: JSONObject? = null

    private var listener: SignatureInputListener? = null

    private var requireLocation: Boolean = false
    /**
     * Stays null if no fix has arrived before send, and buildOutput then leaves location out.
     */
    private var currentLocation: Location? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener makes attach fail at once with a
        // RuntimeException.
        if (context is SignatureInputListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement SignatureInputListener")
        }

        // The callback is bound to this fragment's lifecycle. When the pad is expanded, back
        // collapses it by clicking butMini; otherwise it finishes the activity.
        activity?.onBackPressedDispatcher?.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isExpanded) view!!.findViewById<FloatingActionButton>(R.id.butMini).performClick()
                else activity?.finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            try {
                // Missing arguments give "{}", an empty object. Invalid JSON throws before the
                // tint is read, so input stays null and tintColor keeps Color.BLACK.
                input = JSONObject(it.getString(ARG_INPUT, "{}"))
                tintColor = it.getInt(ARG_TINT, Color.BLACK)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSignatureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the location request started in onViewCreated.
        SmartLocation.with(activity).location().stop()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (input != null) setupWithInput(input!!)
        // Black is the default, so passing Color.BLACK leaves the layout's own tint on both
        // buttons.
        if (tintColor != Color.BLACK) {
            binding.butCancel.apply {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tintColor))
            }
            binding.butSendSignature.apply {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tintColor))
            }
        }
        binding.apply {
            butSendSignature.setOnClickListener(this@SignatureInputView)

            butCancel.setOnClickListener {
                // Cancel while expanded reports a collapse first, then the cancel.
                if (isExpanded) listener?.onCollapseInputClick()
                listener?.onInputCancelClick()
            }

            butExpand.setOnClickListener {
                isExpanded = true
                listener?.onExpandInputClick()
                butExpand.hide()
                butMini.show()
                // Expanding makes the pad fill the parent, and butMini restores the height to the
                // barcode_height dimension.
                signaturePad.layoutParams = (signaturePad.layoutParams as FrameLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

            butMini.setOnClickListener {
                listener?.onCollapseInputClick()
                butMini.hide()
                butExpand.show()
                signaturePad.layoutParams = (signaturePad.layoutParams as FrameLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = resources.getDimensionPixelSize(R.dimen.barcode_height)
                }
                isExpanded = false
            }

            butClear.setOnClickListener {
                signaturePad.clear()
            }
        }

        // set location params
        requireLocation = input?.optBoolean("geotag") ?: false
        // Requests one fix with NAVIGATION parameters. The result is only stored for buildOutput.
        if (requireLocation) {
            SmartLocation.with(activity).location().oneFix()
                .config(LocationParams.NAVIGATION)
                .start { location ->
                    currentLocation = location
                }
        }
    }

    private fun setupWithInput(input: JSONObject) {
        // A missing "data" key gives an empty array. Every element must be an object. If several
        // items carry a caption the last one wins, so [{"caption":"A"},{"caption":"B"}] shows "B".
        val inputData = input.optJSONArray("data") ?: JSONArray()
        for (i in 0 until inputData.length()) {
            val item = inputData.getJSONObject(i)
            if (item.has("caption")) {
                // set caption label
                binding.labCaption.text = item.optString("caption", "")
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the send button registers this fragment as its click listener.
        if (v?.id == R.id.butSendSignature) {
            context?.let { captureSignature(it) }
        }
    }

    private fun captureSignature(context: Context) {
        // The millisecond timestamp gives each capture its own file name.
        val picture = File(context.filesDir, "picture_${System.currentTimeMillis()}.jpg")
        // Reading and compressing the bitmap (JPEG quality 90) runs off the main thread. Clearing
        // the pad and writing the file are posted back to the application handler.
        // The view may be gone by the time either part runs, so the binding is read as nullable.
        WorkerHandler.execute {
            // If the view has already been destroyed, nothing is read or written.
            val bitmap = _binding?.signaturePad?.signatureBitmap ?: return@execute
            val bytes = MediaUtils.bitmapToByteArray(bitmap, 90)

            FenrezaApp.applicationHandler.post {
                _binding?.signaturePad?.clear()
                CameraUtils.writeToFile(bytes, picture) {
                    // The callback receives the written file, or null when writing failed. Nothing
                    // is reported on null or when input was never parsed.
                    if (it != null && input != null) {
                        listener?.onCollapseInputClick()
                        listener?.onSignatureCaptured(Uri.fromFile(it), buildOutput(input ?: JSONObject()))
                    }
                }
            }
        }
    }

    /**
     * Writes into the passed object and returns that same object. With geotag off, {"caption":…}
     * becomes {"caption":…,"version":"1.0","data":[{"media_type":"image"},{"url":""}]}. A location
     * object is added only when geotag is set and a fix arrived.
     */
    private fun buildOutput(input: JSONObject): JSONObject {
        val inputData = JSONArray()

        val image = JSONObject()
        val url = JSONObject()
        try {
            input.put("version", "1.0")
            image.put("media_type", "image")
            url.put("url", "")

            inputData.put(image)
            inputData.put(url)

            if (requireLocation && currentLocation != null) {
                val location = JSONObject()
                location.put("latitude", currentLocation!!.latitude)
                location.put("longitude", currentLocation!!.longitude)
                location.put("timestamp", currentLocation!!.time)
                location.put("accuracy", currentLocation!!.accuracy)
                input.put("location", location)
            }

            // Replaces the original data array, including any caption items.
            input.put("data", inputData)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        return input
    }

    companion object {
        /**
         * The input travels through the Bundle as a string, so the fragment receives a freshly
         * parsed copy.
         */
        @JvmStatic
        fun newInstance(input: JSONObject, tintColor: Int) =
            SignatureInputView().apply {
                arguments = Bundle().apply {
                    putString(ARG_INPUT, input.toString())
                    putInt(ARG_TINT, tintColor)
                }
            }
    }
}
