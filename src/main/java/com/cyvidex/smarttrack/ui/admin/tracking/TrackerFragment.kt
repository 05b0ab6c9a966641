/*
 * Shows an admin map of bus positions for routes the user picks, refreshed while the screen is
 * visible. On view creation it starts loading the map and fetches the route list. That list goes
 * into a multi-selection spinner with an "All" entry (id 0) at the top. Confirming the spinner
 * stores the choice in selectedItems and posts the route ids to the tracking endpoint, which
 * setMarkers draws as one marker per vehicle. The map, the selection and two in-flight flags are
 * shared by the polling runnable, the map callback, the refresh button and the spinner listener,
 * and the flags keep their requests from overlapping.
 */
package com.cyvidex.smarttrack.ui.admin.tracking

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

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.RouteSpinnerItem
import com.cyvidex.smarttrack.pojo.admin.routes.AllRoutesRequestBody
import com.cyvidex.smarttrack.pojo.admin.routes.ResponseAllRoutes
import com.cyvidex.smarttrack.pojo.admin.tracking.AdminTrackingRequest
import com.cyvidex.smarttrack.pojo.admin.tracking.Params
import com.cyvidex.smarttrack.pojo.admin.tracking.ResponseAdminTracking
import com.cyvidex.smarttrack.pojo.admin.tracking.ResultItem
import com.cyvidex.smarttrack.pojo.admin.tracking.RouteIds
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.MultiSelectionSpinner
import com.cyvidex.smarttrack.utils.OkEventListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnMapReadyCallback so that getMapAsync in onViewCreated can hand the map back to
 * onMapReady some time later.
 */
class TrackerFragment : Fragment(), OnMapReadyCallback {
    private lateinit var viewModel: TrackerViewModel
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Stays null until onMapReady runs; setMarker and setMarkers check it and show a snackbar
     * instead of drawing.
     */
    private var mMap: GoogleMap? = null
    /**
     * Holds the single marker made by setMarker, so that later calls move it rather than adding
     * another.
     */
    private var mMarker: Marker? = null
    private lateinit var activity: AdminActivity
    private var okEventListener: OkEventListener? = null
    /**
     * True while a tracking call is in flight. getVehicleLocations does nothing while it is set,
     * so the timer, the refresh button and the OK listener never stack requests. Both callbacks
     * clear it.
     */
    var isApiRequesting: Boolean = false
    /**
     * Same guard for the route-list call in getAllRoutes.
     */
    var isApiRequestingRoutes: Boolean = false
    /**
     * Assigned in onViewCreated, which runs before onResume posts the polling task; bound to the
     * main looper so the task touches views on the UI thread.
     */
    lateinit var mainHandler: Handler
    /**
     * Starts empty and is replaced by the spinner's selection on OK; while it is empty the polling
     * task skips the request.
     */
    var selectedItems: ArrayList<RouteSpinnerItem> = ArrayList()

    // Refreshes vehicle locations every 10 seconds while the fragment is resumed
    private val updateTextTask = object : Runnable {
        override fun run() {
            if (selectedItems.size > 0)
                getVehicleLocations()

            // Reposted on every run, whether or not a request was made, so the loop keeps ticking
            // with nothing selected and picks up a later selection.
            mainHandler.postDelayed(this, 10000)
        }
    }

    override fun onPause() {
        super.onPause()
        // Without this the self-reposting runnable would keep firing while the fragment is paused.
        mainHandler.removeCallbacks(updateTextTask)
    }


    override fun onResume() {
        super.onResume()
        // post runs the first tick at once; later ticks follow every 10000 ms.
        mainHandler.post(updateTextTask)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.admin_tracker_fragment, container, false)

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(TrackerViewModel::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment needs an AdminActivity host; the cast throws with any other activity.
        activity = getActivity() as AdminActivity
        activity.hideToolBar()
        activity.hideBottomNav()
        sharedPreferences = activity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()
        // The map comes from a child fragment in the layout; getMapAsync delivers it to onMapReady
        // asynchronously.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        mainHandler = Handler(Looper.getMainLooper())
        // Needs the view, because getAllRoutes calls requireView for the progress overlay and the
        // spinner.
        getAllRoutes()
    }

    private fun setCustomToolBar() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Track Bus"
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { activity.onBackPressed() }
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (activity.isDrawerOpen()) {
                activity.closeDrawer()
            } else {
                activity.openDrawer()
            }
        }
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 400
        // A tap while a tracking request is pending is ignored by the isApiRequesting guard.
        requireView().findViewById<ImageButton>(R.id.imb_refresh).setOnClickListener {
            getVehicleLocations()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // One object serves as both the info-window adapter and the click listener; setMarkers
        // stores each ResultItem as its marker's tag.
        val customInfoWindow = CustomInfoWindowGoogleMap(activity)
        mMap!!.setInfoWindowAdapter(customInfoWindow)
        mMap!!.setOnInfoWindowClickListener(customInfoWindow)
        // A selection confirmed before the map existed only produced the "Map is not ready"
        // snackbar, so the request is repeated here.
        if (selectedItems.size > 0)
            getVehicleLocations()

    }

    /**
     * Null or exactly 0.0 coordinates are silently ignored. The first valid call clears the map,
     * adds a yellow marker, centres the camera and sets a zoom floor. Later calls only move the
     * existing marker and leave the camera alone.
     */
    fun setMarker(latitude: Double?, longitude: Double?) {
        if (mMap != null) {
            if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
                if (mMarker == null) {
                    mMap!!.clear()
                    val requestedLocation = LatLng(latitude, longitude)
                    val markerOptions = MarkerOptions()
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_yellow))
                    markerOptions.position(requestedLocation)
                    markerOptions.snippet("Bus location")
                    mMarker = mMap!!.addMarker(markerOptions)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(requestedLocation))
                    // The floor of 14 stays on the map after this, so the bounds fit in setMarkers
                    // cannot zoom out past it either.
                    mMap!!.setMinZoomPreference(14.0f)
                } else {
                    mMarker!!.position = LatLng(latitude, longitude)
                }

            }
        } else {
            showSnackbar("Map is not ready. Please try after sometime.")
        }
    }
    /**
     * Clears the map on every call and redraws it, adding a green marker for each item that has a
     * non-zero latitude and longitude. For example, with items at (6.9, 79.8), (0.0, 79.9) and
     * (7.0, 80.0), the second is skipped and count ends at 2.
     */
    fun setMarkers(routeInfos: List<ResultItem>) {
        if (mMap != null) {
            val builder = LatLngBounds.Builder()
            var count: Int = 0
            mMap!!.clear()
            if (routeInfos.size > 0) {
                for (routeInfo in routeInfos) {
                    // An item is skipped if either coordinate is 0.0.
                    if (routeInfo.latitude != 0.0 && routeInfo.longitude != 0.0) {
                        val requestedLocation = LatLng(routeInfo.latitude, routeInfo.longitude)
                        val markerOptions = MarkerOptions()
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_green))
                        markerOptions.position(requestedLocation)
                        val marker = mMap!!.addMarker(markerOptions)
                        marker.tag = routeInfo
                        // The map shows only one info window at a time, so the window of the last
                        // marker added stays open.
                        marker.showInfoWindow()
                        builder.include(marker.position)
                        count++
                    }
                }

                // LatLngBounds.Builder.build throws when no point was included, so the camera only
                // moves if at least one marker was added.
                if (count > 0) {
                    val bounds: LatLngBounds = builder.build()
                    val width = resources.displayMetrics.widthPixels
                    val height = resources.displayMetrics.heightPixels
                    // For example, a 1080 px wide screen gives 216 px of padding on each side.
                    val padding = (width * 0.20).toInt() // offset from edges of the map 20% of screen

                    // The bounds are fitted to the full screen size in pixels rather than to the
                    // measured size of the map view.
                    mMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding))
                }
            }

        } else {
            showSnackbar("Map is not ready. Please try after sometime.")
        }
    }

    /**
     * Rasterises a drawable at its intrinsic size into an ARGB_8888 bitmap for use as a marker
     * icon. It throws if the resource cannot be loaded, because of the !! on the drawable.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor {
        // below line is use to generate a drawable.
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)

        // below line is use to set bounds to our vector drawable.
        vectorDrawable!!.setBounds(
            0,
            0,
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight
        )

        // below line is use to create a bitmap for our
        // drawable which we have added.
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        // below line is use to add bitmap in our canvas.
        val canvas = Canvas(bitmap)

        // below line is use to draw our
        // vector drawable in canvas.
        vectorDrawable.draw(canvas)

        // after generating our bitmap we are returning our bitmap.
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    companion object {
        fun newInstance(): TrackerFragment {
            return TrackerFragment()
        }
    }

    /**
     * Builds the route filter from selectedItems and posts it with the stored session cookie. On a
     * reply it redraws the markers or explains why nothing is shown.
     */
    fun getVehicleLocations() {
        if (!isApiRequesting) {
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody: AdminTrackingRequest =  AdminTrackingRequest()
            val params:Params = Params()
            val routeIds:RouteIds = RouteIds()

            // A route id of 0 stands for the "All" entry
            val isAll:Boolean = selectedItems.any { it.getRoute().routeId == 0 }
            // If any selected entry has id 0, the request becomes "all" with an empty list, even
            // if specific routes are also ticked. Selecting ids 0 and 3 sends filter "all" with
            // routes [].
            if (isAll) {
                routeIds.filter = "all"
                routeIds.routes = ArrayList()
            }
            else{
                // Otherwise the filter is "" with the positive ids, so selecting ids 3 and 7 sends
                // [3, 7]. With nothing selected (for example, the refresh button before any
                // choice), the list stays empty.
                routeIds.filter = ""
                routeIds.routes = ArrayList()
                val isSelected:Boolean = selectedItems.any { it.getRoute().routeId > 0 }
                if(isSelected) {
                    val routes = selectedItems.filter { it.getRoute().routeId > 0 }.map { it.getRoute().routeId }.toTypedArray()
                    routeIds.routes = routes.toMutableList()
                }
            }

            params.routeIds = routeIds
            requestBody.params = params
            // The cookie falls back to an empty string when none is stored.
            val call: Call<ResponseAdminTracking> = apiService.adminTrackingInfo(sharedPreferences.getString(AppConfig.COOKIE,""),requestBody)
            call.enqueue(object : Callback<ResponseAdminTracking> {
                override fun onResponse(call: Call<ResponseAdminTracking>, response: Response<ResponseAdminTracking>) {
                    // The flag is cleared first, also for a reply that arrives while the fragment
                    // is detached, so the instance keeps polling when it is shown again.
                    isApiRequesting = false
                    // The view may be gone by the time the reply arrives; showSnackbar and
                    // setMarkers need an attached fragment.
                    if (isAdded) {
                        if (response.body()?.result != null) {
                            if (response.body()?.result!!.size > 0) {
                                if (mMap != null) {
                                    setMarkers(response.body()?.result!!)
                                } else {
                                    showSnackbar("Map is not ready. Please try after sometime.")
                                }
                            } else {
                                // An empty result clears old markers before the idle message, so
                                // no stale positions stay on screen.
                                mMap?.clear()
                                showSnackbar("Vehicle is idle or location not available. Please try after sometime.")
                            }
                        } else {
                            showSnackbar("Vehicle is idle or location not available. Please try after sometime.")
                        }
                    }
                }

                // Network or parsing failures land here; the guard is released first so the next
                // tick can retry.
                override fun onFailure(call: Call<ResponseAdminTracking>, t: Throwable) {
                    Log.e("ResponseVehicleLocation", t.toString())
                    isApiRequesting = false
                    if (isAdded) {
                        showSnackbar("Please check your internet connection." )
                    }
                }
            })
        }
    }

    /**
     * Shows the progress overlay, fetches all routes and fills the spinner. It then wires the
     * spinner's OK button to start tracking.
     */
    fun getAllRoutes() {
        if (!isApiRequestingRoutes) {
            // requireView throws before the view exists; this method is called from onViewCreated,
            // after the view is created.
            val progressBar:RelativeLayout = requireView().findViewById<RelativeLayout>(R.id.progressbar)
            if(progressBar != null) {
                progressBar.visibility = View.VISIBLE
            }

            isApiRequestingRoutes = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody: AllRoutesRequestBody =  AllRoutesRequestBody()
            val call: Call<ResponseAllRoutes> = apiService.getAllRoutes(sharedPreferences.getString(AppConfig.COOKIE,""),requestBody)
            call.enqueue(object : Callback<ResponseAllRoutes> {
                override fun onResponse(call: Call<ResponseAllRoutes>, response: Response<ResponseAllRoutes>) {
                    isApiRequestingRoutes = false
                    if (isAdded) {
                        if (response.body()?.result != null) {
                            // The list is changed in place, so the cast throws if the parsed
                            // result is not an ArrayList.
                            var routes = response.body()?.result as ArrayList<com.cyvidex.smarttrack.pojo.admin.routes.ResultItem>
                            val all = com.cyvidex.smarttrack.pojo.admin.routes.ResultItem()
                            all.routeName = "All"
                            all.routeId = 0
                            // Server routes [A(5), B(9)] become [All(0), A(5), B(9)]; an empty
                            // list becomes just [All(0)].
                            if(routes.size > 0)
                            {
                                routes.add(0, all)
                            }
                            else{
                                routes = ArrayList()
                                routes.add(all)
                            }
                            val routeSpinnerItems = ArrayList<RouteSpinnerItem>()
                            for (i in 0 until routes.size) {
                                val routeSpinnerItem = RouteSpinnerItem()
                                routeSpinnerItem.route = routes[i]
                                // Every entry starts unchecked; the spinner's own state decides
                                // what getSelectedItems returns later.
                                routeSpinnerItem.setValue(false)
                                routeSpinnerItems.add(routeSpinnerItem)
                            }

                            requireView().findViewById<MultiSelectionSpinner>(R.id.spinner_routes).setItems(routeSpinnerItems)
                            // Opens the picker automatically when nothing is chosen yet, so the
                            // first thing the user does is pick routes.
                            if(selectedItems.size == 0)
                            {
                                requireView().findViewById<MultiSelectionSpinner>(R.id.spinner_routes).performClick()
                            }

                            // On OK the spinner's current selection replaces the field. A
                            // non-empty selection triggers an immediate fetch instead of waiting
                            // up to 10 seconds for the next tick.
                            okEventListener = OkEventListener {
                                val selectedItems = requireView().findViewById<MultiSelectionSpinner>(R.id.spinner_routes).getSelectedItems()
                                this@TrackerFragment.selectedItems = selectedItems
                                    if(selectedItems.size > 0)
                                    {
                                        getVehicleLocations()
                                    }
                            }
                            requireView().findViewById<MultiSelectionSpinner>(R.id.spinner_routes).setListener(okEventListener!!)
                        }
                        // Hidden whether or not a result list came back, so the overlay never
                        // stays up after a reply.
                        if(progressBar != null) {
                            progressBar.visibility = View.GONE
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseAllRoutes>, t: Throwable) {
                    Log.e("ResponseAlerts", t.toString())
                    isApiRequestingRoutes = false
                    if (isAdded) {
                        if(progressBar != null) {
                            progressBar.visibility = View.GONE
                        }
                        // The spinner is left empty here; only a new getAllRoutes call, made from
                        // onViewCreated, fills it.
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }
    }

    /**
     * Anchored to the map container and styled with the accent colour. Callers check isAdded first
     * because requireView throws once the view is gone.
     */
    fun showSnackbar(message: String)
    {
        val snackbar = Snackbar.make(
            requireView().findViewById<RelativeLayout>(R.id.rl_map),
            message,
            Snackbar.LENGTH_LONG
        )
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(activity.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

}
