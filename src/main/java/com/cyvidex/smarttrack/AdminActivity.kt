/*
 * Hosts the admin screens in one activity: a drawer that opens from the END side, a row of bottom
 * buttons and a fragment container whose back stack entries are tagged with screen names. onCreate
 * binds the views, asks Firebase for an instance token and posts it to the server together with
 * the stored session cookie, and on Android O and later creates the default notification channel.
 * Navigation goes from a drawer item or bottom button through setFragment to replaceFragment,
 * which pushes a tagged transaction. The back stack listener then stores the container's fragment
 * in currentFragment, and navMenuHighlight uses it to sync the drawer check and the bottom
 * buttons. Logout clears the stored session keys and opens LoginActivity.
 */
package com.cyvidex.smarttrack

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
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
import com.cyvidex.smarttrack.ui.admin.alerts.AlertsFragment
import com.cyvidex.smarttrack.ui.admin.alerts.SubAlertsFragment
import com.cyvidex.smarttrack.ui.admin.attendance.AttendanceFragment
import com.cyvidex.smarttrack.ui.admin.attendance.RouteAttendanceFragment
import com.cyvidex.smarttrack.ui.admin.attendance.absentees.AbsenteesFragment
import com.cyvidex.smarttrack.ui.admin.attendance.leave_applied.LeaveAppliedFragment
import com.cyvidex.smarttrack.ui.admin.dashboard.DashboardFragment
import com.cyvidex.smarttrack.ui.admin.lost_items.LostAndFoundListFragment
import com.cyvidex.smarttrack.ui.admin.payment.FeePaymentFragment
import com.cyvidex.smarttrack.ui.admin.tracking.TrackerFragment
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

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_admin.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The views used throughout come from kotlinx synthetic properties bound to activity_admin, so
 * every helper that touches them, such as setFragment, the drawer methods and setNavHeader, works
 * only after setContentView has run in onCreate.
 */
class AdminActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned only by the back stack listener, from whatever fragment sits in R.id.container. It
     * stays null until the first back stack change and is read by navMenuHighlight and by the
     * logout dialog's No button.
     */
    private var currentFragment: Fragment? = null
    /**
     * True for 2000 ms after back is pressed on the dashboard; mRunnable sets it back to false.
     */
    private var doubleBackToExitPressedOnce = false
    var isApiRequesting = false
    /**
     * Guard that keeps at most one FCM registration call in flight; both Retrofit callbacks clear
     * it.
     */
    var isApiRequestingFcm = false
    private var confirmDialog: AlertDialog? = null
    /**
     * Handler() with no Looper binds to the thread that creates the activity, the main thread, so
     * mRunnable runs there.
     */
    private val mHandler = Handler()
    private val mRunnable: Runnable = Runnable { doubleBackToExitPressedOnce = false }

    private var mRegistrationBroadcastReceive: BroadcastReceiver? = null
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Assigned in onCreate, before onResume registers it; onPause unregisters it, so registration
     * is always paired with the resumed state.
     */
    private lateinit var mRegistrationBroadcastReceiver: BroadcastReceiver
    private val TAG = "AdminActivity"
    /**
     * Request code handed to the Play Services error dialog.
     */
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 1111

    public override fun onStart() {
        super.onStart()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin)
        setSupportActionBar(toolbar)
        // The action bar starts hidden right after it is installed; showToolBar brings it back.
        hideToolBar()

        // Must be assigned before the token callback can run, because sendFcmRegistrationToken
        // reads the cookie from these preferences.
        sharedPreferences = getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        // The token arrives asynchronously; the listener runs once the Firebase task finishes.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the error is only logged, and no token is sent during this launch.
                Log.w(TAG, "getInstanceId failed", task.exception)
                return@OnCompleteListener
            }

            // Get new Instance ID token
            val token = task.result?.token

            sendFcmRegistrationToken(token)

        })

        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling createNotificationChannel on every launch is allowed; an existing channel
            // with the same id keeps the importance it already has.
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW))
        }

        // Reacts only to intents whose action is "pushNotification", the same action as the
        // IntentFilter used in onResume.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                // checking for type intent filter
                if (intent.action == "pushNotification") {
                    val data = intent.getSerializableExtra("data") as HashMap<String, String>

                    for (i in supportFragmentManager.fragments.indices) {
                        val inst = supportFragmentManager.fragments[i]
                        if (inst is DashboardFragment) {
                        }
                    }
                }
            }
        }

        //--------------check whether play services okay or not-------------
        checkPlayServices()
        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // syncState makes the toggle icon match the drawer's current open or closed state.
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        // This replaces the click listener that the toggle put on the toolbar icon, so the icon
        // opens and closes the END drawer instead.
        toolbar.setNavigationOnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                drawer_layout.closeDrawer(GravityCompat.END)
            } else {
                drawer_layout.openDrawer(GravityCompat.END)
            }
        }
        // Header view 0 holds the back button and also the profile views that setNavHeader fills.
        val header = nav_view.getHeaderView(0)
        header.findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
            if (isDrawerOpen()) {
                closeDrawer()
            }
        }
        // Drawer picks are routed to onNavigationItemSelected.
        nav_view.setNavigationItemSelectedListener(this)

        // After recreation the FragmentManager restores the container and back stack itself, so
        // the default screen is pushed only on a fresh launch.
        if (savedInstanceState == null) {
            // activity just launched, add default fragment

            val fromPushNotification = intent.getBooleanExtra("notification", false)
            if (fromPushNotification) {
                setFragment(0)
            } else {
                setFragment(0)
            }
        }
        // Both bottom buttons start unselected; the home button has no selected state in this
        // class.
        imb_notifications.setSelected(false)
        imb_tracking.setSelected(false)
        // The bottom buttons use the same indexes as the matching drawer items: home 0,
        // notifications 4, tracking 3.
        imb_home.setOnClickListener(View.OnClickListener { setFragment(0) })
        imb_notifications.setOnClickListener(View.OnClickListener { setFragment(4) })
        imb_tracking.setOnClickListener(View.OnClickListener { setFragment(3) })


        // Fires once a committed transaction has actually changed the back stack, and also on
        // pops. Because commits run asynchronously, currentFragment is updated after the new
        // fragment is in the container, not when setFragment returns.
        supportFragmentManager.addOnBackStackChangedListener {
            currentFragment = supportFragmentManager.findFragmentById(R.id.container)

            if (currentFragment != null) {
                navMenuHighlight()
            }
        }
    }

    /**
     * Runs when an intent is delivered to this existing instance. It goes back to the dashboard
     * unless the dashboard is already the top back stack entry.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val fromPushNotification = intent?.getBooleanExtra("notification", false)
        if (fromPushNotification!!) {
            setFragment(0)
        } else {
            setFragment(0)
        }
    }

    public override fun onResume() {
        super.onResume()
        // The receiver is registered only while the activity is resumed, so broadcasts sent while
        // it is paused are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                IntentFilter("pushNotification"))

    }

    public override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver)
        super.onPause()
    }

    /**
     * Maps the fragment type to a drawer position: Dashboard 0, Alerts 1, Tracker 2, Attendance 3,
     * FeePayment 4. getItem takes a position, not an id, so reordering the menu resource changes
     * which item gets checked. Any other fragment type leaves the drawer and buttons as they are.
     * For example, popping back to TrackerFragment checks item 2 and selects the tracking button.
     */
    fun navMenuHighlight() {
        when (currentFragment) {
            is DashboardFragment -> {
                nav_view.menu.getItem(0).isChecked = true
                bottomNavUnselect()
            }
            is FeePaymentFragment -> {
                nav_view.menu.getItem(4).isChecked = true
                bottomNavUnselect()
            }
            is AttendanceFragment -> {
                nav_view.menu.getItem(3).isChecked = true
                bottomNavUnselect()
            }
            is TrackerFragment -> {

                nav_view.menu.getItem(2).isChecked = true
                imb_notifications.setSelected(false)
                imb_tracking.setSelected(true)
            }
            is AlertsFragment -> {
                nav_view.menu.getItem(1).isChecked = true
                imb_tracking.setSelected(false)
                imb_notifications.setSelected(true)
            }
        }
    }

    // PLAY SERVICES AVAILABLE OR NOT
    fun checkPlayServices(): Boolean {
        // Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows the Play
        // Services dialog with request code 1111; any other error is only logged.
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show()
            } else {
                Log.e(TAG, "Play Services : This device is not supported.")
            }
            return false
        }
        Log.e(TAG, "Play Services OKAY")
        return true
    }

    // API CALLING

    //FCM REGISTER API
    private fun sendFcmRegistrationToken(token: String?) {

        // A second call that arrives while one is pending is dropped, not queued.
        if (!isApiRequestingFcm) {
            isApiRequestingFcm = true
            val call: Call<ResponseFcmRegister>
            val api = ApiClient.getClient().create(ApiInterface::class.java)
            val body = FcmRegisterRequestBody()
            val params = Params()
            params.deviceId = Utils.uuid(applicationContext)
            params.token = token
            params.device = AppConfig.DEVICE_OS
            body.params = params

            // The session cookie saved in preferences is sent along with the registration body.
            call = api.sendFcmRegistration(sharedPreferences.getString(AppConfig.COOKIE, ""), body)
            // enqueue returns at once; Retrofit on Android delivers the callbacks on the main
            // thread, so the flag is always written from that thread.
            call.enqueue(object : Callback<ResponseFcmRegister> {
                // The response body and HTTP status are not checked; any reply ends the request.
                override fun onResponse(call: retrofit2.Call<ResponseFcmRegister>, response: retrofit2.Response<ResponseFcmRegister>) {
                    isApiRequestingFcm = false
                }

                override fun onFailure(call: retrofit2.Call<ResponseFcmRegister>, t: Throwable) {
                    Log.e("ResponseFcmRegister", t.toString())
                    isApiRequestingFcm = false
                }
            })
        }
    }

    /**
     * Shows the screen for the given index and pushes it onto the back stack, tagged with a name.
     * The name of the top back stack entry is compared first, so choosing the screen that is
     * already on top adds nothing. Indexes 0 and 5 both open DashboardFragment under the same tag.
     * Any index outside 0..10 does nothing.
     */
    fun setFragment(frag: Int, args: Bundle = Bundle()) {

        // name stays null while the back stack is empty. The Kotlin String?.equals extension
        // returns false for null against a non-null tag, so the first call always pushes a screen.
        // For example, on first launch the count is 0, name is null and index 0 adds
        // DashboardFragment.
        var name: String? = null
        if (supportFragmentManager.backStackEntryCount > 0) {
            // The top entry's name is the tag that replaceFragment passed to addToBackStack.
            name = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
        }
        // Bottom button state per index: 0, 1, 2 and 5 clear both buttons, 3 selects tracking, and
        // 4 and 6 through 10 select notifications. Each accepted choice pushes a new entry. For
        // example, going dashboard, then tracker, then alerts leaves three entries, and back shows
        // the tracker again.
        when (frag) {
            0 -> {
                // The comparison is case-sensitive; onBackPressed ignores case, but both compare
                // the same literal tags.
                if (!name.equals("DashboardFragment", ignoreCase = false)) {
                    bottomNavUnselect()
                    val fragment = DashboardFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "DashboardFragment")
                }
            }
            1 -> {
                if (!name.equals("FeePaymentFragment", ignoreCase = false)) {
                    bottomNavUnselect()
                    val fragment = FeePaymentFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "FeePaymentFragment")
                }
            }
            2 -> {
                if (!name.equals("AttendanceFragment", ignoreCase = false)) {
                    bottomNavUnselect()
                    val fragment = AttendanceFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "AttendanceFragment")
                }
            }
            3 -> {
                if (!name.equals("TrackerFragment", ignoreCase = false)) {
                    imb_notifications.isSelected = false
                    imb_tracking.isSelected = true
                    val fragment = TrackerFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "TrackerFragment")
                }
            }
            4 -> {
                if (!name.equals("AlertsFragment", ignoreCase = false)) {
                    imb_tracking.isSelected = false
                    imb_notifications.isSelected = true
                    val fragment = AlertsFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "AlertsFragment")
                }
            }
            5 -> {
                if (!name.equals("DashboardFragment", ignoreCase = false)) {
                    bottomNavUnselect()
                    val fragment = DashboardFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "DashboardFragment")
                }
            }

            6 -> {
                if (!name.equals("SubAlertsFragment", ignoreCase = false)) {
                    imb_tracking.isSelected = false
                    imb_notifications.isSelected = true
                    val fragment = SubAlertsFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "SubAlertsFragment")
                }
            }

            7 -> {
                if (!name.equals("RouteAttendanceFragment", ignoreCase = false)) {
                    imb_tracking.isSelected = false
                    imb_notifications.isSelected = true
                    val fragment = RouteAttendanceFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "RouteAttendanceFragment")
                }
            }

            8 -> {
                if (!name.equals("AbsenteesFragment", ignoreCase = false)) {
                    imb_tracking.isSelected = false
                    imb_notifications.isSelected = true
                    val fragment = AbsenteesFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "AbsenteesFragment")
                }
            }

            9 -> {
                if (!name.equals("LeaveAppliedFragment", ignoreCase = false)) {
                    imb_tracking.isSelected = false
                    imb_notifications.isSelected = true
                    val fragment = LeaveAppliedFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "LeaveAppliedFragment")
                }
            }

            10 -> {
                if (!name.equals("LostAndFoundListFragment", ignoreCase = false)) {
                    imb_tracking.isSelected = false
                    imb_notifications.isSelected = true
                    val fragment = LostAndFoundListFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "LostAndFoundListFragment")
                }
            }
        }
    }

    fun bottomNavUnselect() {
        imb_notifications.isSelected = false
        imb_tracking.isSelected = false
    }

    /**
     * If the drawer is open, back only closes it. Otherwise the action depends on the top entry's
     * tag. On the dashboard, the first press shows a hint and opens a 2000 ms window in which a
     * second press finishes the activity. Any other screen falls through to the default pop.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END)
        } else {
            // Reads entry count minus one, so this needs at least one back stack entry.
            val name = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name

            if (name.equals("DashboardFragment", ignoreCase = true)) {
                if (doubleBackToExitPressedOnce) {
                    finish()
                }
                this.doubleBackToExitPressedOnce = true
                showSnackbar("Please click BACK again to exit")
                // After 2000 ms mRunnable clears the flag, so a later press starts the window
                // again.
                mHandler.postDelayed(mRunnable, 2000)
            } else if (name.equals("RouteAttendanceFragment", ignoreCase = true)) {
                // With RouteAttendanceFragment as the only entry, popping would leave the
                // container empty, so the dashboard is pushed instead. For example, a stack of
                // [RouteAttendance] becomes [RouteAttendance, Dashboard], while [Dashboard,
                // RouteAttendance] simply pops back to Dashboard.
                if (supportFragmentManager.backStackEntryCount == 1) {
                    setFragment(0)
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Starts a transaction, applies the caller's operations and commits. commit() schedules the
     * work on the main thread and throws IllegalStateException if it is called after the activity
     * has saved its state.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        fragmentTransaction.commit()
    }

    /**
     * Unlike replaceFragment, add leaves the fragments already in frameId in place beneath the new
     * one.
     */
    fun AppCompatActivity.addFragment(fragment: Fragment, @IdRes frameId: Int, backStackTag: String? = null) {
        supportFragmentManager.inTransaction { add(frameId, fragment).addToBackStack(backStackTag) }
    }

    /**
     * Removes whatever is in frameId and adds the new fragment under backStackTag, so popping the
     * entry brings back the previous fragment.
     */
    fun AppCompatActivity.replaceFragment(fragment: Fragment, @IdRes frameId: Int, backStackTag: String? = null) {
        supportFragmentManager.inTransaction { replace(frameId, fragment).addToBackStack(backStackTag) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.parent, menu)
        // Returning true shows the inflated menu whenever the action bar is visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps drawer items to setFragment indexes, or to the logout dialog. The drawer is closed
     * after every pick, logout included.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_dashboard -> setFragment(0)
            R.id.nav_notification -> setFragment(4)
            R.id.nav_tracker -> setFragment(3)
            R.id.nav_attendance -> setFragment(2)
            R.id.nav_absentees -> setFragment(8)
            R.id.nav_leave_applied -> setFragment(9)
            R.id.nav_lost -> setFragment(10)
            R.id.nav_logout -> showdialogLogout()
        }

        drawer_layout.closeDrawer(GravityCompat.END)
        return true
    }

    fun showdialogLogout() {

        // With setCancelable(false), back and outside touches cannot dismiss the dialog, so one of
        // the two buttons must be chosen.
        confirmDialog = AlertDialog.Builder(this@AdminActivity)
                .setTitle("Logout")
                .setCancelable(false)
                .setMessage("Do you want to logout?")
                .setPositiveButton("Yes") { dialog, which -> logout() }
                .setNegativeButton("No") { dialog, which ->
                    dialog.dismiss()
                    // NavigationView checks the picked item when the listener returns true, so No
                    // calls navMenuHighlight to put the check back on the current screen's item.
                    if (currentFragment != null) {
                        navMenuHighlight()
                    }
                }.create()
        confirmDialog?.show()
    }

    /**
     * Clears the session before the login screen starts; finish removes this activity so back
     * cannot return to it.
     */
    fun logout() {
        clearSharedPref()
        startActivity(Intent(this@AdminActivity, LoginActivity::class.java))
        finish()
    }

    fun clearSharedPref() {
        // ApiClient.clearRetrofit runs first, then each key is removed.
        ApiClient.clearRetrofit()
        // Each key gets its own editor and commit(), which writes synchronously before returning;
        // removing a key that is absent changes nothing.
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
        // This literal key is removed along with the AppConfig keys.
        sharedPreferences.edit()?.remove("PREF_UNIQUE_ID")?.commit()
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of the content view, so the keyboard is hidden whichever view has
        // focus; flag 0 means no extra hide options.
        imm.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)
    }

    fun showToolBar() {
        supportActionBar?.show()
    }

    fun hideToolBar() {
        supportActionBar?.hide()
    }

    fun showBottomNav() {
        // VISIBLE shows the bottom button row; hideBottomNav uses GONE, so the hidden row also
        // gives up its layout space.
        ll_bottom_nav.visibility = LinearLayout.VISIBLE
    }

    fun hideBottomNav() {
        ll_bottom_nav.visibility = LinearLayout.GONE
    }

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
     * Like closeDrawer, this checks the drawer state first, so repeat calls have no effect; all
     * drawer methods use the END side, the same as the toolbar icon.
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

    // showing snackbar
    fun showSnackbar(message: String) {
        // Anchored to the fragment container and tinted with colorAccent; LENGTH_SHORT keeps it on
        // screen only briefly.
        val snackbar = Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_SHORT)
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    /**
     * Both views are looked up in header view 0 on every call. Glide decodes the image bytes
     * asynchronously, under the activity's lifecycle, while the name is set right away.
     */
    fun setNavHeader(name: String, imageByteArray: ByteArray) {
        val nameTextView = nav_view.getHeaderView(0).findViewById<TextView>(R.id.tv_profile_name)
        val imv_profile_pic = nav_view.getHeaderView(0).findViewById<CircularImageView>(R.id.imv_profile_pic)

        Glide.with(this).load(imageByteArray).into(imv_profile_pic)

        nameTextView.setText(name)
    }
}
