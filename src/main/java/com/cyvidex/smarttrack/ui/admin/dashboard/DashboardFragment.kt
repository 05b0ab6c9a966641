/*
 * Shows the admin dashboard: a profile header, morning and afternoon counts for routes, leaves and
 * attendance, and a list of alerts, all filled from one profile request. After the view is
 * created, taps on its tiles and counts ask the hosting activity to switch fragments, and a first
 * profile request is sent. While the fragment is resumed, a runnable on a main-thread handler
 * repeats that request every ten seconds, and a flag keeps only one request in flight. A
 * successful response is written into the views and into a fresh alerts adapter, while a failure
 * shows a snackbar.
 */
package com.cyvidex.smarttrack.ui.admin.dashboard

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.profile.AdminProfileRequestBody
import com.cyvidex.smarttrack.pojo.admin.profile.ResponseAdminProfile
import com.cyvidex.smarttrack.pojo.admin.profile.Result
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.mikhaellopez.circularimageview.CircularImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardFragment : Fragment() {

    private lateinit var viewModel: DashboardViewModel
    /**
     * Last successful profile result; it is assigned only when a response carries a non-null
     * result, so an empty response leaves the previous data on screen.
     */
    private lateinit var mResult: Result
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Set while a profile call is in flight, so polling ticks that arrive before the response do
     * not start a second request.
     */
    private var isApiRequesting: Boolean = false
    /**
     * Created in onViewCreated, which runs before onResume, so the handler exists by the time the
     * polling task is posted.
     */
    lateinit var mainHandler: Handler
    lateinit var adminActivity: AdminActivity

    companion object {
        fun newInstance() = DashboardFragment()
    }

    /**
     * Runs a profile request and then re-posts itself, so once onResume posts it, the request
     * repeats at 10000 ms intervals until onPause removes it.
     */
    private val updateTextTask: Runnable = object : Runnable {
        override fun run() {
            getProfile()
            mainHandler.postDelayed(this, 10000)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending callback stops polling while the fragment is paused; otherwise the
        // task would keep re-posting itself and keep requesting.
        mainHandler.removeCallbacks(updateTextTask)
    }

    override fun onResume() {
        super.onResume()
        mainHandler.post(updateTextTask)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.admin_dashboard_fragment, container, false )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Obtained scoped to this fragment; the dashboard data itself is kept in mResult.
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment assumes it is hosted by AdminActivity; the cast throws ClassCastException
        // otherwise.
        adminActivity = activity as AdminActivity
        adminActivity.hideBottomNav()
        sharedPreferences = adminActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        adminActivity.hideToolBar()

        requireView().findViewById<ImageButton>(R.id.imb_menu).setOnClickListener {
            if (adminActivity.isDrawerOpen()) {
                adminActivity.closeDrawer()
            } else {
                adminActivity.openDrawer()
            }
        }

        requireView().findViewById<ImageButton>(R.id.imb_notification).setOnClickListener {
            adminActivity.setFragment(4)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_track_bus).setOnClickListener {
            adminActivity.setFragment(3)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_dashboard_bus_status).setOnClickListener {
            adminActivity.setFragment(2)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_dashboard_leave_applied).setOnClickListener {
            adminActivity.setFragment(9)
        }
        // Each tile passes an index to AdminActivity.setFragment; the absent title and both absent
        // counts share one index, and the present ones share another.
        requireView().findViewById<TextView>(R.id.tv_absent_title).setOnClickListener {
            adminActivity.setFragment(8)
        }

        requireView().findViewById<TextView>(R.id.tv_present_title).setOnClickListener{
            adminActivity.setFragment(2)
        }
        requireView().findViewById<TextView>(R.id.tv_presentMorning).setOnClickListener{
            adminActivity.setFragment(2)
        }
        requireView().findViewById<TextView>(R.id.tv_absentMorning).setOnClickListener {
            adminActivity.setFragment(8)

        }
        requireView().findViewById<TextView>(R.id.tv_presentAfternoon).setOnClickListener {
            adminActivity.setFragment(2)

        }
        requireView().findViewById<TextView>(R.id.tv_absentAfternoon).setOnClickListener {
            adminActivity.setFragment(8)
        }

        // Initial load; the first run of updateTextTask in onResume follows soon after and is
        // skipped by isApiRequesting if this request has not yet returned.
        getProfile()
        mainHandler = Handler(Looper.getMainLooper())

    }

    fun getProfile() {

        if (!isApiRequesting) {
            // The progress overlay is looked up as nullable, so a layout without it simply skips
            // the spinner.
            var progressbar: RelativeLayout? = requireView().findViewById(R.id.progressbar)
            if (progressbar != null)
                progressbar.visibility = View.VISIBLE
            isApiRequesting = true

            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val body = AdminProfileRequestBody()

            // The cookie stored in shared preferences is sent along with an empty request body.
            val call = apiInterface.getAdminProfile(
                sharedPreferences.getString(AppConfig.COOKIE, ""),
                body
            )
            call.enqueue(object : Callback<ResponseAdminProfile?> {
                override fun onResponse(
                    call: Call<ResponseAdminProfile?>,
                    response: Response<ResponseAdminProfile?>
                ) {
                    if (!isAdded) {
                        return   // return if fragment is not showing in activity
                    }
                    // A null body and a body without a result both fall through here, keeping the
                    // previous data shown while still clearing the flag and hiding the spinner.
                    if (response.body()?.result != null) {
                        mResult = response.body()!!.result
                        populateProfileData(mResult)
                    }
                    isApiRequesting = false
                    var progressbar: RelativeLayout? = requireView().findViewById(R.id.progressbar)
                    if (progressbar != null)
                        progressbar.visibility = View.GONE
                }

                // The error is logged before the isAdded check, so it is recorded even when the
                // fragment has been detached.
                override fun onFailure(call: Call<ResponseAdminProfile?>, t: Throwable) {
                    Log.e("profileRequest", t.toString())
                    if (!isAdded) {
                        return   // return if fragment is not showing in activity
                    }
                    isApiRequesting = false
                    var progressbar: RelativeLayout? = requireView().findViewById(R.id.progressbar)
                    if (progressbar != null)
                        progressbar.visibility = View.GONE
                    showSnackbar("Please check your internet connection.")
                }
            })
        }
    }

    /**
     * Fills every dashboard widget from one result. The Base64 image string is decoded once into
     * bytes that both Glide and the navigation header reuse, and each count is converted with
     * toString before it is set on its view.
     */
    fun populateProfileData(result: Result) {

        // set profile pic
        val imageBytes = Base64.decode(result.image, Base64.DEFAULT)
        Glide.with(adminActivity)
                .load(imageBytes)
                .into(requireView().findViewById<CircularImageView>(R.id.imv_pro_pic))
        adminActivity.setNavHeader(result.name, imageBytes)
        requireView().findViewById<TextView>(R.id.tv_student_name).text = result.name
        requireView().findViewById<TextView>(R.id.tv_student_id).text = result.partnerId.toString()
        requireView().findViewById<TextView>(R.id.tv_onRouteMorning).text = result.routes.morning.onRoute.toString()
        requireView().findViewById<TextView>(R.id.tv_onRouteAfternoon).text = result.routes.afterNoon.onRoute.toString()
        requireView().findViewById<TextView>(R.id.tv_reachedMorning).text = result.routes.morning.reached.toString()
        requireView().findViewById<TextView>(R.id.tv_reachedAfternoon).text = result.routes.afterNoon.reached.toString()
        requireView().findViewById<TextView>(R.id.tv_leaveTodayMorning).text = result.leaves.morning.today.toString()
        requireView().findViewById<TextView>(R.id.tv_leaveTodayAfternoon).text = result.leaves.afterNoon.today.toString()
        requireView().findViewById<TextView>(R.id.tv_leaveTommorrowMorning).text = result.leaves.morning.tomorrow.toString()
        requireView().findViewById<TextView>(R.id.tv_leaveTommorrowAfternoon).text = result.leaves.afterNoon.tomorrow.toString()
        requireView().findViewById<TextView>(R.id.tv_absentMorning).text = result.attendanceStatus.morning.absent.toString()
        requireView().findViewById<TextView>(R.id.tv_absentAfternoon).text = result.attendanceStatus.afterNoon.absent.toString()
        requireView().findViewById<TextView>(R.id.tv_presentMorning).text = result.attendanceStatus.morning.present.toString()
        requireView().findViewById<TextView>(R.id.tv_presentAfternoon).text = result.attendanceStatus.afterNoon.present.toString()

        // A new layout manager and adapter are installed on each call, so every ten-second poll
        // rebuilds the alerts list from the latest result.
        if (requireView().findViewById<RecyclerView>(R.id.list) != null) {

            // Set the adapter
            with(requireView().findViewById<RecyclerView>(R.id.list)) {
                layoutManager = LinearLayoutManager(context)
                adapter = DashboardAlertsRecyclerViewAdapter(result.alerts, adminActivity)
            }
        }

    }

    fun showSnackbar(msg: String) {
        // Anchored to the rv_profiles view of this layout; its background is recolored before the
        // snackbar is shown.
        val snack = Snackbar.make(requireView().findViewById(R.id.rv_profiles), msg, Snackbar.LENGTH_LONG)
        val snackBarView = snack.view
        snackBarView.setBackgroundColor(ContextCompat.getColor(adminActivity.applicationContext, R.color.colorAccent))
        snack.show()
    }

    /**
     * Adds mSpace pixels of left offset to every item except the one at adapter position 0; with
     * mSpace 16, the first item sits flush and each following item is pushed 16 px right of its
     * neighbour.
     */
    inner class ItemDecorator(private val mSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = mSpace
            }
        }
    }

}
