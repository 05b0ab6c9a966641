/*
 * Shows the parent's dashboard for one student: a row of student pictures, that student's current
 * trip state, contact buttons and alerts, reloaded from the server every ten seconds.
 * onViewCreated wires the buttons and makes the first profile request, and onResume starts the
 * repeating task that calls getProfile again. getProfile fetches the student list, picks the
 * student whose ids were saved in SharedPreferences (or the first one), and hands it to
 * populateProfileData. That method saves the chosen ids back, fills the views, and uses
 * showActiveTrip or showNoActiveTrip to switch the trip panel.
 */
package com.cyvidex.smarttrack.ui.parent.dashboard

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.dashboard.ProfileRequestBody
import com.cyvidex.smarttrack.pojo.parent.dashboard.ResponseProfile
import com.cyvidex.smarttrack.pojo.parent.dashboard.StuLstItem
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.mikhaellopez.circularimageview.CircularImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardFragment : Fragment() {

    /**
     * Latest student list from the server; it is replaced on each response that carries a non-null
     * list, and is otherwise left as it was.
     */
    private var mResult: java.util.ArrayList<StuLstItem> = java.util.ArrayList()

    private lateinit var viewModel: DashboardViewModel

    lateinit var sharedPreferences: SharedPreferences

    lateinit var parentActivity: ParentActivity

    /**
     * Guards getProfile so requests never overlap; set before enqueueing and cleared in both
     * callbacks.
     */
    private var isApiRequesting = false

    /**
     * Main-thread handler that drives the polling task. It is created in onViewCreated, which runs
     * before onResume posts to it.
     */
    lateinit var mainHandler: Handler


    // Reloads the profile every 10 seconds while the fragment is resumed
    private val updateTextTask = object : Runnable {
        override fun run() {
            getProfile()
            mainHandler.postDelayed(this, 10000)
        }
    }

    /**
     * Stops the polling loop, so no requests start while the fragment is not in front.
     */
    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(updateTextTask)
    }

    /**
     * Posts the task with no delay, so a reload starts at once on return. On first display the
     * request from onViewCreated is usually still in flight, and this first poll is then skipped
     * by the isApiRequesting guard.
     */
    override fun onResume() {
        super.onResume()
        mainHandler.post(updateTextTask)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dashboard_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and is not used by the code below.
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment only works inside ParentActivity; the cast throws if it is attached to any
        // other activity.
        parentActivity = activity as ParentActivity
        parentActivity.hideBottomNav()


        sharedPreferences = parentActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        parentActivity.hideToolBar()
        // The menu button toggles the drawer: it closes it when open, otherwise opens it.
        view.findViewById<ImageButton>(R.id.imb_menu).setOnClickListener {
            if (parentActivity.isDrawerOpen())
                parentActivity.closeDrawer()
            else
                parentActivity.openDrawer()
        }
        // These taps switch the activity's content through setFragment, each with its own index.
        view.findViewById<ImageButton>(R.id.imb_notification).setOnClickListener {
            parentActivity.setFragment(4)
        }
        view.findViewById<LinearLayout>(R.id.ll_track_bus).setOnClickListener {
            parentActivity.setFragment(3)
        }
        view.findViewById<LinearLayout>(R.id.ll_driver).setOnClickListener {
            // The phone numbers are read from the TextView tags that populateProfileData sets.
            // Before the first profile loads, the tag is null and a tap does nothing.
            view.findViewById<TextView>(R.id.tv_driver_phone).tag?.let { makeCall(it.toString()) }
        }
        view.findViewById<LinearLayout>(R.id.ll_supervisor).setOnClickListener {
            view.findViewById<TextView>(R.id.tv_supervisor_phone).tag?.let { makeCall(it.toString()) }
        }
        view.findViewById<LinearLayout>(R.id.ll_admin).setOnClickListener {
            view.findViewById<TextView>(R.id.tv_admin_phone).tag?.let { makeCall(it.toString()) }
        }
        view.findViewById<RelativeLayout>(R.id.ll_fee_payment).setOnClickListener {
            parentActivity.setFragment(1)
        }
        view.findViewById<LinearLayout>(R.id.ll_dasboard_bus_status).setOnClickListener {
            parentActivity.setFragment(2)
        }
        // The first load runs here, before the handler exists; polling takes over from onResume.
        getProfile()
        mainHandler = Handler(Looper.getMainLooper())


    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call, so no call permission is needed.
     */
    fun makeCall(number: String) {
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:$number")
        startActivity(callIntent)
    }

    fun getProfile() {

        // Only one profile request runs at a time. Polls that fire while a request is in flight
        // are skipped rather than queued. The flag is cleared first thing in the callbacks, also
        // when the user has left the screen, so that its view made on return loads again.
        if (!isApiRequesting) {

            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility=View.VISIBLE
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val profileRequestBody = ProfileRequestBody()
            val profileRequest = apiService.getProfileRequest(sharedPreferences.getString(AppConfig.COOKIE, ""), profileRequestBody)


            profileRequest!!.enqueue(object : Callback<ResponseProfile?> {

                override fun onResponse(call: Call<ResponseProfile?>, response: Response<ResponseProfile?>) {
                    // The response can arrive after the fragment has been detached. Without this
                    // check, requireView() would throw. When it is skipped, the progress bar is
                    // left as it was.
                    isApiRequesting = false
                    if (this@DashboardFragment.isAdded) {


                        if (response.body()?.result != null && response.body()?.result?.stuLst != null) {
                            // The list is kept as the same object the response holds, not as a
                            // copy.
                            mResult = response.body()?.result?.stuLst as java.util.ArrayList<StuLstItem>

                            // An empty list leaves the screen unchanged apart from hiding the
                            // progress bar.
                            if (mResult.size > 0) {

                                if (requireView().findViewById<RecyclerView>(R.id.rv_profiles) != null) {
                                    val view = requireView().findViewById<RecyclerView>(R.id.rv_profiles)

                                    // Each successful poll replaces both the layout manager and
                                    // the adapter with new ones built from the fresh list.
                                    view.layoutManager = LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false)

                                    view.adapter = ProfilePicRecyclerViewAdapter(mResult, parentActivity, this@DashboardFragment)
                                }

                                // Both ids must match the saved ones. If nothing matches, for
                                // example when nothing was saved yet and the default 0 matches no
                                // student, the first student is shown. Because populateProfileData
                                // saves the ids again, the same student stays selected across
                                // polls.
                                val savedStudent = mResult.firstOrNull { item -> item.studentId == sharedPreferences.getInt(AppConfig.currentStudentId, 0) && item.partnerId == sharedPreferences.getInt(AppConfig.currentPartnerId, 0) }
                                if (savedStudent == null) {
                                    populateProfileData(mResult[0])
                                } else {
                                    populateProfileData(savedStudent)
                                }

                            }
                        }


                        // The progress bar is hidden whenever the fragment is still added, also
                        // when the body or list was null.
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseProfile?>, t: Throwable) {
                    // Failures are logged even when the fragment is gone; the snackbar is only
                    // shown while it is added.
                    Log.e("profileRequest", t.toString())
                    isApiRequesting = false
                    if (this@DashboardFragment.isAdded) {
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }

    }

    fun populateProfileData(stuLstItem: StuLstItem) {
        // commit() writes at once, so the next poll's lookup sees the new ids. Each id is written
        // with its own editor.
        sharedPreferences.edit()?.putInt(AppConfig.currentPartnerId, stuLstItem.partnerId)?.commit()
        sharedPreferences.edit()?.putInt(AppConfig.currentStudentId, stuLstItem.studentId)?.commit()

        // Only a route with status 101 shows the active-trip panel; a null route or any other
        // status shows the no-trip panel.
        if (stuLstItem.route != null && stuLstItem.route.status == 101) {
            showActiveTrip(stuLstItem)
        } else {
            showNoActiveTrip()
        }
        // Only the driver row is hidden for an empty number. The supervisor and admin tags are set
        // in every case, so their rows stay tappable with whatever number came back.
        if (stuLstItem.driverContact.mobile.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_driver).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_driver_phone).tag = stuLstItem.driverContact.mobile
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_driver).visibility = View.GONE

        }
        requireView().findViewById<TextView>(R.id.tv_supervisor_phone).tag = stuLstItem.monitorContact.mobile
        requireView().findViewById<TextView>(R.id.tv_admin_phone).tag = stuLstItem.adminContact.mobile
        // The image field is Base64 text. It is decoded once, and the same bytes go to both Glide
        // and the navigation header; a missing or unreadable image shows none.
        val img = try { android.util.Base64.decode(stuLstItem.image ?: "", android.util.Base64.DEFAULT) } catch (e: IllegalArgumentException) { null }
        Glide.with(parentActivity)
                .load(img)
                .into(requireView().findViewById<CircularImageView>(R.id.imv_pro_pic))

        requireView().findViewById<CircularImageView>(R.id.imv_pro_pic).setOnClickListener {
            parentActivity.setFragment(5)
        }
        // The navigation header gets the same name and decoded bytes as the dashboard picture.
        parentActivity.setNavHeader(stuLstItem.name, img)
        requireView().findViewById<TextView>(R.id.tv_student_name).text = stuLstItem.name
        requireView().findViewById<TextView>(R.id.tv_student_id).text = stuLstItem.studentCode
        requireView().findViewById<TextView>(R.id.tv_date_day).text = TimeUtils.getFormattedDateDayLocal(stuLstItem.route?.date)
        requireView().findViewById<TextView>(R.id.tv_date_month).text = TimeUtils.getFormattedDateMonthLocal(stuLstItem.route?.date)

        // The alerts list is rebuilt with a new adapter for each student shown.
        if (requireView().findViewById<RecyclerView>(R.id.list) != null) {
            val view = requireView().findViewById<RecyclerView>(R.id.list)

            with(view) {
                layoutManager = LinearLayoutManager(context)
                adapter = DashboardAlertsRecyclerViewAdapter(stuLstItem.alert, parentActivity)
            }
        }


    }

    fun showActiveTrip(stuLstItem: StuLstItem) {
        requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_active_trip).visibility = View.VISIBLE
        // Callers only reach this with a non-null route, as populateProfileData checks it first.
        requireView().findViewById<TextView>(R.id.tv_location).text = stuLstItem.route.boardingPoint
        var type = ""
        // "pick" maps to the morning label and "drop" to the evening label, ignoring case; any
        // other type leaves the label blank.
        if (stuLstItem.route.type.equals("pick", ignoreCase = true)) {
            type = "Morning Trip"
        } else if (stuLstItem.route.type.equals("drop", ignoreCase = true)) {
            type = "Evening Trip"
        }

        requireView().findViewById<TextView>(R.id.tv_trip_type).text = type

        // An empty status hides all three status rows and colours the date yellow. "p"/"present"
        // shows the boarded row in green, "a"/"absent" the missed row in yellow. Any other status
        // changes nothing, so rows and colour from the previous poll stay.
        if (stuLstItem.route.studentStatus == "") {
            requireView().findViewById<LinearLayout>(R.id.ll_bus_boarded).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_bus_missed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_bus_onroute).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_date).background = ContextCompat.getDrawable(parentActivity, R.drawable.circle_bg_yellow)
        } else if (stuLstItem.route.studentStatus.equals("p", ignoreCase = true) || stuLstItem.route.studentStatus.equals("present", ignoreCase = true)) {
            requireView().findViewById<LinearLayout>(R.id.ll_bus_missed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_bus_onroute).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_bus_boarded).visibility = View.VISIBLE
            // The route date and the boarded time are joined with one space into a single string
            // before formatting; the reached time is built the same way.
            requireView().findViewById<TextView>(R.id.tv_boarded_time).text = "Boarded : " + TimeUtils.getFormattedDateTimeLocal(stuLstItem.route.date + " " + stuLstItem.route.boarded).time

            requireView().findViewById<TextView>(R.id.tv_reached_time).text = "Reached : " + TimeUtils.getFormattedDateTimeLocal(stuLstItem.route.date + " " + stuLstItem.route.reached).time

            requireView().findViewById<LinearLayout>(R.id.ll_date).background = ContextCompat.getDrawable(parentActivity, R.drawable.circle_bg_green)
        } else if (stuLstItem.route.studentStatus.equals("a", ignoreCase = true) || stuLstItem.route.studentStatus.equals("absent", ignoreCase = true)) {
            requireView().findViewById<LinearLayout>(R.id.ll_bus_boarded).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_bus_onroute).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_bus_missed).visibility = View.VISIBLE
            // The missed time comes from reachedBpAt alone, not from the route date joined with a
            // time.
            requireView().findViewById<TextView>(R.id.tv_missed_time).text = "Bus Missed : " + TimeUtils.getFormattedDateTimeLocal(stuLstItem.route.reachedBpAt).time
            requireView().findViewById<LinearLayout>(R.id.ll_date).background = ContextCompat.getDrawable(parentActivity, R.drawable.circle_bg_yellow)
        }

    }

    /**
     * Only the outer panels and the date colour change; the status rows inside the active panel
     * keep their last state for the next active trip.
     */
    fun showNoActiveTrip() {
        requireView().findViewById<LinearLayout>(R.id.ll_active_trip).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_date).background = ContextCompat.getDrawable(parentActivity, R.drawable.circle_bg_gray)
    }

    /**
     * Adds mSpace to the left of every item except the one at adapter position 0. With mSpace 16,
     * items after the first get 16 on their left and the first gets none, so the gaps fall only
     * between items.
     */
    inner class ItemDecorator(private val mSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.left = mSpace
        }
    }

    /**
     * The snackbar is anchored on the profiles list, so it needs the fragment's view and must only
     * be called while the fragment is added.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar
                .make(requireView().findViewById<RecyclerView>(R.id.rv_profiles), message, Snackbar.LENGTH_LONG)
        // Changing snackbar background color
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(parentActivity.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    companion object {
        /**
         * Takes no arguments; the fragment reads everything it needs from SharedPreferences and
         * the server.
         */
        fun newInstance() = DashboardFragment()
    }

}
