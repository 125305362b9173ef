/*
 * Hosts a Google map fragment that gets one location fix and lets the user send a location back to
 * the hosting activity as a JSON reply. onCreate restores the input JSON and tint from the
 * arguments that newInstance wrote. onViewCreated waits for the map, checks that location services
 * are on, and asks for one fix. The first fix is stored in userLocation and, if the fragment is
 * visible, goes through initMap into setupMapWithLocation, which reads options from the input and
 * sets up either a fixed marker or a draggable-map picker. The send button then turns userLocation
 * into the reply JSON.
 */
package com.fenreza.android.ui.inputs

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.KUtils
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationParams
import kotlinx.android.synthetic.main.current_location_input.*
import org.json.JSONArray
import org.json.JSONObject
import rebus.permissionutils.PermissionManager

class MapInputView : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach, so button clicks after detach reach nobody.
     */
    private var listener: MapInputViewListener? = null

    private var tintColor:Int = Color.BLACK
    /**
     * The next four options keep these defaults unless an object in the input's "data" array sets
     * them; when several items set the same key, the later one wins.
     */
    private var input:JSONObject? = null
    private var subType = "current"
    private var format = "degrees"
    private var timestamp = true
    private var accuracy = true
    /**
     * Non-null once the first fix arrives, which makes later fixes be ignored; in picking mode its
     * coordinates are overwritten in place each time the camera settles.
     */
    private var userLocation: Location? = null
    private var userMarker: Marker? = null
    private var googleMap: GoogleMap? = null


    /**
     * Runs only after getMapAsync has set googleMap and a fix exists; it reads the options and
     * then picks one of two modes.
     */
    private fun setupMapWithLocation(input: JSONObject, location: Location) {

        userLocation = location

        // A missing "data" array acts as empty, so every default option is kept.
        val data = input.optJSONArray("data") ?: JSONArray()

        (0 until data.length()).forEach {

            val item = data.getJSONObject(it)

            if(item.has("subtype")) {
                subType = item.getString("subtype")
            }

            if(item.has("format")) {
                format = item.getString("format")
            }

            if(item.has("timestamp")) {
                timestamp = item.getBoolean("timestamp")
            }

            if(item.has("accuracy")) {
                accuracy = item.getBoolean("accuracy")
            }
        }

        // The comparison is case-sensitive, so a subtype of "Current" or "pick" takes the picking
        // branch below.
        if(subType.equals("current", false)) {

            userMarker = googleMap?.addMarker(
                MarkerOptions()
                    .draggable(false)
                    .title(getString(R.string.lab_you))
                    .snippet(getString(R.string.lab_accuracy) + location.accuracy + "m")
                    .position(LatLng(location.latitude, location.longitude)))
            userMarker?.showInfoWindow()
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(userMarker!!.position, 15f))
            // Gestures are turned off so the user cannot pan away from the fix that will be sent.
            googleMap?.uiSettings?.setAllGesturesEnabled(false)
        }
        else {

            // Picking mode: the map is centred on the fix, and the centre pin overlay marks the
            // location that will be sent.
            butSend.setText(R.string.but_map_location)
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15f))
            placeMarker.setVisibility(View.VISIBLE)

            // Lift the pin while the camera moves
            googleMap?.setOnCameraMoveStartedListener {
                // The zero check keeps repeated move-start events from restarting the lift while
                // the pin is already raised by 75 pixels.
                if(placeMarker.translationY == 0f) {
                    placeMarker.animate().translationY(-75f).setInterpolator(OvershootInterpolator()).setDuration(250).start()
                }
            }

            // Drop the pin and take the map center as the picked location
            googleMap?.setOnCameraIdleListener {

                placeMarker.animate().translationY(0f).setInterpolator(OvershootInterpolator()).setDuration(250).start()

                // userLocation is the same Location object that came from the fix, so only its
                // latitude and longitude change; its time and accuracy stay from the original fix.
                googleMap?.cameraPosition?.target?.let { target ->
                    userLocation?.latitude = target.latitude
                    userLocation?.longitude = target.longitude
                }
            }
        }

        // The send button is revealed once the map is set up, in either mode.
        butSend.setVisibility(View.VISIBLE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; any other context fails at attach time.
        if (context is MapInputViewListener) {
            listener = context
        }
        else {
            throw RuntimeException("$context must implement MapInputViewListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing input string is parsed as "{}", which gives an empty input and default
            // options.
            input = JSONObject(it.getString(ARG_INPUT, "{}"))
            // Black is the default and also means no tint in onViewCreated.
            tintColor = it.getInt(ARG_TINT, Color.BLACK)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.current_location_input, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passes results to PermissionManager so that its pending permission requests get their
        // callbacks.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Black is treated as "no tint", so the buttons are only tinted for other colours.
        if(tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(butCancel, ColorStateList.valueOf(tintColor))
            butSend.setBackgroundTintList(ColorStateList.valueOf(tintColor))
        }

        (childFragmentManager.findFragmentById(R.id.googleMap) as SupportMapFragment).getMapAsync { map ->

            googleMap = map

            context?.let { ctx ->

                if(!SmartLocation.with(ctx).location().state().locationServicesEnabled()) {
                    MaterialDialog(ctx).show {
                        title(text = getString(R.string.location_disabled_title))
                        message(text = getString(R.string.location_disabled_message))
                        positiveButton(text = getString(R.string.but_enable_location)) {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    }
                }
                else {

                    // Requests a single fix with navigation-grade parameters; the callback can
                    // arrive after the view has changed state.
                    SmartLocation.with(ctx).location().oneFix().config(LocationParams.NAVIGATION).start { location ->

                        if(userLocation == null) {

                            userLocation = location

                            // A fix from a mock provider is logged to analytics along with the
                            // phone number, and is still used.
                            if (location.isFromMockProvider) {
                                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.MOCK_LOCATION_ENABLED, Bundle().apply {
                                    putString("phone", KUtils.getPhoneNumber())
                                })
                            }

                            // The map is set up only if the fragment is visible at the moment the
                            // fix arrives.
                            if (isVisible) {
                                input?.let { initMap(it) }
                            }
                        }
                    }
                }
            }
        }

        butCancel.setOnClickListener {
            listener?.onInputCancelClick()
        }

        butSend.setOnClickListener {

            // With no fix yet, a click does nothing.
            userLocation?.let { location ->

                val json = JSONObject()
                json.put("version", "1.0")
                json.put("type", "location")

                val items = JSONArray()

                val item1 = JSONObject()

                // The format picks the coordinate form: "degrees" puts the raw Double, and
                // "minutes" uses Location.convert, so 12.5 becomes "12:30". Any other format
                // leaves this object empty.
                if (format.equals("degrees", false)) {
                    item1.put("latitude", location.latitude)
                } else if (format.equals("minutes", false)) {
                    item1.put("latitude", Location.convert(location.latitude, Location.FORMAT_MINUTES))
                } else if (format.equals("seconds", false)) {
                    item1.put("latitude", Location.convert(location.latitude, Location.FORMAT_SECONDS))
                }

                val item2 = JSONObject()

                if (format.equals("degrees", false)) {
                    item2.put("longitude", location.longitude)
                } else if (format.equals("minutes", false)) {
                    item2.put("longitude", Location.convert(location.longitude, Location.FORMAT_MINUTES))
                } else if (format.equals("seconds", false)) {
                    item2.put("longitude", Location.convert(location.longitude, Location.FORMAT_SECONDS))
                }

                items.put(item1)
                items.put(item2)

                val item3 = JSONObject()
                // -1 marks a timestamp that was left out by the option; otherwise this is the fix
                // time in epoch milliseconds.
                item3.put("timestamp", if (timestamp) location.time else -1L)
                items.put(item3)

                val item4 = JSONObject()
                // -1 likewise marks accuracy as left out; otherwise this is the fix accuracy in
                // metres.
                item4.put("accuracy", if (accuracy) location.accuracy else -1)
                items.put(item4)

                json.put("data", items)

                // Decimal degrees are passed separately, whatever format the JSON uses.
                listener?.onSendLocationClick(location.latitude, location.longitude, json)
            }
        }
    }

    interface MapInputViewListener: InputViewListener {
        fun onSendLocationClick(latitude: Double, longitude: Double, output: JSONObject)
    }

    /**
     * Does nothing when no fix has been stored.
     */
    private fun initMap(jInput: JSONObject) {
        userLocation?.let { setupMapWithLocation(jInput, it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(input: JSONObject, tintColor: Int) = MapInputView().apply {
            arguments = Bundle().apply {
                putString(ARG_INPUT, input.toString())
                putInt(ARG_TINT, tintColor)
            }
        }
    }
}
