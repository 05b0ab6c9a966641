/*
 * Shows an admin screen that lists the leave applications for one day picked on a horizontal
 * calendar strip, which covers the twelve months before the current month and the current month
 * itself. onViewCreated hides the host activity's own toolbar and bottom navigation and wires up a
 * custom toolbar. It then sizes each day cell to a fifth of the screen width, binds cells through
 * a local container class and requests today's data. Tapping today or an earlier day moves
 * selectedDate, redraws the old and new cells and calls getAttendance, which posts the date with
 * the stored cookie through Retrofit. The reply either shows an empty state or goes to
 * populateRecyclerView, which fills separate morning and afternoon lists. The tap handler and the
 * network callbacks share selectedDate and isApiRequesting, so getAttendance starts at most one
 * request at a time.
 */
package com.cyvidex.smarttrack.ui.admin.attendance.leave_applied

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied.LeaveAppliedRequestBody
import com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied.Params
import com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied.ResponseLeaveAppliedStudents
import com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied.Result
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.ui.admin.AdminMessageDialogFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils
import com.google.android.material.snackbar.Snackbar
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.leaveapplied_fragment.*

import org.threeten.bp.temporal.WeekFields
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveAppliedFragment : Fragment() {

    /**
     * Assigned in onViewCreated and read by getAttendance for the cookie sent with each request,
     * so getAttendance must not run before onViewCreated.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Hides Fragment.getActivity() under the same name. It is lateinit and assigned in
     * onViewCreated, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: AdminActivity
    /**
     * The highlighted day. It is null only until onViewCreated sets it to today. The response
     * callback compares it with the date it requested to decide whether to fetch again.
     */
    private var selectedDate: LocalDate? = null
    private val dateformat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * True from just before enqueue until the first line of either callback runs; while true,
     * getAttendance returns without doing anything.
     */
    var isApiRequesting: Boolean = false

    companion object {
        fun newInstance(): LeaveAppliedFragment {
            return LeaveAppliedFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.leaveapplied_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // AdminActivity.
        activity = getActivity() as AdminActivity
        activity.hideToolBar()
        activity.hideBottomNav()
        sharedPreferences =
            activity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()

        // Full screen width in pixels from the default display; it only sets the cell size below.
        val displayMetrics = DisplayMetrics();
        val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm!!.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        // Local class so its click handler can reach calendarView, selectedDate and activity
        // directly. One instance holds the views of one day cell, and day is assigned in bind
        // before the cell is shown and can be tapped.
        class DayViewContainer(view: View) : ViewContainer(view) {
            lateinit var day: CalendarDay // Will be set when this container is bound.
            val dayText = view.findViewById<TextView>(R.id.exSevenDayText)
            val dateText = view.findViewById<TextView>(R.id.exSevenDateText)
            val monthText = view.findViewById<TextView>(R.id.exSevenMonthText)
            val selectedView = view.findViewById<View>(R.id.exSevenSelectedView)
            val rlBg: RelativeLayout = view.findViewById(R.id.rl_bg)
            init {
                view.setOnClickListener {
                    // LocalDate compares by calendar order, so only today and past days react to
                    // taps; future cells ignore them.
                    if (day.date <= LocalDate.now()) {
                        val firstVisibleDay = calendarView.findFirstVisibleDay()
                        val lastVisibleDay = calendarView.findLastVisibleDay()
                        // Tapping an edge day scrolls so the tapped day moves inward. Both cases
                        // scroll to two days earlier, so with five days per screen the tapped day
                        // lands in the middle.
                        if (firstVisibleDay == day) {
                            calendarView.smoothScrollToDate(day.date.minusDays(2))
                        }else if(lastVisibleDay == day){
                            calendarView.smoothScrollToDate(day.date.minusDays(2))
                        }
                        // Tapping the day that is already selected neither redraws nor fetches
                        // again.
                        if (selectedDate != day.date) {
                            val oldDate = selectedDate
                            selectedDate = day.date
                            // notifyDateChanged makes the calendar rebind that cell, so bind runs
                            // again and moves the selection marker from the old day to the new
                            // one.
                            calendarView.notifyDateChanged(day.date)
                            if (oldDate != null) {
                                calendarView.notifyDateChanged(oldDate)
                            }
                            // If a request is still in flight, getAttendance drops this call and
                            // loads the selected date when that request's reply arrives.
                            getAttendance(day.date.toString())
                        }
                    }
                }
            }
            fun bind(day: CalendarDay) {
                this.day = day
                dateText.text = TimeUtils.getFormattedDateDayLocal(day.date.toString())
                dayText.text = TimeUtils.getFormattedDateEEELocal(day.date.toString())
                monthText.text =
                    TimeUtils.getFormattedDateMonthLocal(day.date.toString())
                // compareTo gives zero for today and a negative value for past days, so diff <= 0
                // picks the enabled style. Both branches set every colour because cell views are
                // reused as the strip scrolls.
                val diff = this.day.date.compareTo(LocalDate.now())
                if (diff <= 0){
                    rlBg.background = ContextCompat.getDrawable(
                        activity,
                        R.drawable.calendar_date
                    )
                    dateText.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorBlack))
                    dayText.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorBlack))
                    monthText.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorBlack))
                }else{
                    rlBg.background = ContextCompat.getDrawable(
                        activity,
                        R.drawable.calendar_date_disabled
                    )
                    dateText.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorLightGrey))
                    dayText.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorLightGrey))
                    monthText.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorLightGrey))
                }
                // Shows the marker only on the cell whose date equals selectedDate.
                if (day.date == selectedDate) {
                    selectedView.visibility = View.VISIBLE
                } else {
                    selectedView.visibility = View.INVISIBLE
                }
            }
        }
        // Five cells fill the width. For example, a 1080 px screen gives cells 216 px wide and 270
        // px tall, since 216 * 1.25 = 270.
        calendarView.dayWidth = width/5
        calendarView.dayHeight = (calendarView.dayWidth*1.25).toInt()
        // The calendar creates a container per cell view and calls bind whenever a day scrolls
        // into it or is notified as changed.
        calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(view)
            override fun bind(container: DayViewContainer, day: CalendarDay) = container.bind(day)
        }
        val currentMonth = YearMonth.now()
        // Set before setup so today's cell carries the selection marker when it is first bound.
        selectedDate = LocalDate.now()
        // The first fetch starts before the calendar is set up. A day tapped during it loads once
        // it ends.
        getAttendance(LocalDate.now().toString())
        // Range runs from twelve months before the current month through the current month,
        // thirteen months in all. The first weekday comes from the device locale.
        calendarView.setup(
            currentMonth.minusMonths(12),
            currentMonth,
            WeekFields.of(Locale.getDefault()).firstDayOfWeek
        )
        // Starts two days before today, the same offset the tap handler uses, so today sits among
        // the five visible cells.
        calendarView.scrollToDate(LocalDate.now().minusDays(2))



    }


    /**
     * This function sets the custom tool bar title and its button actions.
     */
    private fun setCustomToolBar() {
        val textView = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        // The title comes from the fragment's own layout, since the activity toolbar was hidden in
        // onViewCreated.
        textView.text = "Leave Applied"
        //Attaching click listener for the back button.
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { v: View? -> activity.onBackPressed() }
        // The same button both opens and closes the activity's drawer, depending on its current
        // state.
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle)
            .setOnClickListener { v: View? ->
                if (activity.isDrawerOpen()) {
                    activity.closeDrawer()
                } else {
                    activity.openDrawer()
                }
            }
    }

    /**
     * This function will be used to show the compose message fragment.
     */
    private fun showComposeMessage() {
        val adminMessageDialogFragment = AdminMessageDialogFragment()
        val ft: FragmentTransaction = activity.getSupportFragmentManager().beginTransaction()
        val bundle = Bundle()
        adminMessageDialogFragment.setArguments(bundle)
        adminMessageDialogFragment.show(ft, AdminMessageDialogFragment.TAG)
    }

    /**
     * Fetches the leave applications for one date, given as yyyy-MM-dd from LocalDate.toString().
     * Only one request runs at a time; calls made while one is pending are dropped, not queued,
     * and its reply then loads the selected date if that moved.
     */
    fun getAttendance(date: String){
        if (!isApiRequesting) {
            // The progress bar covers the wait and is hidden again in both callbacks when the
            // fragment is still added.
            val progressBar = requireView().findViewById<RelativeLayout>(R.id.progressbar)
            progressBar?.visibility = View.VISIBLE
            // The flag is set before enqueueing and cleared first in both callbacks, also when the
            // fragment is no longer added.
            isApiRequesting = true
            // A new service proxy is created for every request from the shared client.
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = LeaveAppliedRequestBody()
            val params = Params()
            params.date = date
            requestBody.params = params
            // The cookie stored under AppConfig.COOKIE goes as the first argument, and the request
            // body carries only params.date.
            val call = apiService.getAllLeavesApplied(sharedPreferences.getString(AppConfig.COOKIE,""),requestBody)
            call.enqueue(object : Callback<ResponseLeaveAppliedStudents> {
                override fun onResponse(
                    call: Call<ResponseLeaveAppliedStudents>,
                    response: Response<ResponseLeaveAppliedStudents>
                ) {
                    // Cleared before the isAdded check so a reply that arrives after the fragment
                    // is gone does not leave the guard stuck at true.
                    isApiRequesting = false
                    if (isAdded) {
                        // A body or result of null skips every view update, so the previous date's
                        // lists stay on screen; the progress bar is hidden and the error shown.
                        if(response.body()?.result!=null){
                            val noResultsView = requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base)
                            // Both lists empty means the empty-state panel replaces both sections.
                            if(response.body()?.result!!.morning.size <= 0 && response.body()?.result!!.afternoon.size <= 0){
                                requireView().findViewById<RelativeLayout>(R.id.rl_section_morning).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list_morning).visibility = View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list_afternoon).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base).visibility = View.VISIBLE
                                // These labels use selectedDate, not date. If a newer day was
                                // tapped meanwhile, they already show that day while the follow-up
                                // request below loads it.
                                requireView().findViewById<TextView>(R.id.tv_date_day).text = TimeUtils.getFormattedDateDayLocal(selectedDate.toString())
                                requireView().findViewById<TextView>(R.id.tv_date_month).text = TimeUtils.getFormattedDateMonthLocal(selectedDate.toString())
                            }else {
                                noResultsView.visibility = View.GONE
                                // Non-empty result: the empty panel is hidden, and each section is
                                // shown or hidden by its own list.
                                populateRecyclerView(response.body()?.result!!)
                            }
                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        // Runs after both the data and error branches, so the bar is hidden on
                        // every response while the fragment is added.
                        val progressBar = requireView().findViewById<RelativeLayout>(R.id.progressbar)
                        progressBar?.visibility = View.GONE
                        // A day tapped while this request ran was dropped by the guard; it loads now.
                        if (selectedDate.toString() != date) getAttendance(selectedDate.toString())
                    }
                }
                override fun onFailure(call: Call<ResponseLeaveAppliedStudents>, t: Throwable) {
                    // Transport or parsing failures arrive here. The throwable is only logged; the
                    // user sees the generic snackbar.
                    Log.e("RespnseLeaveApplStdts",t.toString())
                    isApiRequesting = false
                    // requireView would throw once the fragment has no view, hence the isAdded
                    // check before touching the UI.
                    if (isAdded) {
                        val progressBar = requireView().findViewById<RelativeLayout>(R.id.progressbar)
                        progressBar?.visibility = View.GONE
                        // Unlike onResponse, no follow-up request is made here. A day tapped
                        // during a failed request stays unloaded until another day is tapped,
                        // since tapping the selected day again does not fetch (see the check in
                        // the tap handler).
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }

    }


    /**
     * Handles morning and afternoon the same way: a non-empty list shows its header, its count and
     * a fresh adapter, while a null or empty list hides both header and list. The layout manager
     * and adapter are replaced on every call, and each adapter also receives selectedDate as a
     * string.
     */
    private fun populateRecyclerView(result: Result){


        val morningList = result.morning
        val afternoonList = result.afternoon

        if(morningList != null && morningList.size > 0){
            // The count is the list size as text; for example, three entries show "3".
            requireView().findViewById<TextView>(R.id.tv_count_morning).text = "${morningList.size}"
            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.list_morning).visibility = View.VISIBLE
            val recyclerView: RecyclerView? =
                requireView().findViewById<RecyclerView>(R.id.list_morning)
            if (recyclerView != null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter =LeaveAppliedRecyclerViewAdapter(morningList,  activity, selectedDate.toString())
            }
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list_morning).visibility = View.GONE
        }

        if(afternoonList != null && afternoonList.size > 0){
            requireView().findViewById<TextView>(R.id.tv_count_afternoon).text = "${afternoonList.size}"
            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.list_afternoon).visibility = View.VISIBLE
            val recyclerView: RecyclerView? =
                requireView().findViewById<RecyclerView>(R.id.list_afternoon)
            if (recyclerView != null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter =LeaveAppliedRecyclerViewAdapter(afternoonList, activity, selectedDate.toString())
            }
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list_afternoon).visibility = View.GONE
        }
    }



    /**
     * This function will be used to show the snackbar.
     */
    fun showSnackbar(message: String) {
        // Anchored to the layout's mainview, shown for Snackbar.LENGTH_LONG with an
        // accent-coloured background; every call in this fragment passes the same generic error
        // text.
        val snackbar =
            Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.mainview), message, Snackbar.LENGTH_LONG)
        val snackView = snackbar.view
        snackView.setBackgroundColor(
            ContextCompat.getColor(
                activity.applicationContext,
                R.color.colorAccent
            )
        )
        snackbar.show()
    }

}
