package com.cyvidex.smarttrack

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.cyvidex.smarttrack.pojo.routes.ResultItem
import com.cyvidex.smarttrack.pojo.students.create_attendance.AttendanceLinesItem
import com.cyvidex.smarttrack.pojo.students.location.ResponseUpdateLocation
import com.cyvidex.smarttrack.pojo.students.location.UpdateLocationRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.ui.main.CreateTicketDialogFragment
import com.cyvidex.smarttrack.ui.main.MainFragment
import com.cyvidex.smarttrack.ui.monitor.LostAndFoundListFragment
import com.cyvidex.smarttrack.ui.routes.RouteDetailFragment
import com.cyvidex.smarttrack.ui.routes.RouteFragment
import com.cyvidex.smarttrack.ui.student.StudentFragment
import com.cyvidex.smarttrack.ui.student.StudentListFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.Utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Monitor's host. It shows the trip screens under a window action bar (theme
 * AppTheme.ActionBar), keeps the device location for the screens that send it, posts the vehicle
 * location while a trip's route is set, and hands scanned NFC student cards to the trip screen.
 */
class MainActivity : AppCompatActivity(), RouteFragment.OnListFragmentInteractionListener,
        StudentFragment.OnListFragmentInteractionListener, StudentListFragment.OnListFragmentInteractionListener {

    private val TAG = "MainActivity"
    /**
     * Only matched in onRequestPermissionsResult; it must differ from the other request codes this
     * activity uses.
     */
    private val LOCATION_PERMISSION_REQUEST = 1212

    private lateinit var sharedPreferences: SharedPreferences

    /**
     * The last location reported by the device, or null while none is known. StudentListFragment's
     * adapter reads it to send a student's boarding point.
     */
    var mCurrentLocation: Location? = null

    /**
     * The route of the running trip, set by StudentFragment once the trip's attendance is loaded.
     * 0 means no trip, and then no vehicle location is sent.
     */
    private var routeId = 0

    /**
     * True from posting a location until its callback runs. The listener and the Retrofit
     * callbacks both run on the main thread, so this flag and pendingLocation need no locking.
     */
    var isApiRequesting = false
    // A location that arrived while a request was in flight; only the newest one is kept and it is
    // sent once the running request returns.
    private var pendingLocation: Location? = null

    private var locationManager: LocationManager? = null
    /**
     * Guards against registering the listener twice, since onCreate, onResume and the permission
     * result can each start updates.
     */
    private var isLocationUpdating = false
    private val locationListener = object : LocationListener {
        // mCurrentLocation is updated even with no trip, so boarding points can still be sent.
        override fun onLocationChanged(location: Location) {
            mCurrentLocation = location
            if (routeId > 0) {
                sendLocation(location)
            }
        }

        // Abstract before API 29, so they must be implemented for older devices.
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    private var nfcAdapter: NfcAdapter? = null
    private var nfcPendingIntent: PendingIntent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Holds the session cookie read in sendLocation.
        sharedPreferences = getSharedPreferences(AppConfig.SHARED_PREF, MODE_PRIVATE)

        // Null on a device without NFC; card reading is then skipped.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter != null) {
            // Tags come back to this same instance through onNewIntent. The NFC service fills in
            // the tag extras, so from API 31 the intent must be mutable.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            // SINGLE_TOP makes the scan reach this running instance through onNewIntent instead of
            // starting a new activity.
            nfcPendingIntent = PendingIntent.getActivity(this, 0,
                    Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags)
        }

        // A null manager makes startLocationUpdates return without listening.
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager?
        if (hasLocationPermission()) {
            startLocationUpdates()
        } else {
            // Both permissions are asked for, because the user may grant only the coarse one.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION_REQUEST)
        }

        // After recreation the FragmentManager restores the back stack itself, and adding the home
        // screen again would push a duplicate.
        if (savedInstanceState == null) {
            setFragment(3)
        }
    }

    override fun onResume() {
        super.onResume()
        // The permission may have been granted from the settings while the activity was away.
        if (!isLocationUpdating && hasLocationPermission()) {
            startLocationUpdates()
        }
        // While this activity is in front, every tag is delivered to it rather than to other apps.
        nfcAdapter?.enableForegroundDispatch(this, nfcPendingIntent, null, null)
    }

    override fun onPause() {
        nfcAdapter?.disableForegroundDispatch(this)
        // Foreground dispatch has to be released before the pause completes, so this comes before
        // super.onPause.
        super.onPause()
    }

    override fun onDestroy() {
        // Unregisters the listener, which otherwise keeps the destroyed activity alive. A request
        // already in flight can still return; sendPendingLocation checks isDestroyed for that
        // case.
        stopLocationUpdates()
        super.onDestroy()
    }

    /**
     * A scanned tag's id is read as an unsigned big-endian number and sent as its decimal string
     * (Utils.bytesToDec). Only the trip screen takes cards; on any other screen the tag is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val action = intent?.action
        if (NfcAdapter.ACTION_TAG_DISCOVERED == action || NfcAdapter.ACTION_NDEF_DISCOVERED == action
                || NfcAdapter.ACTION_TECH_DISCOVERED == action) {
            // A tag with a missing or empty id is dropped.
            val tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
            if (tagId == null || tagId.isEmpty()) {
                return
            }
            val id = Utils.bytesToDec(tagId).toString()
            Log.e(TAG, "NFC tag: $id")
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            // commit() is asynchronous, so a tag arriving while the trip screen is being replaced,
            // or after its view is gone, is not handed over.
            if (fragment is StudentFragment && fragment.isAdded && fragment.view != null) {
                fragment.nfcDetected(id)
            }
        }
    }

    // LOCATION

    private fun hasLocationPermission(): Boolean {
        // Either permission is enough. With coarse only, the network provider still works.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults are not read. Rechecking the permission also covers a partial grant of
        // coarse only.
        if (requestCode == LOCATION_PERMISSION_REQUEST && hasLocationPermission()) {
            startLocationUpdates()
        }
    }

    /**
     * Listens to the GPS and network providers, each where the device has it. With only the coarse
     * permission the GPS request is refused, and the network provider alone is used. The newest
     * last known fix is taken at once, so a location is known before the first update.
     */
    private fun startLocationUpdates() {
        // Returns when no location service is available.
        val manager = locationManager ?: return
        if (isLocationUpdating) {
            return
        }
        val providers = manager.allProviders
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (!providers.contains(provider)) {
                continue
            }
            try {
                // A minimum time of 0 and a minimum distance of 0 deliver every fix.
                // sendLocation's one-request-at-a-time rule limits the posts.
                manager.requestLocationUpdates(provider, 0L, 0f, locationListener)
                // Set once any provider registers. If every provider throws it stays false, and
                // onResume tries again.
                isLocationUpdating = true
                val last = manager.getLastKnownLocation(provider)
                // Between GPS and network, the fix with the later time wins.
                if (last != null && (mCurrentLocation == null || last.time > mCurrentLocation!!.time)) {
                    mCurrentLocation = last
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "Location provider $provider: " + e.toString())
            }
        }
    }

    private fun stopLocationUpdates() {
        if (isLocationUpdating) {
            // One call removes the listener from every provider it was registered with.
            locationManager?.removeUpdates(locationListener)
            isLocationUpdating = false
        }
    }

    /**
     * Takes effect on the next location update. Nothing is sent immediately, and 0 stops sending.
     */
    fun setRouteId(routeId: Int) {
        this.routeId = routeId
    }

    /**
     * Posts the vehicle location for the trip's route. One request runs at a time; a location that
     * arrives meanwhile is kept and sent when the running request returns, so the newest position
     * always reaches the server.
     */
    private fun sendLocation(location: Location) {
        if (isApiRequesting) {
            pendingLocation = location
            return
        }
        isApiRequesting = true
        val api = ApiClient.getClient().create(ApiInterface::class.java)
        val body = UpdateLocationRequestBody()
        val params = com.cyvidex.smarttrack.pojo.students.location.Params()
        params.routeId = routeId
        params.latitude = location.latitude
        params.longitude = location.longitude
        // The time of sending, not the fix's own time. A pending location sent later carries the
        // later time.
        params.time = getCurrentTimeGMT()
        body.params = params

        // Sends an empty cookie when no session is stored.
        val call = api.sendLocation(sharedPreferences.getString(AppConfig.COOKIE, ""), body)
        call.enqueue(object : Callback<ResponseUpdateLocation> {
            override fun onResponse(call: Call<ResponseUpdateLocation>, response: Response<ResponseUpdateLocation>) {
                // The response is not inspected, so an HTTP error counts as done just like a
                // success. The failed position itself is never retried.
                isApiRequesting = false
                sendPendingLocation()
            }

            override fun onFailure(call: Call<ResponseUpdateLocation>, t: Throwable) {
                Log.e("ResponseUpdateLocation", t.toString())
                isApiRequesting = false
                sendPendingLocation()
            }
        })
    }

    private fun sendPendingLocation() {
        val location = pendingLocation
        // Cleared before resending, so the next request starts with no queued location.
        pendingLocation = null
        // Rechecks the trip because going home may have ended it while the request ran, and the
        // callback may arrive after onDestroy.
        if (location != null && routeId > 0 && !isDestroyed) {
            sendLocation(location)
        }
    }

    /**
     * The current time in GMT as "yyyy-MM-dd HH:mm:ss", the form the trip requests send
     * (StudentFragment.getCurrentTimeGMT).
     */
    fun getCurrentTimeGMT(): String {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // ASCII digits whatever the device locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date())
    }

    // LIST INTERACTIONS

    /**
     * A route picked in RouteFragment opens its details. The route pojo holds only id and name, so
     * RouteDetailFragment shows empty code and area.
     */
    override fun onListFragmentInteraction(item: ResultItem?, routeTypeTitle: String?, routeType: String?) {
        val bundle = Bundle()
        // With no item, an empty name and id 0 are passed on.
        bundle.putString("name", item?.name ?: "")
        bundle.putInt("id", item?.id ?: 0)
        bundle.putString("routeTypeTitle", routeTypeTitle ?: "")
        bundle.putString("routeType", routeType ?: "")
        setFragment(1, bundle)
    }

    /**
     * Serves both StudentFragment's and StudentListFragment's listener; no list calls it.
     */
    override fun onListFragmentInteraction(item: AttendanceLinesItem) {
    }

    // NAVIGATION

    /**
     * Shows the screen for the given index and pushes it onto the back stack under its class name:
     * 1 route details, 2 trip attendance (StudentFragment), 3 home (MainFragment), 5 support
     * ticket, 6 boarding point update (StudentListFragment), 7 lost and found. Choosing the screen
     * already on top adds nothing; any other index does nothing.
     */
    fun setFragment(frag: Int, args: Bundle = Bundle()) {

        var name: String? = null
        // With an empty back stack, name stays null and the first screen is always added.
        if (supportFragmentManager.backStackEntryCount > 0) {
            name = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
        }
        when (frag) {
            1 -> {
                if (!name.equals("RouteDetailFragment", ignoreCase = false)) {
                    val fragment = RouteDetailFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "RouteDetailFragment")
                }
            }
            2 -> {
                if (!name.equals("StudentFragment", ignoreCase = false)) {
                    // The args are added to the column count set by newInstance.
                    val fragment = StudentFragment.newInstance(1)
                    fragment.arguments?.putAll(args)
                    replaceFragment(fragment, R.id.container, "StudentFragment")
                }
            }
            3 -> {
                // Home ends the trip: no more vehicle locations are sent until a trip screen sets
                // a route again.
                routeId = 0
                // Drops a queued location, so the request still in flight sends nothing for the
                // ended trip when it returns.
                pendingLocation = null
                if (!name.equals("MainFragment", ignoreCase = false)) {
                    // The home screen stays at the bottom of the stack: everything above it (the
                    // trip, the lost and found list...) is popped, so BACK from home leaves the app.
                    if (isInBackStack("MainFragment")) {
                        // Flag 0 keeps the home entry and pops only the screens above it.
                        supportFragmentManager.popBackStack("MainFragment", 0)
                    } else {
                        val fragment = MainFragment.newInstance()
                        fragment.arguments = args
                        replaceFragment(fragment, R.id.container, "MainFragment")
                    }
                }
            }
            5 -> {
                if (!name.equals("CreateTicketDialogFragment", ignoreCase = false)) {
                    val fragment = CreateTicketDialogFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "CreateTicketDialogFragment")
                }
            }
            6 -> {
                if (!name.equals("StudentListFragment", ignoreCase = false)) {
                    val fragment = StudentListFragment.newInstance(1)
                    // As for the trip screen, args are merged into newInstance's arguments. A key
                    // in args with the same name overrides the one set there.
                    fragment.arguments?.putAll(args)
                    replaceFragment(fragment, R.id.container, "StudentListFragment")
                }
            }
            7 -> {
                if (!name.equals("LostAndFoundListFragment", ignoreCase = false)) {
                    val fragment = LostAndFoundListFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "LostAndFoundListFragment")
                }
            }
        }
    }

    /**
     * Case-sensitive scan of every entry; an empty stack gives false.
     */
    private fun isInBackStack(name: String): Boolean {
        for (i in 0 until supportFragmentManager.backStackEntryCount) {
            if (supportFragmentManager.getBackStackEntryAt(i).name.equals(name, ignoreCase = false)) {
                return true
            }
        }
        return false
    }

    /**
     * The home screen is the only entry at the bottom of the stack. Popping it would leave the
     * container empty, so BACK there finishes the activity. Elsewhere BACK returns to the previous
     * screen.
     */
    override fun onBackPressed() {
        // A count of 0 also finishes, so BACK never shows an empty container.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * commit() is asynchronous, so the fragment is not attached when this returns.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        fragmentTransaction.commit()
    }

    /**
     * The tag becomes the entry's name that setFragment and isInBackStack look up. A null tag
     * leaves the entry unnamed.
     */
    fun AppCompatActivity.replaceFragment(fragment: Fragment, @IdRes frameId: Int, backStackTag: String? = null) {
        supportFragmentManager.inTransaction { replace(frameId, fragment).addToBackStack(backStackTag) }
    }

    /**
     * Up in the action bar goes back one screen. Other items are left to the fragments' menus.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Goes through onBackPressed, so Up on the home screen finishes the activity like
                // BACK.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // ACTION BAR

    fun showToolBar() {
        supportActionBar?.show()
    }

    fun hideToolBar() {
        supportActionBar?.hide()
    }

    /**
     * A String parameter makes this an overload of Activity.setTitle, not an override. A String
     * call sets only the action bar title; a CharSequence call still goes to Activity's own.
     */
    fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    fun hideHomeAsUp() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    fun showHomeAsUp() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
