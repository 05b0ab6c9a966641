/*
 * Shows a horizontal strip of day cells, from twelve months before the current month through the
 * current month, and for the chosen day loads route attendance from a REST endpoint into four
 * sections: morning on route, morning reached, noon on route and noon reached. onViewCreated sets
 * up the toolbar, sizes and binds the day cells, selects today and calls getAttendance before
 * calling setup on the calendar. Tapping today or an earlier day changes selectedDate, rebinds the
 * old and new cells and calls getAttendance again. getAttendance enqueues one Retrofit call at a
 * time, guarded by isApiRequesting. The response either goes to populateRecyclerView or switches
 * the screen to a "no trip" panel for selectedDate.
 */
package com.cyvidex.smarttrack.ui.admin.attendance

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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.attendance.AllRouteAttendanceRequestBody
import com.cyvidex.smarttrack.pojo.admin.attendance.Params
import com.cyvidex.smarttrack.pojo.admin.attendance.ResponseAllRouteAttendance
import com.cyvidex.smarttrack.pojo.admin.attendance.Result
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.ui.admin.AdminMessageDialogFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils
import com.google.android.material.snackbar.Snackbar
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer

import java.text.SimpleDateFormat

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment fields reset with each new instance, so the selection and the request guard do not
 * survive recreation of the fragment.
 */
class AttendanceFragment : Fragment(){
    private lateinit var viewModel: AttendanceViewModel
    private val dateformat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Assigned in onViewCreated, so the toolbar, drawer, colour and adapter code that reads it can
     * only run after that point.
     */
    lateinit var adminActivity: AdminActivity
    /**
     * getAttendance reads the cookie from here, so it must be assigned before the first
     * getAttendance call; onViewCreated assigns it first.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Null until onViewCreated sets it to today. bind compares each cell's date with it to place
     * the marker, and the empty-state panel formats it when a response arrives, so it shows the
     * date selected at that moment.
     */
    var selectedDate: LocalDate? = null
    /**
     * While true, getAttendance does nothing. A day tapped during a pending request still moves
     * the highlight but sends no request of its own.
     */
    var isApiRequesting: Boolean = false

    companion object {
        /**
         * Takes no arguments; everything the fragment needs comes from the hosting activity and
         * the network.
         */
        fun newInstance() = AttendanceFragment()
    }

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {
        // Every view that later code finds by id (calendar, progress bar, the four lists, the
        // toolbar buttons) comes from this layout.
        return inflater.inflate(R.layout.all_route_attendance_satus_fragment, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host is another activity, because the toolbar, drawer, back and
        // colour calls all go through AdminActivity.
        adminActivity = activity as AdminActivity
        // The activity's own toolbar and bottom bar are hidden; setCustomToolBar fills the toolbar
        // that is inside this fragment's layout.
        adminActivity.hideToolBar()
        adminActivity.hideBottomNav()

        // The stored cookie is read from this file for each request.
        sharedPreferences = adminActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

        // Runs after the view exists, because setCustomToolBar looks up views through requireView.
        setCustomToolBar()

        // Screen width in pixels, used only to size the day cells.
        val displayMetrics = DisplayMetrics()
        (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        // Five cells span the screen width, and each cell is 1.25 times as tall as it is wide. For
        // example, 1080 px gives cells 216 px wide and 270 px tall, with the fraction cut off by
        // toInt.
        calendarView.dayWidth = displayMetrics.widthPixels / 5
        calendarView.dayHeight = (calendarView.dayWidth * 1.25).toInt()

        // Declared locally so it can read and write selectedDate and call getAttendance and
        // requireView on this fragment.
        class DayViewContainer(view: View) : ViewContainer(view) {
            lateinit var day: CalendarDay // Will be set when this container is bound.
            val dayText = view.findViewById<TextView>(R.id.exSevenDayText)
            val dateText = view.findViewById<TextView>(R.id.exSevenDateText)
            val monthText = view.findViewById<TextView>(R.id.exSevenMonthText)
            val selectedView = view.findViewById<View>(R.id.exSevenSelectedView)
            val rlBg = view.findViewById<RelativeLayout>(R.id.rl_bg)

            init {
                // Added once per container. It reads day when the tap happens, so a container
                // reused for another date acts on the date it currently shows.
                view.setOnClickListener {
                    // Dates after today ignore taps entirely.
                    if (day.date <= LocalDate.now()) {
                        val firstVisibleDay = requireView().findViewById<CalendarView>(R.id.calendarView).findFirstVisibleDay()
                        val lastVisibleDay = requireView().findViewById<CalendarView>(R.id.calendarView).findLastVisibleDay()
                        // Only a tap on the first or last visible cell scrolls. For the last cell
                        // the target is two days earlier: tapping the visible 10th scrolls to the
                        // 8th.
                        if (firstVisibleDay == day) {
                            requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToDate(day.date)
                        } else if (lastVisibleDay == day) {
                            requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToDate(day.date.minusDays(2))
                        }
                        // Tapping the day that is already selected neither rebinds nor refetches.
                        if (selectedDate != day.date) {
                            val oldDate = selectedDate
                            selectedDate = day.date
                            // Both the new and the old date are rebound, so the marker leaves the
                            // old cell; oldDate is null only if nothing was selected.
                            requireView().findViewById<CalendarView>(R.id.calendarView).notifyDateChanged(day.date)
                            if (oldDate != null) {
                                requireView().findViewById<CalendarView>(R.id.calendarView).notifyDateChanged(oldDate)
                            }
                            // LocalDate.toString yields the ISO year-month-day form that the
                            // request's date parameter receives.
                            getAttendance(day.date.toString())

                        }
                    }
                }
            }

            // The binder calls this for each cell that comes into view. day is assigned first
            // because the click listener and the checks below read it.
            fun bind(day: CalendarDay) {
                this.day = day
                dateText.text = TimeUtils.getFormattedDateDayLocal(day.date.toString())
                dayText.text = TimeUtils.getFormattedDateEEELocal(day.date.toString())
                monthText.text = TimeUtils.getFormattedDateMonthLocal(day.date.toString())
                // Today and earlier days get the enabled background and black text; later days get
                // the disabled background and light grey. Text colour is the same whether or not
                // the day is selected, so only selectedView marks the selection.
                if (this.day.date <= LocalDate.now()) {
                    rlBg.background = ContextCompat.getDrawable(adminActivity, R.drawable.calendar_date)
                    dateText.setTextColor(ContextCompat.getColor(adminActivity.applicationContext, if (day.date == selectedDate) R.color.colorBlack else R.color.colorBlack))
                    dayText.setTextColor(ContextCompat.getColor(adminActivity.applicationContext, if (day.date == selectedDate) R.color.colorBlack else R.color.colorBlack))
                    monthText.setTextColor(ContextCompat.getColor(adminActivity.applicationContext, if (day.date == selectedDate) R.color.colorBlack else R.color.colorBlack))
                } else {
                    rlBg.background = ContextCompat.getDrawable(adminActivity, R.drawable.calendar_date_disabled)
                    dateText.setTextColor(ContextCompat.getColor(adminActivity.applicationContext, if (day.date == selectedDate) R.color.colorLightGrey else R.color.colorLightGrey))
                    dayText.setTextColor(ContextCompat.getColor(adminActivity.applicationContext, if (day.date == selectedDate) R.color.colorLightGrey else R.color.colorLightGrey))
                    monthText.setTextColor(ContextCompat.getColor(adminActivity.applicationContext, if (day.date == selectedDate) R.color.colorLightGrey else R.color.colorLightGrey))
                }
                if (day.date == selectedDate) {
                    selectedView.visibility = View.VISIBLE
                } else {
                    selectedView.visibility = View.INVISIBLE
                }
            }
        }

        // The library creates a container per cell view and calls bind again whenever a cell shows
        // a different date.
        calendarView.dayBinder= object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(view)
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.bind(day)
            }
        }
        val currentMonth = YearMonth.now()
        // selectedDate is set before setup, so the first round of bind calls already draws today's
        // marker.
        selectedDate = LocalDate.now()
        getAttendance(selectedDate.toString())
        // The range runs from twelve months before the current month to the current month. Later
        // days in the current month appear but are disabled by bind.
        calendarView.setup(currentMonth.minusMonths(12), currentMonth, DayOfWeek.values().random())
        // Jumps without animation to two days before today, the same offset that a tap on the last
        // visible cell uses.
        calendarView.scrollToDate(LocalDate.now().minusDays(2))
    }

    /**
     * The back button hands off to the activity's back handling. The drawer button opens the
     * drawer if it is closed and closes it if it is open.
     */
    private fun setCustomToolBar() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Attendance"
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { adminActivity.onBackPressed() }
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (adminActivity.isDrawerOpen()) {
                adminActivity.closeDrawer()
            } else {
                adminActivity.openDrawer()
            }
        }
    }

    private fun showComposeMessage() {
        val dialogFragment = AdminMessageDialogFragment()
        val ft: FragmentTransaction? = adminActivity.getSupportFragmentManager()?.beginTransaction()
        dialogFragment.arguments = Bundle()
        dialogFragment.show(ft!!, AdminMessageDialogFragment.TAG)
    }

    /**
     * Sends one attendance request for the given date and updates the screen asynchronously. Both
     * callbacks clear isApiRequesting and hide the progress bar, but only while the fragment is
     * still added.
     */
    fun getAttendance(date: String){
        if(!isApiRequesting) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.setVisibility(View.VISIBLE)
            isApiRequesting = true
            val apiService: ApiInterface =
                ApiClient.getClient().create(ApiInterface::class.java)
            val allRouteAttendanceRequestBody =
                AllRouteAttendanceRequestBody()
            // The limit of 30 and offset of 1 are the same on every call; no other page is
            // requested from here.
            val params = Params()
            params.date = date
            params.limit = 30
            params.offset = 1
            allRouteAttendanceRequestBody.params = params
            // The cookie saved in shared preferences goes with the request body to
            // getAllRouteAttendance.
            val call = apiService.getAllRouteAttendance(
                sharedPreferences.getString(AppConfig.COOKIE,""),
                allRouteAttendanceRequestBody
            )
            // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on
            // the main thread, so the callbacks can update views directly.
            call.enqueue(object : Callback<ResponseAllRouteAttendance?> {
                override fun onResponse(
                    call: Call<ResponseAllRouteAttendance?>,
                    response: Response<ResponseAllRouteAttendance?>
                ) {
                    // The reply can arrive after the fragment has left its activity, and
                    // requireView would then throw; in that case nothing is changed.
                    if (isAdded) {
                        // If there is no body or no result, the sections stay as they were and
                        // only the progress bar and guard are reset.
                        if(response.body()?.result != null) {
                            // If at least one of the four lists is non-empty, the data is shown.
                            // Only when all four are empty does the screen switch to the no-trip
                            // panel.
                            if (!response.body()?.result!!.getMorningOnRoute().isEmpty() || !response.body()!!.result.getMorningReached().isEmpty() || !response.body()!!.result.getNoonOnRoute().isEmpty() || !response.body()!!.result.getNoonReached().isEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base).setVisibility(View.GONE)
                                populateRecyclerView(response.body()?.result!!)
                            } else {
                                // Hides all four headers and lists so that rows from an earlier
                                // date do not stay under the empty-state panel.
                                requireView().findViewById<RelativeLayout>(R.id.rl_section_morning_onroute).setVisibility(View.GONE)
                                requireView().findViewById<RecyclerView>(R.id.list_morning_onroute).setVisibility(View.GONE)

                                requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon_onroute).setVisibility(View.GONE)
                                requireView().findViewById<RecyclerView>(R.id.list_afternoon_onroute).setVisibility(View.GONE)

                                requireView().findViewById<RelativeLayout>(R.id.rl_section_morning_reached).setVisibility(View.GONE)
                                requireView().findViewById<RecyclerView>(R.id.list_morning_reached).setVisibility(View.GONE)

                                requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon_reached).setVisibility(View.GONE)
                                requireView().findViewById<RecyclerView>(R.id.list_afternoon_reached).setVisibility(View.GONE)
                                requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base).setVisibility(View.VISIBLE)
                                // The panel shows the day and the month of selectedDate, through
                                // the same TimeUtils formatters used by the calendar cells.
                                requireView().findViewById<TextView>(R.id.tv_date_day).text = TimeUtils.getFormattedDateDayLocal(selectedDate.toString())
                                requireView().findViewById<TextView>(R.id.tv_date_month).text = TimeUtils.getFormattedDateMonthLocal(selectedDate.toString())
                            }
                        }
                        // Cleared only after the views are updated, so a tap during the update is
                        // still ignored.
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.setVisibility(View.GONE)
                    }
                }

                override fun onFailure(call: Call<ResponseAllRouteAttendance?>, t: Throwable) {
                    // Failures are logged with the throwable's text before the user sees a generic
                    // message.
                    Log.e("ResponseAttendance", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        // Same reset as in onResponse, so the next tap can start a new request.
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.setVisibility(View.GONE)
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }
    }
    /**
     * Handles the four lists the same way. A non-empty list sets its count text, shows its header
     * and list, and gets a new layout manager and adapter. A null or empty list hides both header
     * and list. For example, three morning-reached entries show "3" and three rows.
     */
    private fun populateRecyclerView(result: Result) {
        val morningOnroute = result.getMorningOnRoute()
        val afternoonOnRoute = result.getNoonOnRoute()
        val morningReached = result.getMorningReached()
        val afternoonReached = result.getNoonReached()
        if(morningOnroute != null && morningOnroute.isNotEmpty()){
            //update count
            requireView().findViewById<TextView>(R.id.tv_count_onroute_morning).text = morningOnroute.size.toString()
            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning_onroute).setVisibility(View.VISIBLE)
            requireView().findViewById<RecyclerView>(R.id.list_morning_onroute).setVisibility(View.VISIBLE)
            if ((requireView().findViewById<RecyclerView>(R.id.list_morning_onroute) as RecyclerView) != null) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_morning_onroute)
                val mLayoutManager = LinearLayoutManager(recyclerView.context)
                // Each call builds a new adapter, so the previous date's rows are replaced rather
                // than merged. The adapter also receives selectedDate as a string.
                val adapter = AttendanceRecyclerViewAdapter(morningOnroute!!,adminActivity, selectedDate.toString())
                recyclerView.setLayoutManager(mLayoutManager)
                recyclerView.setAdapter(adapter)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning_onroute).setVisibility(View.GONE)
            requireView().findViewById<RecyclerView>(R.id.list_morning_onroute).setVisibility(View.GONE)
        }
        // Handled independently of the on-route block, so any mix of sections can be visible at
        // once.
        if(morningReached != null && morningReached.isNotEmpty()){
            //update count
            requireView().findViewById<TextView>(R.id.tv_count_reached_morning).text = morningReached.size.toString()
            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning_reached).setVisibility(View.VISIBLE)
            requireView().findViewById<RecyclerView>(R.id.list_morning_reached).setVisibility(View.VISIBLE)
            if ((requireView().findViewById<RecyclerView>(R.id.list_morning_reached) as RecyclerView) != null) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_morning_reached)
                val mLayoutManager = LinearLayoutManager(recyclerView.context)
                val adapter = AttendanceRecyclerViewAdapter(morningReached!!,adminActivity, selectedDate.toString())
                recyclerView.setLayoutManager(mLayoutManager)
                recyclerView.setAdapter(adapter)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning_reached).setVisibility(View.GONE)
            requireView().findViewById<RecyclerView>(R.id.list_morning_reached).setVisibility(View.GONE)
        }
        // The noon lists use the "afternoon" view ids.
        if (afternoonOnRoute != null && afternoonOnRoute.isNotEmpty()) {
            //update count
            requireView().findViewById<TextView>(R.id.tv_count_onroute_afternoon).text = afternoonOnRoute.size.toString()
            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon_onroute).setVisibility(View.VISIBLE)
            requireView().findViewById<RecyclerView>(R.id.list_afternoon_onroute).setVisibility(View.VISIBLE)
            if ((requireView().findViewById<RecyclerView>(R.id.list_afternoon_onroute) as RecyclerView) != null) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_afternoon_onroute)
                val mLayoutManager = LinearLayoutManager(recyclerView.context)
                val adapter = AttendanceRecyclerViewAdapter(afternoonOnRoute!!,adminActivity, selectedDate.toString())
                recyclerView.setLayoutManager(mLayoutManager)
                recyclerView.setAdapter(adapter)
            }
        }else {
            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon_onroute).setVisibility(View.GONE)
            requireView().findViewById<RecyclerView>(R.id.list_afternoon_onroute).setVisibility(View.GONE)
        }
        if (afternoonReached != null && afternoonReached.isNotEmpty()) {
            //update count
            requireView().findViewById<TextView>(R.id.tv_count_reached_afternoon).text = afternoonReached.size.toString()
            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon_reached).setVisibility(View.VISIBLE)
            requireView().findViewById<RecyclerView>(R.id.list_afternoon_reached).setVisibility(View.VISIBLE)
            if ((requireView().findViewById<RecyclerView>(R.id.list_afternoon_reached) as RecyclerView) != null) {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_afternoon_reached)
                val mLayoutManager = LinearLayoutManager(recyclerView.context)
                val adapter = AttendanceRecyclerViewAdapter(afternoonReached!!,adminActivity, selectedDate.toString())
                recyclerView.setLayoutManager(mLayoutManager)
                recyclerView.setAdapter(adapter)
            }
        }else {
            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon_reached).setVisibility(View.GONE)
            requireView().findViewById<RecyclerView>(R.id.list_afternoon_reached).setVisibility(View.GONE)
        }
    }
    /**
     * Shown on the fragment's mainview with the accent colour as background, for the long Snackbar
     * duration; getAttendance's failure path uses it.
     */
    fun showSnackbar(message:String){
        val snackbar = Snackbar
            .make(requireView().findViewById<RelativeLayout>(R.id.mainview), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(adminActivity.applicationContext, R.color.colorAccent))
        snackbar.show()
    }
}
