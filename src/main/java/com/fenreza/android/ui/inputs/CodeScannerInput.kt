/*
 * Hosts a ZXing barcode scanner inside the codeReaderView frame and sends each scan to the host
 * activity, which must implement InputViewListener. newInstance stores the input JSON and tint in
 * the arguments, and onCreate reads them back. onViewCreated reads "geotag" and "subtype", builds
 * the scanner and wires the cancel, expand and contract buttons. Expanding or contracting resizes
 * the frame and swaps in a new scanner with the same formats. The camera follows the fragment
 * lifecycle, starting in onResume and stopping in onPause. handleResult turns a decoded code into
 * a "barcode" JSON payload, with location when geotagging is on.
 */
package com.fenreza.android.ui.inputs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.result.ResultParser
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationParams
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.json.JSONArray
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [CodeScannerInput.newInstance] factory method to
 * create an instance of this fragment.
 */
class CodeScannerInput : Fragment(), ZXingScannerView.ResultHandler {
    private var listener: InputViewListener? = null
    
    private var mScannerView : ZXingScannerView? = null
    /**
     * Filled by the one-shot location fix started in onViewCreated; it stays null until that fix
     * arrives.
     */
    var currentLocation : Location? = null
    
    /**
     * True while the scanner fills the screen; the back button, cancel and handleResult all check
     * it to collapse first.
     */
    private var isExpanded: Boolean = false
    private var requireLocation: Boolean = false
    private var tintColor: Int =  Color.BLACK
    private var input: JSONObject? = null
    /**
     * Only "QR_CODE" narrows the formats; any other value, or none, scans every format the library
     * supports.
     */
    private var subtype: String = "ALL_FORMATS"
    private var formats: MutableList<BarcodeFormat> = mutableListOf()

    /**
     * Called by the scanner when it decodes a code. It builds "data" as four single-key objects in
     * a fixed order: format, raw text, parsed type and display value. A QR code reading "abc"
     * gives {"format":"QR_CODE"} then {"raw":"abc"}, followed by the type and value objects.
     */
    override fun handleResult(rawResult: Result) {
        // Prepare the result to be sent!
    
        try {
            val content = JSONObject()
            content.put("version", "1.0")
            content.put("type", "barcode")
        
            val data = JSONArray()
        
            val dataFormat = JSONObject()
            dataFormat.put("format", rawResult.barcodeFormat.name)
            data.put(dataFormat)
        
            val dataRaw = JSONObject()
            dataRaw.put("raw", rawResult.text)
            data.put(dataRaw)
    
            val parsedResult = ResultParser.parseResult(rawResult)
        
            val dataParsedResult = JSONObject()
            dataParsedResult.put("type", parsedResult.type)
            data.put(dataParsedResult)
    
            val dataParsedResultContent = JSONObject()
            dataParsedResultContent.put("value", parsedResult.displayResult)
            data.put(dataParsedResultContent)
    
            // If a scan comes before the location fix, each value is null, and org.json drops a
            // key put with null, so the location object is sent with fewer keys or none.
            if (requireLocation) {
                val location = JSONObject()
                location.put("latitude", currentLocation?.latitude)
                location.put("longitude", currentLocation?.longitude)
                location.put("timestamp", currentLocation?.time)
                location.put("accuracy", currentLocation?.accuracy)
                content.put("location", location)
            }
    
            content.put("data", data)
            
            // The raw text doubles as the visible message, and the JSON goes alongside it; any
            // exception while building the payload means nothing is sent.
            listener?.onInputSendClick(rawResult.text.toString(), content, "barcode")
            
            if (isExpanded) { // "Cancel" / "Contract" input view
                listener?.onCollapseInputClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        // The host activity is the only allowed listener; any other context fails fast with an
        // exception.
        if (context is InputViewListener) {
            listener = context
    
            // Registering with the fragment as lifecycle owner ties this back handler to the
            // fragment's lifecycle. When expanded, back acts like the contract button; otherwise
            // it closes the activity.
            activity?.onBackPressedDispatcher?.addCallback(this, object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isExpanded) { // Go to "minimal" mode (lower fragment)
                        requireView().findViewById<FloatingActionButton>(R.id.butMini).performClick()
                    } else {
                        activity?.finish()
                    }
                }
            })
        } else  {
            throw RuntimeException("$context must implement InputViewListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        arguments?.let {
            try {
                // A missing input falls back to an empty object. Malformed JSON is caught, and
                // input stays null, so the later reads give geotag false and all formats.
                input = JSONObject(it.getString(ARG_INPUT, "{}"))
                tintColor = it.getInt(ARG_TINT, Color.BLACK)
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.code_reader_input, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        
        listener = null
        // Stops any location request still pending, so a late fix is not delivered after the
        // fragment leaves.
        SmartLocation.with(context).location().stop()
    }

    override fun onPause() {
        super.onPause()
        mScannerView?.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        
        // onViewCreated runs before the first onResume, so the scanner exists by then; after a
        // pause, this restarts the same scanner.
        mScannerView?.setResultHandler(this)
        mScannerView?.startCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireLocation = input?.optBoolean("geotag", false) ?: false
        
        if (requireLocation) {
            SmartLocation.with(context).location()
                .oneFix()
                .config(LocationParams.NAVIGATION)
                .start {
                    currentLocation = it
                }
        }
        
        subtype = input?.optString("subtype", "ALL_FORMATS") ?: "ALL_FORMATS"
        // For example, a subtype of "QR_CODE" limits decoding to QR codes, while "EAN_13" or an
        // empty subtype still scans all formats.
        formats = (if (subtype == "QR_CODE") mutableListOf(BarcodeFormat.QR_CODE) else ZXingScannerView.ALL_FORMATS)
        mScannerView = ZXingScannerView(activity).apply {
            setFormats(this@CodeScannerInput.formats)
        }
        
        requireView().findViewById<FrameLayout>(R.id.codeReaderView).addView(mScannerView)
        
        super.onViewCreated(view, savedInstanceState)
        
        // Black again means "no tint", so only a non-black color changes these icons.
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(requireView().findViewById(R.id.butCancel), ColorStateList.valueOf(tintColor));
            ImageViewCompat.setImageTintList(requireView().findViewById(R.id.butExpand), ColorStateList.valueOf(tintColor));
        }
        
        // Cancel
        requireView().findViewById<FloatingActionButton>(R.id.butCancel).setOnClickListener {
            // When expanded, the view collapses before the cancel, so the listener sees the
            // collapse first.
            if (isExpanded) {
                listener?.onCollapseInputClick()
            }
            
            listener?.onInputCancelClick()
        }
        
        // Contract
        requireView().findViewById<FloatingActionButton>(R.id.butMini).setOnClickListener {
            listener?.onCollapseInputClick()
            requireView().findViewById<FloatingActionButton>(R.id.butMini).hide()
            requireView().findViewById<FloatingActionButton>(R.id.butExpand).show()
            
            requireView().findViewById<FrameLayout>(R.id.codeReaderView).let { frame ->
                val codeFrameParams = frame.layoutParams as FrameLayout.LayoutParams
                codeFrameParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The contracted height comes from the barcode_height dimension, while the width
                // keeps filling the parent.
                codeFrameParams.height = resources.getDimensionPixelSize(R.dimen.barcode_height)
                frame.layoutParams = codeFrameParams
                // Clearing the frame drops the current scanner, after its camera is stopped; a
                // fresh one is built for the new size, keeping the same formats.
                mScannerView?.stopCamera()
                frame.removeAllViews()
            }
            
            // Each resize gets a new scanner; the old one was stopped and removed above, so only
            // one camera user is attached at a time.
            mScannerView = ZXingScannerView(activity).apply {
                setFormats(this@CodeScannerInput.formats)
            }
            
            requireView().findViewById<FrameLayout>(R.id.codeReaderView).addView(mScannerView)
            // Starting the camera is posted to the application handler, so it runs after this
            // click handler returns. Inside the lambda, this is still the fragment, because
            // lambdas keep the outer receiver.
            FenrezaApp.applicationHandler.post {
                mScannerView?.startCamera()
                mScannerView?.setResultHandler(this)
            }
            
            isExpanded = false
        }
        
        // Expand
        requireView().findViewById<FloatingActionButton>(R.id.butExpand).setOnClickListener {
            // The flag is set before the swap, so a scan during the change already counts as
            // expanded and triggers the collapse in handleResult.
            isExpanded = true
            listener?.onExpandInputClick()
            requireView().findViewById<FloatingActionButton>(R.id.butExpand).hide()
            requireView().findViewById<FloatingActionButton>(R.id.butMini).show()
            
            requireView().findViewById<FrameLayout>(R.id.codeReaderView).let { frame ->
                val codeFrameParams = frame.layoutParams as FrameLayout.LayoutParams
                codeFrameParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                codeFrameParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                frame.layoutParams = codeFrameParams
                
                mScannerView?.stopCamera()
                frame.removeAllViews()
            }
            
            // Same swap as in contract, but the frame now fills the parent both ways.
            mScannerView = ZXingScannerView(activity).apply { setFormats(this@CodeScannerInput.formats) }
            requireView().findViewById<FrameLayout>(R.id.codeReaderView).addView(mScannerView)
            FenrezaApp.applicationHandler.post {
                mScannerView?.startCamera()
                mScannerView?.setResultHandler(this)
            }
        }
    }
    
    companion object {
        /**
         * Factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param input Input info.
         * @return A new instance of fragment CodeScannerInput.
         */
        @JvmStatic
        fun newInstance(input: JSONObject, tintColor: Int) =
            CodeScannerInput().apply {
                // JSONObject cannot go into a Bundle directly, so it is stored as its string form
                // and parsed again in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_INPUT, input.toString())
                    putInt(ARG_TINT, tintColor)
                }
            }
        
        private const val ARG_INPUT: String = "INPUT"
        private const val ARG_TINT: String = "TINT"
    }
}
