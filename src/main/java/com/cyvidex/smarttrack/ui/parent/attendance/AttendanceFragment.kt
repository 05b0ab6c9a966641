/*
 * Shows a student's attendance for one day, chosen from a horizontal calendar strip that spans the
 * last twelve months up to the current month. onViewCreated sets up the host activity's chrome,
 * shared preferences, the toolbar, cell sizes and the day binder, and requests today's attendance
 * first. Tapping a day that is not in the future updates selectedDate, redraws the old and new
 * cells, and calls getAttendance. getAttendance posts the date, the student id and the cookie from
 * shared preferences through Retrofit. Its callbacks use requestedDate and isApiRequesting to drop
 * stale replies, then show either the attendance list or an empty state.
 */
package com.cyvidex.smarttrack.ui.parent.attendance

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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.attendance.AttendanceRequestBody
import com.cyvidex.smarttrack.pojo.parent.attendance.Params
import com.cyvidex.smarttrack.pojo.parent.attendance.ResponseAttendance
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils
import com.google.android.material.snackbar.Snackbar
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer

import java.text.SimpleDateFormat
import java.util.Locale

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.WeekFields

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceFragment : Fragment() {

  /**
   * Both lateinit fields are assigned in onViewCreated, so reading either one earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var activity: ParentActivity
  private lateinit var sharedPreferences: SharedPreferences

  /**
   * Set true in getAttendance before a request is queued, and set false only by a callback whose
   * date still equals requestedDate.
   */
  var isApiRequesting: Boolean = false
  // The date of the attendance request sent last.
  private var requestedDate: String? = null

  /**
   * The highlighted day. DayViewContainer.bind compares each cell against it, and the click
   * handler replaces it. It stays null until onViewCreated sets it to today.
   */
  private var selectedDate: LocalDate? = null
  private lateinit var viewModel: AttendanceViewModel
  private val dateformat = SimpleDateFormat("yyyy-MM-dd")

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.attendance_fragment, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    viewModel = ViewModelProviders.of(this)
      .get(AttendanceViewModel::class.java)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The cast throws ClassCastException if this fragment is hosted by any other activity type.
    activity = getActivity() as ParentActivity
    activity.hideToolBar()
    activity.hideBottomNav()
    sharedPreferences = activity.getSharedPreferences(
      AppConfig.SHARED_PREF, Context.MODE_PRIVATE
    )
    setCustomToolBar()

    // For current month M the strip covers months M-12 through M, which is thirteen months, and it
    // has no future months.
    val currentMonth = YearMonth.now()

    val startMonth = currentMonth.minusMonths(12)  // Adjust as needed
    val endMonth = currentMonth
    var currentDate = LocalDate.now()
    selectedDate = LocalDate.now()
    // This must run after sharedPreferences is assigned, since getAttendance reads the student id
    // and cookie from it.
    getAttendance(currentDate.toString())

    val displayMetrics = DisplayMetrics()
    val windowManager =
      requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(displayMetrics)

    // About five cells fit across the screen. For example, a width of 1080 px gives dayWidth 216,
    // and dayHeight is then 216 × 1.25 = 270.
    requireView().findViewById<CalendarView>(R.id.calendarView).dayWidth =
      displayMetrics.widthPixels / 5
    requireView().findViewById<CalendarView>(R.id.calendarView).dayHeight =
      ((requireView().findViewById<CalendarView>(R.id.calendarView).dayWidth
        .toDouble() * 1.25).toInt())

    /**
     * ViewContainer for our day cell.
     */
    class DayViewContainer(
      view: View
    ) : ViewContainer(view) {

      // The child views are looked up once per cell view and reused each time the library rebinds
      // that cell to another day.
      val dayText = view.findViewById<TextView>(R.id.exSevenDayText)
      val dateText = view.findViewById<TextView>(R.id.exSevenDateText)
      val monthText = view.findViewById<TextView>(R.id.exSevenMonthText)

      val selectedView = view.findViewById<View>(R.id.exSevenSelectedView)
      val rlBg = view.findViewById<RelativeLayout>(R.id.rl_bg)

      lateinit var day: CalendarDay // Will be set when this container is bound.

      init {
        view.setOnClickListener {
          //If not a future date
          if (day.date.compareTo(LocalDate.now()) <= 0) {
            // When the tapped day sits at the left edge, the strip scrolls to it. When it sits at
            // the right edge, the strip scrolls to two days before it, so the tapped day no longer
            // sits at the edge.
            val firstVisibleDay =
              requireView().findViewById<CalendarView>(R.id.calendarView).findFirstVisibleDay()
            val lastVisibleDay =
              requireView().findViewById<CalendarView>(R.id.calendarView).findLastVisibleDay()

            if (firstVisibleDay == day) {
              requireView().findViewById<CalendarView>(R.id.calendarView)
                .smoothScrollToDate(day.date)
            } else if (lastVisibleDay == day) {
              requireView().findViewById<CalendarView>(R.id.calendarView)
                .smoothScrollToDate(day.date.minusDays(2))
            }

            // Tapping the selected day again does nothing. Otherwise both the new and the old date
            // are redrawn, because bind reads selectedDate to decide the indicator, and attendance
            // is then fetched for the new date.
            if (selectedDate != day.date) {
              val oldDate = selectedDate
              selectedDate = day.date
              requireView().findViewById<CalendarView>(R.id.calendarView).notifyDateChanged(day.date)
              oldDate?.let { requireView().findViewById<CalendarView>(R.id.calendarView).notifyDateChanged(it) }
              getAttendance(day.date.toString())
            }
          }
        }
      }

      // day must be assigned before any click, because the click handler reads the lateinit field.
      fun bind(day: CalendarDay) {
        this.day = day
        dateText.text = day.date?.let { TimeUtils.getFormattedDateDayLocal(day.date.toString()) }
        dayText.text = day.date?.let { TimeUtils.getFormattedDateEEELocal(day.date.toString()) }

        monthText.text = day.date?.let { TimeUtils.getFormattedDateMonthLocal(day.date.toString()) }

        // compareTo <= 0 means today or earlier. Those days get the enabled background and black
        // text, and later days get the disabled background and light grey text. Text color depends
        // only on this check, so selection shows only through selectedView below.
        val compareTo = day.date.compareTo(LocalDate.now())

        if (compareTo <= 0) {
          rlBg.background =
            ContextCompat.getDrawable(activity, R.drawable.calendar_date)

          if (day.date == selectedDate)
            dateText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorBlack
              )
            )
          else
            dateText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorBlack
              )
            )

          if (day.date == selectedDate)
            dayText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorBlack
              )
            )
          else
            dayText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorBlack
              )
            )

          if (day.date == selectedDate)
            monthText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorBlack
              )
            )
          else monthText.setTextColor(
            ContextCompat.getColor(
              activity.applicationContext, R.color.colorBlack
            )
          )
        } else {
          rlBg.background =
            ContextCompat.getDrawable(activity, R.drawable.calendar_date_disabled)
          if (day.date == selectedDate)
            dateText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorLightGrey
              )
            )
          else dateText.setTextColor(
            ContextCompat.getColor(
              activity.applicationContext, R.color.colorLightGrey
            )
          )

          if (day.date == selectedDate)
            dayText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorLightGrey
              )
            )
          else dayText.setTextColor(
            ContextCompat.getColor(
              activity.applicationContext, R.color.colorLightGrey
            )
          )

          if (day.date == selectedDate)
            monthText.setTextColor(
              ContextCompat.getColor(
                activity.applicationContext, R.color.colorLightGrey
              )
            )
          else monthText.setTextColor(
            ContextCompat.getColor(
              activity.applicationContext, R.color.colorLightGrey
            )
          )
        }



        // INVISIBLE keeps the indicator's space, so selected and unselected cells keep the same
        // layout.
        if (day.date == selectedDate) {
          selectedView.visibility = View.VISIBLE
        } else {
          selectedView.visibility = View.INVISIBLE
        }
      }
    }

    // Initialize the CalendarView
    requireView().findViewById<CalendarView>(R.id.calendarView).dayBinder = object :
        DayBinder<DayViewContainer> {
        // The library calls create once per cell view and bind each time that view shows a day.
        override fun create(view: View) = DayViewContainer(view)
        override fun bind(container: DayViewContainer, day: CalendarDay) = container.bind(day)
      }

    // The first day of the week follows the device locale: for example, Sunday for a US locale and
    // Monday for many European ones.
    requireView().findViewById<CalendarView>(R.id.calendarView).setup(
      startMonth, endMonth, WeekFields.of(Locale.getDefault()).firstDayOfWeek
    )
    // The initial position matches the right-edge tap case: scrolling to two days before today
    // keeps today away from the strip's edge.
    requireView().findViewById<CalendarView>(R.id.calendarView).scrollToDate(LocalDate.now().minusDays(2))

  }

  /**
   * The fragment draws its own toolbar because onViewCreated hides the activity's toolbar. The
   * drawer button opens or closes the drawer depending on its current state.
   */
  private fun setCustomToolBar() {
    requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Attendance"
    requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
      activity.onBackPressed()
    }

    requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
      if (activity.isDrawerOpen()) {
        activity.closeDrawer()
      } else {
        activity.openDrawer()
      }
    }

  }


  fun getAttendance(date: String) {

    // One attendance request runs at a time. A call for the date in flight is dropped; a call for
    // another date is sent, and the earlier reply is then ignored. The flag clears in onResponse
    // or onFailure of the last request, also once the fragment has left its activity.
    if (!isApiRequesting || date != requestedDate) {
      // Each callback captures its own date and compares it with this field. If day A is requested
      // and then day B, A's reply returns early while B's reply clears the flag and updates the
      // views.
      requestedDate = date
      requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility =
        View.VISIBLE

      isApiRequesting = true
      val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
      val request = AttendanceRequestBody()

      val requestParams = Params()
      requestParams.date = date

      // If no student id is stored, 0 is sent.
      requestParams.studentId = sharedPreferences.getInt(AppConfig.currentStudentId, 0)

      request.params = requestParams

      // The stored cookie is passed with the request, and an empty string is used if none is
      // stored.
      val call = apiInterface.getAttendanceRequest(
        sharedPreferences.getString(AppConfig.COOKIE, ""), request
      )
      // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on the main
      // thread, so the callbacks can touch views directly.
      call.enqueue(object : Callback<ResponseAttendance> {
        override fun onResponse(
          call: Call<ResponseAttendance>,
          response: Response<ResponseAttendance>
        ) {
          if (date != requestedDate) return
          isApiRequesting = false
          // The flag is cleared before this check, so a later call can still send a request after
          // the fragment returns, but views are only touched while the fragment is added.
          if (isAdded) {

            // A null result list (an error reply) changes neither the list nor the empty-state
            // view, and shows the failure message. The progress bar is still hidden below.
            if (response.body()?.result != null) {
              // Each non-empty reply builds a new layout manager and adapter, replacing whatever
              // list was shown before.
              if (response.body()?.result!!.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base).visibility =
                  View.GONE
                requireView().findViewById<RecyclerView>(R.id.list).visibility =
                  View.VISIBLE

                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
                if (recyclerView != null) {
                  with(recyclerView) {
                    layoutManager = LinearLayoutManager(context)
                    adapter = AttendanceRecyclerViewAdapter(
                      response.body()!!.result, activity
                    )
                  }
                }
              } else {
                requireView().findViewById<RecyclerView>(R.id.list).visibility =
                  View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base).visibility =
                  View.VISIBLE

                // The empty-state labels show selectedDate, which is the date that was sent, since
                // a reply to an earlier date is ignored.
                requireView().findViewById<TextView>(R.id.tv_date_day).text =
                  TimeUtils.getFormattedDateDayLocal(selectedDate.toString())
                requireView().findViewById<TextView>(R.id.tv_date_month).text =
                  TimeUtils.getFormattedDateMonthLocal(selectedDate.toString())
              }
            } else {
              showSnackbar("Something went wrong. Please try after sometime.")
            }
            // The progress bar is hidden on every path through the added branch, whether the reply
            // showed a list, the empty state or the failure message.
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility =
              View.GONE
          }
        }

        // Every failure is logged, including failures of stale requests, before the date check
        // returns early.
        override fun onFailure(call: Call<ResponseAttendance>, t: Throwable) {
          Log.e("ResponseAttendance", t.toString())
          if (date != requestedDate) return
          isApiRequesting = false
          if (isAdded) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility =
              View.GONE
            showSnackbar("Something went wrong. Please try after sometime.")
          }
        }
      })
    }


  }

  /**
   * The snackbar is anchored on the mainview layout with the accent color as its background. It
   * needs the view and the activity field to be set, so it is only safe to call after
   * onViewCreated.
   */
  fun showSnackbar(
    message: String
  ) {
    val snackbar = Snackbar.make(
      requireView().findViewById(R.id.mainview), message, Snackbar.LENGTH_LONG
    )
    val sbView: View = snackbar.view
    sbView.setBackgroundColor(
      ContextCompat.getColor(activity.applicationContext, R.color.colorAccent)
    )
    snackbar.show()
  }

  companion object {
    /**
     * The factory takes no arguments; the fragment reads the student id and cookie from shared
     * preferences instead.
     */
    fun newInstance() =
      AttendanceFragment()
  }
}
