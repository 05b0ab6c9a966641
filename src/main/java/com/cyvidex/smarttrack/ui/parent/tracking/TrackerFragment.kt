/*
 * Shows a child's bus on a map and keeps it updated by asking the server for the vehicle's
 * position. Fetches start from onMapReady, from the refresh button, and from a main-thread Handler
 * loop that runs only between onResume and onPause. All fetches go through getVehicleLocation,
 * which builds a request from the stored student id and cookie. A successful reply is passed to
 * setMarker, which creates the bus marker once per map and then only moves it. The shared
 * isApiRequesting flag keeps at most one request in flight. onViewCreated must set the preferences
 * and the Handler before onResume or the map callback use them.
 */
package com.cyvidex.smarttrack.ui.parent.tracking

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.tracking.Params
import com.cyvidex.smarttrack.pojo.parent.tracking.ResponseVehicleLocation
import com.cyvidex.smarttrack.pojo.parent.tracking.VehicleLocationRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrackerFragment : Fragment(), OnMapReadyCallback {

    /**
     * True from enqueue until either callback runs. A fetch asked for while this is set is
     * dropped, not queued, whether it comes from polling, the refresh button or onMapReady.
     */
    var isApiRequesting: Boolean = false

    private lateinit var viewModel: TrackerViewModel
    private lateinit var activity: ParentActivity
    private lateinit var sharedPreferences: SharedPreferences
    private var mMap: GoogleMap? = null
    /**
     * Bus marker for the current map. Null means the next valid fix clears the map and builds a
     * new marker; otherwise the existing one is moved.
     */
    private var mMarker: Marker? = null
    /**
     * Boarding-point marker, created on the first valid call to setMarkerBoarding and moved on
     * later calls.
     */
    private var mMarkerBoarding: Marker? = null

    private val updateTextTask = object : Runnable {
        override fun run() {
            // Poll the vehicle location every 10 seconds
            getVehicleLocation()
            // Re-posting the same Runnable keeps a single chain going until onPause removes it.
            mainHandler.postDelayed(this, 10000)
        }
    }
    /**
     * Assigned in onViewCreated, so onResume and onPause depend on that having run first.
     */
    lateinit var mainHandler: Handler

    override fun onPause() {
        super.onPause()
        // Stops the polling chain while the fragment is not visible. A request already enqueued is
        // not cancelled, so its callback checks isAdded.
        mainHandler.removeCallbacks(updateTextTask)
    }

    override fun onResume() {
        super.onResume()
        // Runs a fetch right away and then starts the chain. Each resume starts one chain and each
        // pause removes it, so chains do not pile up.
        mainHandler.post(updateTextTask)
    }

    companion object {
        fun newInstance() = TrackerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tracker_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(TrackerViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the hosting activity is not a ParentActivity.
        activity = getActivity() as ParentActivity
        activity.hideToolBar()
        activity.hideBottomNav()
        // Must be set before any fetch, because getVehicleLocation reads the student id and cookie
        // from here.
        sharedPreferences =
            activity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady arrives later on the main thread, and that triggers the first fetch.
        mapFragment.getMapAsync(this)

        mainHandler = Handler(Looper.getMainLooper())
    }

    private fun setCustomToolBar() {
        val titleText = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        titleText.text = "Track Your Bus"
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
            activity.onBackPressed()
        }
        val imbDrawerToggle = requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle)

        imbDrawerToggle.setOnClickListener {
            if (activity.isDrawerOpen()) {
                activity.closeDrawer()
            } else {
                activity.openDrawer()
            }
        }

        val rotate = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        // A repeat count of -1 is Animation.INFINITE.
        rotate.repeatCount = -1
        rotate.duration = 400

        // Uses the same guarded path, so a tap while a request is pending does nothing.
        requireView().findViewById<ImageButton>(R.id.imb_refresh).setOnClickListener {
            getVehicleLocation()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // A view made again on return from the back stack brings a new map without the markers.
        mMap = googleMap
        mMarker = null
        mMarkerBoarding = null
        getVehicleLocation()
    }

    fun setMarker(latitude: Double?, longitude: Double?) {
        if (mMap != null) {
            // Null or exactly 0.0 in either coordinate is ignored without a message. For example,
            // (12.9, 0.0) is skipped and the marker stays at its last position.
            if (latitude == null || longitude == null || latitude == 0.0 || longitude == 0.0) {
            } else {
                if (mMarker == null) {
                    // Removes everything drawn on the map, including any boarding marker, before
                    // the first bus marker is added.
                    mMap?.clear()
                    val current = LatLng(latitude, longitude)
                    val markerOptions = MarkerOptions()
                    val customMarkerBitmap =
                        BitmapDescriptorFactory.fromResource(R.drawable.bus_yellow)
                    markerOptions.icon(customMarkerBitmap)
                    markerOptions.position(current)
                    markerOptions.snippet("Bus location")
                    mMarker = mMap?.addMarker(markerOptions)!!
                    mMap?.moveCamera(CameraUpdateFactory.newLatLng(current))
                    // Sets a floor on zoom-out, reapplied on every fix.
                    mMap?.setMinZoomPreference(15f)

                } else {
                    mMarker?.setPosition(LatLng(latitude, longitude))
                    // Recentres the camera on every fix, so any pan the user made is undone by the
                    // next poll.
                    mMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
                    mMap?.setMinZoomPreference(15f)
                }
            }
        } else {
            showSnackbar("Map is not ready. Please try after sometime.")
        }
    }

    fun setMarkerBoarding(latitude: Double?, longitude: Double?) {
        if (mMap != null) {
            if (latitude == null || longitude == null || latitude == 0.0 || longitude == 0.0) {
            } else {
                if (mMarkerBoarding == null) {
                    val current = LatLng(latitude, longitude)
                    val markerOptions = MarkerOptions()
                    val customMarkerBitmap =
                        BitmapDescriptorFactory.fromResource(R.drawable.bus_yellow)
                    markerOptions.icon(customMarkerBitmap)
                    markerOptions.position(current)
                    markerOptions.snippet("My Boarding point")
                    mMarkerBoarding = mMap?.addMarker(markerOptions)!!
                    mMap?.moveCamera(CameraUpdateFactory.newLatLng(current))
                    // Both setters change the same map-wide minimum. Whichever ran last wins, and
                    // every bus fix puts it back to 15.
                    mMap?.setMinZoomPreference(14f)

                } else {
                    // Later boarding updates move the marker but leave the camera where it is.
                    mMarkerBoarding?.setPosition(LatLng(latitude, longitude))
                }
            }
        } else {
            showSnackbar("Map is not ready. Please try after sometime.")
        }
    }

    /**
     * Draws a drawable at its intrinsic size into an ARGB_8888 bitmap for use as a marker icon.
     * The !! throws for a missing resource. A drawable with no intrinsic size reports -1, which
     * makes createBitmap throw.
     */
    private fun bitmapDescriptorFromVector(
        context: Context,
        @DrawableRes vectorResId: Int
    ): BitmapDescriptor {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)!!

        vectorDrawable.setBounds(
            0, 0,
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight
        )

        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun getVehicleLocation() {
        if (!isApiRequesting) {
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val vehicleLocationRequestBody = VehicleLocationRequestBody()
            val params = Params()
            // Falls back to student id 0 when none is stored.
            params.setStudentId(sharedPreferences.getInt(AppConfig.currentStudentId, 0))
            vehicleLocationRequestBody.setParams(params)
            val vehicleLocation = apiService.getVehicleLocation(
                sharedPreferences.getString(
                    AppConfig.COOKIE,
                    ""
                ),
                vehicleLocationRequestBody
            )

            // Asynchronous. On Android, Retrofit delivers these callbacks on the main thread, so
            // the flag and the map are touched from a single thread.
            vehicleLocation.enqueue(object : Callback<ResponseVehicleLocation> {
                override fun onResponse(
                    call: Call<ResponseVehicleLocation>,
                    response: Response<ResponseVehicleLocation>
                ) {
                    // The flag is reset even when the fragment is detached, so the view made on
                    // return polls again; showSnackbar needs an attached view.
                    isApiRequesting = false
                    // Once the fragment is detached, showSnackbar's requireView and the map would
                    // no longer be usable, so the rest is skipped.
                    if (isAdded) {
                        // The status check ignores case, so "SUCCESS" passes. A missing body, a
                        // null status or any other text shows the idle message.
                        if (response.body()?.getResult()?.getStatus() != null
                            && response.body()?.getResult()?.getStatus()
                                .equals("success", true)
                        ) {
                            if (mMap != null) {
                                setMarker(
                                    response.body()?.getResult()?.getLatitude(),
                                    response.body()?.getResult()?.getLongitude()
                                )
                            } else {
                                showSnackbar("Map is not ready. Please try after sometime.")
                            }
                        } else {
                            showSnackbar("Vehicle is idle or location not available. Please try after sometime.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseVehicleLocation>, t: Throwable) {
                    Log.e("ResponseVehicleLocation", t.toString())
                    // Cleared so the next poll or tap can retry after a network or parsing
                    // failure.
                    isApiRequesting = false
                    if (isAdded) {
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    /**
     * Attaches to the rl_map layout and tints the bar with colorAccent. requireView throws if the
     * fragment has no view.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(
            requireView().findViewById<RelativeLayout>(R.id.rl_map),
            message,
            Snackbar.LENGTH_LONG
        )
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(
            ContextCompat.getColor(
                activity.applicationContext,
                R.color.colorAccent
            )
        )
        snackbar.show()
    }
}
