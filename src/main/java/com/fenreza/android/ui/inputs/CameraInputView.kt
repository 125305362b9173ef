/*
 * Hosts a camera preview that takes one picture at a time, saves it to a media folder and hands
 * the file Uri plus a JSON result to the attached activity. The arguments carry a JSON input and a
 * tint color, which onCreate parses. onViewCreated wires the buttons, applies any facing from the
 * input's data array and, when the input asks for a geotag, starts a one-shot location fix. A
 * capture runs from the shutter button through capturePicture to the CameraListener, which writes
 * the bytes to a file and then calls buildOutput. The back handler, cancel button, resize buttons
 * and picture result all share the expanded flag.
 */
package com.fenreza.android.ui.inputs

import android.content.Context
import android.content.pm.PackageManager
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
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.PictureFormat
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.R
import com.fenreza.android.databinding.FragmentCameraBinding
import com.fenreza.android.utilities.MediaUtils

import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationParams

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CameraInputView : Fragment(), View.OnClickListener {

    /**
     * Set in onAttach from the host context and cleared in onDetach, so callbacks that arrive
     * after detach do nothing.
     */
    private var listener: ImagePickerView.OnImagePickerViewListener? = null
    private var input: JSONObject? = null
    /**
     * Black doubles as "no tint": the tinting code only runs for other colors, so passing true
     * black leaves the default look.
     */
    private var tintColor = Color.BLACK
    /**
     * True while the preview fills its parent; the back handler, cancel button and picture result
     * all read it.
     */
    private var isExpanded = false
    /**
     * Filled by the one-shot location fix and stays null until that fix arrives.
     */
    private var currentLocation: Location? = null
    private var requireLocation = false
    private var _binding: FragmentCameraBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host lacks the picker listener, since every result is delivered
        // through it.
        if (context is ImagePickerView.OnImagePickerViewListener)
            listener = context
        else
            throw RuntimeException("$context must implement ImagePickerView.OnImagePickerViewListener")

        // Registered with this fragment as owner, so the handler is active only while the fragment
        // is at least started and is removed when the fragment is destroyed.
        this.activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isExpanded)
                        // Reuses the collapse button's click, so back collapses with the same
                        // resize and callbacks instead of leaving the screen.
                        requireView().findViewById<FloatingActionButton>(R.id.butMini).performClick()
                    else
                        this@CameraInputView.activity?.finish()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A malformed input string is logged and input stays null; then no facing is applied,
            // geotagging stays off and a taken picture is dropped in the write callback.
            try {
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
        _binding = FragmentCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens only when every result is granted and the camera is not already open; all() also
        // holds for an empty results array.
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED } && !binding.cameraView.isOpened)
            binding.cameraView.open()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.butTakePicture.setOnClickListener(this)
        binding.butFlashToggle.setOnClickListener(this)

        // With the fragment's view as lifecycle owner, CameraView opens and closes along with it.
        binding.cameraView.setLifecycleOwner(viewLifecycleOwner)
        binding.cameraView.facing = Facing.BACK

        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(binding.butCancel, ColorStateList.valueOf(tintColor))
            ImageViewCompat.setImageTintList(binding.butTakePicture, ColorStateList.valueOf(tintColor))
            ImageViewCompat.setImageTintList(binding.butExpand, ColorStateList.valueOf(tintColor))
            ImageViewCompat.setImageTintList(binding.butMini, ColorStateList.valueOf(tintColor))
        }

        // Runs after the default back facing is set, so a facing in the input overrides it.
        input?.let { setupCameraWithInput(it) }

        binding.butCancel.setOnClickListener {
            // When expanded, the host is told to collapse before the cancel, so its layout is
            // restored first.
            if (isExpanded)
                listener?.onCollapseInputClick()
            listener?.onInputCancelClick()
        }
        binding.butExpand.setOnClickListener {
            isExpanded = true
            listener?.onExpandInputClick()
            binding.butExpand.hide()
            binding.butMini.show()
            val cameraView = binding.cameraView
            // The cast expects the camera view's parent to be a FrameLayout; reassigning
            // layoutParams triggers a new layout at full size.
            cameraView.layoutParams = (cameraView.layoutParams as FrameLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        binding.butMini.setOnClickListener {
            listener?.onCollapseInputClick()
            binding.butMini.hide()
            binding.butExpand.show()
            val cameraView = binding.cameraView
            cameraView.layoutParams = (cameraView.layoutParams as FrameLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // The collapsed height comes from a dimension resource instead of filling the
                // parent.
                height = resources.getDimensionPixelSize(R.dimen.barcode_height)
            }
            isExpanded = false
        }

        binding.cameraView.addCameraListener(object : CameraListener() {
            override fun onCameraError(exception: CameraException) {
                exception.printStackTrace()
            }

            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                if (context == null) return
                // Only JPEG and DNG map to an extension; any other format throws.
                val extension = when (result.format) {
                    PictureFormat.JPEG -> "jpg"
                    PictureFormat.DNG -> "dng"
                    else -> throw RuntimeException("Unknown format.")
                }
                val picturesDir = MediaUtils.getMediaDir("Fenreza Images")
                // A millisecond timestamp keeps names distinct, e.g. picture_123.jpg for a JPEG
                // taken at time 123.
                val file = File(picturesDir, "picture_${System.currentTimeMillis()}.$extension")
                // A null file or a null input ends the callback without notifying the host.
                CameraUtils.writeToFile(result.data, file) { picture ->
                    if (picture == null || input == null)
                        return@writeToFile
                    listener?.onCollapseInputClick()
                    // The last argument is true when the preview is collapsed at the moment the
                    // file is ready.
                    listener?.onSingleImageSelected(
                        Uri.fromFile(picture),
                        buildOutput(input!!),
                        !isExpanded
                    )
                }
            }
        })

        // optBoolean gives false for a missing key, and a null input also yields false.
        requireLocation = input?.optBoolean("geotag") ?: false
        if (requireLocation) {
            // Only one fix is requested, so a picture taken before it arrives has no location in
            // its output.
            SmartLocation.with(this.activity).location().oneFix()
                .config(LocationParams.NAVIGATION).start {
                    currentLocation = it
                }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.butTakePicture -> capturePicture()

            R.id.butFlashToggle -> {
                // Each press moves the saved mode from auto to off, off to on, or on to auto, and
                // sets the camera flash and icon to match; a saved value outside those three
                // changes nothing.
                if (Prefs.getString("flash", "auto") == "auto") {
                    binding.cameraView.flash = Flash.OFF
                    Prefs.putString("flash", "off")
                    binding.butFlashToggle.setImageResource(R.drawable.ic_outline_flash_off_24)
                } else if (Prefs.getString("flash", "auto") == "off") {
                    binding.cameraView.flash = Flash.ON
                    Prefs.putString("flash", "on")
                    binding.butFlashToggle.setImageResource(R.drawable.ic_round_flash_on_24)
                } else if (Prefs.getString("flash", "auto") == "on") {
                    binding.cameraView.flash = Flash.AUTO
                    Prefs.putString("flash", "auto")
                    binding.butFlashToggle.setImageResource(R.drawable.ic_round_flash_auto_24)
                }
            }
        }
    }

    private fun setupCameraWithInput(input: JSONObject) {
        // Scans every entry of the data array; an entry with a facing key selects back for "back"
        // and front for any other value, so with several such entries the last one wins.
        val inputData = input.optJSONArray("data") ?: JSONArray()
        for (i in 0 until inputData.length()) {
            val data = inputData.getJSONObject(i)
            if (data.has("facing")) {
                val facing = data.getString("facing")
                binding.cameraView.facing = if (facing == "back") Facing.BACK else Facing.FRONT
                continue
            }
        }
    }

    private fun capturePicture() {
        // Ignored in video mode or while a capture is in progress, so repeated taps take one
        // picture at a time.
        if (binding.cameraView.mode == Mode.VIDEO)
            return
        if (binding.cameraView.isTakingPicture)
            return
        binding.cameraView.takePicture()
    }

    /**
     * Writes into the passed object itself and returns it, so the stored input gains version, data
     * and, when a fix exists, location keys; a second capture overwrites those same keys. The data
     * array holds a media_type entry followed by a url entry.
     */
    private fun buildOutput(input: JSONObject): JSONObject {
        val data = JSONArray()
        val meta = JSONObject()
        val url = JSONObject()
        try {
            input.put("version", "1.0")
            meta.put("media_type", "image")
            url.put("url", "")
            data.put(meta)
            data.put(url)
            // Location is added only if a geotag was requested and the fix has already arrived.
            if (requireLocation && currentLocation != null) {
                val location = JSONObject().apply {
                    put("latitude", currentLocation!!.latitude)
                    put("longitude", currentLocation!!.longitude)
                    put("timestamp", currentLocation!!.time)
                    put("accuracy", currentLocation!!.accuracy)
                }
                input.put("location", location)
            }
            input.put("data", data)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return input
    }

    companion object {
        /**
         * The JSON is stored as a string because a Bundle cannot hold a JSONObject; onCreate
         * parses it back.
         */
        @JvmStatic
        fun newInstance(input: JSONObject, tintColor: Int) =
            CameraInputView().apply {
                arguments = Bundle().apply {
                    putString(ARG_INPUT, input.toString())
                    putInt(ARG_TINT, tintColor)
                }
            }
    }
}
