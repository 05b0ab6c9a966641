/*
 * Hosts the parent side of the app: one container whose screens are swapped by setFragment,
 * reached from an end-side navigation drawer, a three-button bottom bar and incoming intents.
 * Every swap goes through replaceFragment, which pushes a back stack entry named after the screen
 * class. setFragment reads the top entry's name to avoid re-opening the screen already shown, and
 * onBackPressed reads it to choose between double-press exit, returning to the dashboard, or a
 * normal pop. A back stack listener keeps currentFragment in step so navMenuHighlight can sync the
 * drawer check mark and the bottom buttons. Creation also registers the push token with the
 * server, and logout wipes the stored session keys before returning to LoginActivity.
 */
package com.cyvidex.smarttrack

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Button

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cyvidex.smarttrack.pojo.parent.fcmregister.FcmRegisterRequestBody
import com.cyvidex.smarttrack.pojo.parent.fcmregister.Params
import com.cyvidex.smarttrack.pojo.parent.fcmregister.ResponseFcmRegister
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.ui.parent.absent.AbsentMessageDialogFragment
import com.cyvidex.smarttrack.ui.parent.alerts.AlertsFragment
import com.cyvidex.smarttrack.ui.parent.attendance.AttendanceFragment
import com.cyvidex.smarttrack.ui.parent.bus_alert.UpdateAlertPointDialogFragment
import com.cyvidex.smarttrack.ui.parent.dashboard.DashboardFragment
import com.cyvidex.smarttrack.ui.parent.dashboard.ProfileDetailsFragment
import com.cyvidex.smarttrack.ui.parent.ecp.ECPRequestDialogFragment
import com.cyvidex.smarttrack.ui.parent.feedback.FeedbackFragment
import com.cyvidex.smarttrack.ui.parent.lost_items.LostAndFoundListFragment
import com.cyvidex.smarttrack.ui.parent.payment.FeePaymentFragment
import com.cyvidex.smarttrack.ui.parent.ticket.CreateTicketDialogFragment
import com.cyvidex.smarttrack.ui.parent.tracking.TrackerFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.Utils
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.mikhaellopez.circularimageview.CircularImageView

import kotlinx.android.synthetic.main.activity_parent.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the drawer's item listener in onCreate, so drawer taps arrive in
 * onNavigationItemSelected.
 */
class ParentActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Opened in onCreate from AppConfig.SHARED_PREF. It holds the session cookie, the current
     * student id and the login keys that clearSharedPref removes, and it must be set before any
     * click or token callback reads it.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Assigned only by the back stack listener, to whatever sits in R.id.container after a change.
     * It stays null until the first transaction commits, and navMenuHighlight is skipped while it
     * is null.
     */
    private var currentFragment: Fragment? = null
    private var confirmDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Set true by a back press on the dashboard and cleared by mRunnable 2000 ms later; a second
     * press inside that window finishes the activity.
     */
    private var doubleBackToExitPressedOnce = false
    private var mArrivingBroadcastReceiver: BroadcastReceiver? = null
    private var mRegistrationBroadcastReceive: BroadcastReceiver? = null
    var isApiRequesting = false
    /**
     * Guards sendFcmRegistrationToken so only one registration call is in flight at a time; both
     * Retrofit callbacks reset it.
     */
    var isApiRequestingFcm = false
    private lateinit var mRegistrationBroadcastReceiver: BroadcastReceiver
    /**
     * Built on the thread that creates the activity, so mRunnable runs on the main thread, the
     * same thread that reads the flag in onBackPressed.
     */
    private val mHandler = Handler()
    private val mRunnable = Runnable { doubleBackToExitPressedOnce = false }
    override fun onStart() {
        super.onStart()
    }

    /**
     * Overlay permission is granted per app from Android 6.0 (API 23) on. If it is missing, this
     * opens the system settings page for this package, and the result returns through
     * onActivityResult with the code below.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(applicationContext)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName))
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
            }
        }
    }

    /**
     * Ties the overlay settings screen started in requestPermission to its result in
     * onActivityResult; any other request code is passed over there.
     */
    var ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 2323
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(applicationContext)) {
                    // continue here - permission was granted
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent)
        // The toolbar becomes the action bar, so the drawer toggle and the show/hide, title and
        // home-as-up helpers below all act on it. It starts hidden until a screen calls
        // showToolBar.
        setSupportActionBar(toolbar)
        hideToolBar()
        // Assigned before the token request below because that request's callback sends the cookie
        // stored here.
        sharedPreferences = getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        // Fetches the current push token asynchronously. On failure only a warning is logged and
        // nothing is sent; on success the token, possibly null, is passed to
        // sendFcmRegistrationToken.
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w(TAG, "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }
                    val token = task.result?.token

                    sendFcmRegistrationToken(token)
                })
        // Notification channels exist only from Android 8.0 (API 26). Creating a channel again
        // with the same id does not add a second one, so this can run on every creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW))
        }
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "pushNotification") {
                    val data = intent.getSerializableExtra("data") as HashMap<String, String>
                    val fragments = supportFragmentManager.fragments
                    for (fragment in fragments) {
                        if (fragment is DashboardFragment) {

                        }
                    }

                }
            }
        }

        // This receiver is registered in onResume and removed in onPause, so it only sees local
        // pushNotification broadcasts while the activity is in the foreground; it logs the data
        // map they carry.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "pushNotification") {
                    val data = intent.getSerializableExtra("data") as HashMap<String, String>
                    Log.e("PUSH_NOTIFICATION_DATA", data.toString())
                    val fragments = supportFragmentManager.fragments
                    for (fragment in fragments) {
                        if (fragment is DashboardFragment) {

                        }
                    }
                }
            }
        }
        // Shows Google's resolution dialog when Play services is missing or outdated but fixable;
        // otherwise it only logs.
        checkPlayServices()
        // The toggle draws the drawer icon and animates it as the drawer opens, but its own click
        // handling targets the start-side drawer. The listener set just below replaces that click
        // so the icon works the end-side drawer instead.
        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        toolbar.setNavigationOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                drawer_layout.closeDrawer(GravityCompat.END)
            } else {
                drawer_layout.openDrawer(GravityCompat.END)
            }
        }
        // The first header view holds the back button, the profile button, the photo and the name
        // that setNavHeader fills.
        val headerView = nav_view.getHeaderView(0)
        headerView.findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
            if (isDrawerOpen()) {
                closeDrawer()
            }
        }
        headerView.findViewById<Button>(R.id.btn_viewprofile).setOnClickListener {
            // Profile details open only once a student is chosen. A stored id of 0, which is also
            // the default when the key is absent, counts as none, and the click is ignored.
            if (sharedPreferences.getInt(AppConfig.currentStudentId, 0) != 0 && isDrawerOpen()) {
                closeDrawer()
                setFragment(5)

            }
        }
        nav_view.setNavigationItemSelectedListener(this)
        // Runs only on a fresh start. After recreation the fragment manager restores the back
        // stack and its top screen itself, so pushing here would stack a second dashboard.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("notification", false)) {
                setFragment(0)
            } else {
                setFragment(0)
            }
        }
        // Both bottom buttons start unselected; the home button never gets a selected state of its
        // own.
        imb_notifications.isSelected = false
        imb_tracking.isSelected = false
        imb_home.setOnClickListener {
            setFragment(0)
        }

        imb_notifications.setOnClickListener {
            setFragment(4)
        }

        imb_tracking.setOnClickListener {
            setFragment(3)
        }
        // Fires after every push and pop, including the pops made by super.onBackPressed. This
        // keeps currentFragment and the drawer and bottom-bar highlight matched to the screen
        // actually shown.
        supportFragmentManager.addOnBackStackChangedListener {
            currentFragment = supportFragmentManager.findFragmentById(R.id.container)
            if (currentFragment != null) {
                navMenuHighlight()
            }
        }
        // Called last, so the settings screen, if it is needed, opens after the dashboard has been
        // queued.
        requestPermission()
    }

    /**
     * A new intent delivered to this running activity returns the user to the dashboard.
     * setFragment skips the push when the dashboard is already the top entry.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val notification: Boolean? = intent?.getBooleanExtra("notification", false)
        if (notification!!) {
            setFragment(0)
        } else {
            setFragment(0)
        }
    }

    /**
     * Paired with the unregister call in onPause, so the receiver is registered once per resume
     * and never twice.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver, IntentFilter("pushNotification"))
    }

    /**
     * Unregisters before super.onPause so no broadcast reaches the receiver once the activity
     * leaves the foreground.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver)
        super.onPause()
    }



    /**
     * Drawer items are picked by position, not by id: 0 dashboard, 1 alerts, 2 tracker, 3
     * attendance, 4 fee payment. Tracker and alerts also select their bottom button. Any other
     * screen, such as profile or feedback, leaves the highlight as it was.
     */
    fun navMenuHighlight() {
        if (currentFragment is DashboardFragment) {
            nav_view.menu.getItem(0).isChecked = true
            bottomNavUnselect()
        } else if (currentFragment is FeePaymentFragment) {
            nav_view.menu.getItem(4).isChecked = true
            bottomNavUnselect()

        } else if (currentFragment is AttendanceFragment) {
            nav_view.menu.getItem(3).isChecked = true
            bottomNavUnselect()

        } else if (currentFragment is TrackerFragment) {
            nav_view.menu.getItem(2).isChecked = true
            imb_notifications.isSelected = false
            imb_tracking.isSelected = true

        } else if (currentFragment is AlertsFragment) {
            nav_view.menu.getItem(1).isChecked = true
            imb_tracking.isSelected = false
            imb_notifications.isSelected = true
        }
    }

    private val PLAY_SERVICES_RESOLUTION_REQUEST = 1111
    private val TAG = "ParentActivity"
    /**
     * Returns true only when Play services reports SUCCESS. A user-fixable error shows the dialog
     * tied to PLAY_SERVICES_RESOLUTION_REQUEST; any other error is just logged. Both failure paths
     * return false.
     */
    fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show()
            } else {
                Log.e(TAG, "Play Services : This device is not supported.")

            }
            return false
        }
        Log.e(TAG, "Play Services OKAY")
        return true
    }

    /**
     * A call made while another is still pending is dropped, not queued. The guard is cleared on
     * response or failure, so the next token can be sent after that.
     */
    private fun sendFcmRegistrationToken(registrationToken: String?) {
        if (!isApiRequestingFcm) {
            isApiRequestingFcm = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val fcmRegisterRequestBody = FcmRegisterRequestBody()
            val fcmRegisterParams = Params()
            // The request body carries the device id from Utils.uuid, the push token and
            // AppConfig.DEVICE_OS, and is sent with the stored cookie as the session; that cookie
            // defaults to an empty string when none is stored.
            val uniqueId = Utils.uuid(applicationContext)
            fcmRegisterParams.setDeviceId(uniqueId)
            fcmRegisterParams.setToken(registrationToken)
            fcmRegisterParams.setDevice(AppConfig.DEVICE_OS)
            fcmRegisterRequestBody.setParams(fcmRegisterParams)
            val call = apiService.sendFcmRegistration(sharedPreferences.getString(AppConfig.COOKIE, ""),
                    fcmRegisterRequestBody)
            call.enqueue(object : Callback<ResponseFcmRegister> {
                override fun onFailure(call: Call<ResponseFcmRegister>, t: Throwable) {
                    Log.e("ResponseFcmRegister", t.toString())
                    isApiRequestingFcm = false
                }

                // Any HTTP response, success or error, only clears the guard; the body and status
                // are not read.
                override fun onResponse(call: Call<ResponseFcmRegister>, response: Response<ResponseFcmRegister>) {
                    isApiRequestingFcm = false
                }
            })
        }
    }



    /**
     * Opens the screen for the given code: 0 dashboard, 1 fee payment, 2 attendance, 3 tracker, 4
     * alerts, 5 profile details, 6 absent message, 7 ticket, 8 ECP request, 9 alert point, 10 lost
     * and found, 11 feedback. Any other code does nothing. Each screen is pushed onto the back
     * stack with its class name as the entry name, so the top entry's name tells which screen is
     * showing.
     */
    fun setFragment(frag: Int, args: Bundle = Bundle()) {
        // The top back stack entry's name is the tag that replaceFragment gave the screen last
        // pushed, or null when the stack is empty. For example, with the stack [DashboardFragment,
        // AlertsFragment], code 4 does nothing, while code 0 pushes a new dashboard and the stack
        // grows to three entries.
        val tag = if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
        } else {
            null
        }
        when (frag) {
            // Kotlin's String?.equals treats a null tag as unequal to any name, so an empty stack
            // always pushes the requested screen.
            0 -> if (!tag.equals("DashboardFragment", ignoreCase = false)) {
                bottomNavUnselect()
                val fragment = DashboardFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "DashboardFragment")
            }

            1 -> if (!tag.equals("FeePaymentFragment", ignoreCase = false)) {
                bottomNavUnselect()

                val fragment = FeePaymentFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "FeePaymentFragment")
            }

            2 ->
                if (!tag.equals("AttendanceFragment", ignoreCase = false)) {
                    bottomNavUnselect()

                    val fragment = AttendanceFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "AttendanceFragment")
                }

            // Tracker and alerts select their own bottom button; the drawer check mark is set
            // later by navMenuHighlight when the back stack listener fires.
            3 ->
                if (!tag.equals("TrackerFragment", ignoreCase = false)) {
                    imb_notifications.isSelected = false
                    imb_tracking.isSelected = true
                    val fragment = TrackerFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "TrackerFragment")

                }

            4 ->
                if (!tag.equals("AlertsFragment", ignoreCase = false)) {
                    imb_tracking.isSelected = false
                    imb_notifications.isSelected = true
                    val fragment = AlertsFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "AlertsFragment")
                }

            // Profile and the form screens (codes 5 to 10) mark the alerts button as selected and
            // unmark tracking, and each gets the args bundle as its arguments.
            5 -> if (!tag.equals("ProfileDetailsFragment", ignoreCase = false)) {
                imb_tracking.isSelected = false
                imb_notifications.isSelected = true
                // Student Details

                val fragment = ProfileDetailsFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "ProfileDetailsFragment")
            }

            6 -> if (!tag.equals("AbsentMessageDialogFragment", ignoreCase = false)) {
                imb_tracking.isSelected = false
                imb_notifications.isSelected = true
                val fragment = AbsentMessageDialogFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "AbsentMessageDialogFragment")
            }
            7 -> if (!tag.equals("CreateTicketDialogFragment", ignoreCase = false)) {
                imb_tracking.isSelected = false
                imb_notifications.isSelected = true
                val fragment = CreateTicketDialogFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "CreateTicketDialogFragment")
            }
            8 -> if (!tag.equals("ECPRequestDialogFragment", ignoreCase = false)) {
                imb_tracking.isSelected = false
                imb_notifications.isSelected = true
                val fragment = ECPRequestDialogFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "ECPRequestDialogFragment")
            }
            9 -> if (!tag.equals("UpdateAlertPointDialogFragment", ignoreCase = false)) {
                imb_tracking.isSelected = false
                imb_notifications.isSelected = true
                val fragment = UpdateAlertPointDialogFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "UpdateAlertPointDialogFragment")
            }
            10 -> if (!tag.equals("LostAndFoundListFragment", ignoreCase = false)) {
                imb_tracking.isSelected = false
                imb_notifications.isSelected = true
                val fragment = LostAndFoundListFragment.newInstance()
                fragment.arguments = args
                replaceFragment(fragment, R.id.container, "LostAndFoundListFragment")
            }
            11 -> if (!tag.equals("FeedbackFragment", ignoreCase = false)) {
                // Feedback gets a fresh instance with no arguments from args, and the bottom
                // buttons keep whatever state they had.
                replaceFragment(FeedbackFragment.newInstance(), R.id.container, "FeedbackFragment")
            }
        }
    }

    fun bottomNavUnselect() {
        imb_notifications.isSelected = false
        imb_tracking.isSelected = false
    }

    /**
     * An open drawer absorbs the back press. Otherwise the top entry's name decides between
     * double-press exit on the dashboard, the route attendance case, and a plain pop.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END)

        } else {
            val tag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            if (tag.equals("DashboardFragment", ignoreCase = true)) {
                // The first press only arms the flag. For example, a press at 0 ms and another at
                // 1500 ms finishes the activity, while a second press at 2500 ms finds the flag
                // already cleared and arms it again.
                if (doubleBackToExitPressedOnce) {
                    finish()
                }
                doubleBackToExitPressedOnce = true
                showSnackbar("Please click BACK again to exit")
                mHandler.postDelayed(mRunnable, 2000)
            } else if (tag.equals("RouteAttendanceFragment", ignoreCase = true)) {
                // When route attendance is the only entry, a plain pop would leave the container
                // empty, so the dashboard is pushed on top instead.
                if (supportFragmentManager.backStackEntryCount == 1) {
                    setFragment(0)
                } else {
                    super.onBackPressed()
                }
            } else {
                // super.onBackPressed pops the fragment back stack, and the back stack listener
                // then updates currentFragment and the highlight.
                super.onBackPressed()
            }
        }

    }

    /**
     * Runs the given block on a new transaction and commits it. The commit is asynchronous, so the
     * fragment is in the container only after the main thread runs it.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val transaction = beginTransaction()
        transaction.func()
        transaction.commit()
    }

    /**
     * Adds the fragment over whatever is in frameId, without removing it, and records a back stack
     * entry named backStackTag.
     */
    fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int, backStackTag: String? = null) {
        supportFragmentManager.inTransaction { add(frameId,  fragment).addToBackStack(backStackTag) }
    }

    /**
     * Replaces the fragment in frameId and records a back stack entry named backStackTag;
     * setFragment and onBackPressed depend on that name matching the screen's class name.
     */
    fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int, backStackTag: String? = null) {
        supportFragmentManager.inTransaction { replace(frameId, fragment).addToBackStack(backStackTag) }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.parent, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        return when (item.itemId) {
            // The settings item is consumed without any action.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returning true keeps the tapped item checked; the drawer closes after every choice,
     * including logout.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_dashboard ->  setFragment(0)
            R.id.nav_notification -> setFragment(4)
            R.id.nav_tracker-> setFragment(3)
            R.id.nav_attendance ->  setFragment(2)
            R.id.nav_mark_absent ->  setFragment(6)
            R.id.nav_create_ticket ->  setFragment(7)
            R.id.nav_ecp_request ->   setFragment(8)
            R.id.nav_update_alert_point ->  setFragment(9)
            R.id.nav_lost ->   setFragment(10)
            R.id.nav_feedback -> setFragment(11)
            R.id.nav_logout -> showdialogLogout()

        }
        drawer_layout.closeDrawer(GravityCompat.END);
        return true
    }
    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must pick Yes or No.
     * The logout item was checked by the tap, and No restores the check mark for the screen
     * actually shown.
     */
    fun showdialogLogout() {
        confirmDialog = AlertDialog.Builder(this)
                .setTitle("Logout")
                .setCancelable(false)
                .setMessage("Do you want to logout?")
                .setPositiveButton("Yes") { dialogInterface, i -> logout() }
                .setNegativeButton("No") { dialogInterface, i ->
                    dialogInterface.dismiss()
                    if (currentFragment != null) {
                        navMenuHighlight()
                    }
                }.create()
        if (confirmDialog != null) {
            confirmDialog!!.show()
        }
    }

    /**
     * Finishing the activity after starting LoginActivity keeps back from returning to the parent
     * screens once the session keys are gone.
     */
    fun logout() {
        clearSharedPref()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * Each key is removed in its own commit, which writes synchronously, so every removal is on
     * disk before LoginActivity starts. Keys that are not present are simply ignored.
     */
    fun clearSharedPref() {
        ApiClient.clearRetrofit()
        sharedPreferences.edit()?.remove(AppConfig.DB)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.COOKIE)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.UID)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.USER_TYPE)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.STATUS_CODE)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.COMPANY_ID)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.SESSION_ID)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.ACD_YEAR)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.PARTNER_ID)?.commit()
        sharedPreferences.edit()?.remove(AppConfig.NAME)?.commit()
        sharedPreferences.edit()?.remove("PREF_UNIQUE_ID")?.commit()
    }

    /**
     * Uses the content view's window token, so it works whichever view currently has the keyboard
     * focus.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)
    }

    fun showToolBar() {
        supportActionBar?.show()
    }

    fun hideToolBar() {
        supportActionBar?.hide()
    }

    fun showBottomNav() {
        ll_bottom_nav.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        ll_bottom_nav.visibility = View.GONE
    }

    /**
     * Sets the title on the action bar directly; with no action bar the call does nothing.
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

    /**
     * Both drawer helpers check the current state first, so calling them when the drawer is
     * already in that state does nothing.
     */
    fun openDrawer() {
        if (!drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.openDrawer(GravityCompat.END)
        }
    }

    fun closeDrawer() {
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END)
        }
    }

    fun isDrawerOpen(): Boolean {
        return drawer_layout.isDrawerOpen(GravityCompat.END)
    }

    fun showSnackbar(message: String) {
        // Anchored to the fragment container with the accent colour as background. onBackPressed
        // uses it for the exit prompt, and other screens can call it too.
        val snackbar = Snackbar.make(container, message, Snackbar.LENGTH_SHORT)
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    /**
     * Loads the profile image from raw bytes with Glide into the circular header view, then sets
     * the name shown under it.
     */
    fun setNavHeader(name: String, imageByteArray: ByteArray?) {
        Glide.with(this).load(imageByteArray).into(nav_view.getHeaderView(0).findViewById(R.id.imv_profile_pic) as CircularImageView)
        nav_view.getHeaderView(0).findViewById<TextView>(R.id.tv_profile_name).text = name
    }
}
