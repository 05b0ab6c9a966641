/*
 * Shows, for one chosen day, the entries returned by the absentees endpoint, split into morning
 * and afternoon and grouped by route, under a scrollable strip of days. On view creation it hides
 * the host activity's own bars, sets up a custom toolbar, sizes and wires the calendar, selects
 * today and fetches today's list. Each fetch posts the date with the stored cookie, and the reply
 * either fills two RecyclerViews through populateRecyclerView or shows an empty-state panel.
 * selectedDate and isApiRequesting are shared with AbsenteesDayViewContainer, whose taps change
 * the date and call getAttendance, and only one request runs at a time.
 */
package com.cyvidex.smarttrack.ui.admin.attendance.absentees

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.AbsenteesRequestBody
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.Params
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.ResponseAbsentees
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.Section
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.StudentItem
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.ui.admin.AdminMessageDialogFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils
import com.google.android.material.snackbar.Snackbar
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.temporal.WeekFields
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AbsenteesFragment : Fragment() {
    private val dateformat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * The day currently selected in the strip. Day cells read it to draw the marker and write it
     * on tap. It stays null until onViewCreated sets it to today.
     */
    var selectedDate: LocalDate? = null
    /**
     * Assigned in onViewCreated by casting the host activity, so this fragment must be hosted by
     * AdminActivity.
     */
    lateinit var adminActivity: AdminActivity
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * While true, getAttendance() ignores new calls instead of queuing them. Both callbacks clear
     * it first, also after the fragment is detached.
     */
    var isApiRequesting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.absentees_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adminActivity = activity as AdminActivity

        adminActivity.hideToolBar()
        adminActivity.hideBottomNav()

        sharedPreferences = adminActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)


        setCustomToolBar()

        // Five day cells span the screen width, and each cell is 1.25 times as tall as it is wide.
        // For example, a 1080-pixel-wide display gives cells 216 pixels wide and 270 pixels tall.
        val displayMetrics = DisplayMetrics()
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        requireView().findViewById<CalendarView>(R.id.calendarView).dayWidth = displayMetrics.widthPixels / 5
        requireView().findViewById<CalendarView>(R.id.calendarView).dayHeight = (requireView().findViewById<CalendarView>(R.id.calendarView).dayWidth * 1.25).toInt()
        // Each cell is created with a reference back to this fragment so its taps can update
        // selectedDate and start fetches.
        requireView().findViewById<CalendarView>(R.id.calendarView).dayBinder = object : com.kizitonwose.calendarview.ui.DayBinder<AbsenteesDayViewContainer> {
            override fun create(view: View) = AbsenteesDayViewContainer(this@AbsenteesFragment, view)
            override fun bind(container: AbsenteesDayViewContainer, day: CalendarDay) = container.bind(day)
        }
        val currentMonth = YearMonth.now()
        // selectedDate is set before the first fetch and before setup. That way the first bind
        // already marks today, and an empty reply labels its panel with today.
        selectedDate = LocalDate.now()

        getAttendance(LocalDate.now().toString())

        // The strip covers the twelve previous months through the current month, with weeks
        // starting on the locale's first day. The initial scroll to two days before today places
        // today in the third of the five visible cells.
        requireView().findViewById<CalendarView>(R.id.calendarView).setup(currentMonth.minusMonths(12), currentMonth, WeekFields.of(Locale.getDefault()).firstDayOfWeek)
        requireView().findViewById<CalendarView>(R.id.calendarView).scrollToDate(LocalDate.now().minusDays(2))
    }

    /**
     * The back button defers to the activity's back handling, and the drawer button opens or
     * closes the activity's drawer depending on its current state.
     */
    private fun setCustomToolBar() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Absentees"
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
        val dialog = AdminMessageDialogFragment()
        val fm = adminActivity.supportFragmentManager
        val ft = fm.beginTransaction()
        val args = Bundle()
        dialog.arguments = args
        dialog.show(ft, AdminMessageDialogFragment.TAG)
    }

    /**
     * Fetches entries for date, given as the yyyy-MM-dd string from LocalDate.toString. A call
     * made while a request is running does nothing, and onResponse makes up for it by refetching
     * selectedDate when that date differs. For example, if three days are tapped during one
     * request, the replies load the day that was first requested and then only the day selected
     * last.
     */
    fun getAttendance(date: String){
        if(!isApiRequesting){
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody  = AbsenteesRequestBody()
            val params = Params()
            params.date = date
            requestBody.params = params

            // Sends the session cookie saved in shared preferences, or an empty string when none
            // is stored.
            val call = apiInterface.getAbsenteesList(sharedPreferences.getString(AppConfig.COOKIE, ""), requestBody)
            call.enqueue(object : Callback<ResponseAbsentees> {
                override fun onResponse(call: Call<ResponseAbsentees>, response: Response<ResponseAbsentees>) {
                    isApiRequesting = false
                    // Views are updated only while the fragment is still attached to its activity.
                    if (isAdded){
                        // A missing body or result changes no lists. The earlier contents stay,
                        // the spinner is cleared and the error is shown.
                        if(response.body()?.result != null){
                            // When either half has entries, the empty-state panel is hidden and
                            // populateRecyclerView decides the visibility of each half.
                            if(response.body()!!.result.morning.size > 0 || response.body()!!.result.afternoon.size > 0){
                                requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base).visibility = View.GONE

                                populateRecyclerView(response.body()?.result!!)
                            } else{
                                // When both halves are empty, the two sections are hidden and the
                                // empty panel is shown, labelled with the day and month of
                                // selectedDate. That date matches the requested date unless
                                // another day was tapped mid-request, in which case the refetch
                                // below follows.
                                requireView().findViewById<RelativeLayout>(R.id.rl_section_morning).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list_morning).visibility = View.GONE

                                requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list_afternoon).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.ll_no_active_trip_base).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_date_day).text = TimeUtils.getFormattedDateDayLocal(selectedDate.toString())
                                requireView().findViewById<TextView>(R.id.tv_date_month).text = TimeUtils.getFormattedDateMonthLocal(selectedDate.toString())
                            }
                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        // A day tapped while this request ran was dropped by the guard; it loads now.
                        if (selectedDate.toString() != date) getAttendance(selectedDate.toString())

                    }
                }

                override fun onFailure(call: Call<ResponseAbsentees>, t: Throwable) {
                    Log.e("ResponseAttendance",t.toString())
                    isApiRequesting = false
                    if(isAdded){
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }

                }
            })
        }
    }


    /**
     * Turns each half's flat list into one Section per distinct routeName, ordered by each route's
     * first appearance, with entries kept in their original order inside a route. For each entry
     * it scans the sections built so far, and if the route is new it gathers every entry with that
     * route. For example, routes A, B, A give section A with entries one and three and section B
     * with entry two. The work grows with the square of the list length.
     */
    private fun populateRecyclerView(result: com.cyvidex.smarttrack.pojo.admin.attendance.absentees.Result){
        val listMorning = result.morning
        val sectionsMorning: MutableList<Section> = mutableListOf()

        if(listMorning.size > 0){
            for(i in listMorning.indices){
                var isLabelAlreadyAdded = false
                for(k in sectionsMorning.indices){
                    if(listMorning[i].routeName == sectionsMorning[k].label){
                        isLabelAlreadyAdded = true
                    }
                }
                if(!isLabelAlreadyAdded){
                    val section = Section()
                    section.label = listMorning[i].routeName
                    section.students = mutableListOf()

                    for(j in listMorning.indices){
                        if(listMorning[i].routeName == listMorning[j].routeName){
                            section.students.add(StudentItem(listMorning[j].student,listMorning[j].mobile,
                                    listMorning[j].markedTime))
                        }
                    }
                    sectionsMorning.add(section)
                }

            }
        }

        // Groups the afternoon list exactly as the morning list was grouped.
        val listAfternoon = result.afternoon
        val sectionsAfternoon: MutableList<Section> = mutableListOf()

        if(listAfternoon.size > 0){
            for(i in listAfternoon.indices){
                var isLabelAlreadyAdded = false
                for(k in sectionsAfternoon.indices){
                    if(listAfternoon[i].routeName == sectionsAfternoon[k].label){
                        isLabelAlreadyAdded = true
                    }
                }
                if(!isLabelAlreadyAdded){
                    val section = Section()
                    section.label = listAfternoon[i].routeName
                    section.students = mutableListOf()

                    for(j in listAfternoon.indices){
                        if(listAfternoon[i].routeName == listAfternoon[j].routeName){
                            section.students.add(StudentItem(listAfternoon[j].student,listAfternoon[j].mobile,
                                    listAfternoon[j].markedTime))
                        }
                    }
                    sectionsAfternoon.add(section)
                }

            }
        }

        // The count shown is the number of entries in the half, not the number of route sections.
        // A new layout manager and adapter replace the previous day's list on every call.
        if(sectionsMorning.size > 0){
            requireView().findViewById<TextView>(R.id.tv_count_morning).text = listMorning.size.toString()

            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.list_morning).visibility = View.VISIBLE

            if(requireView().findViewById<RecyclerView>(R.id.list_morning) !=null){
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_morning)
                val context = recyclerView.context
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = AbsenteesRouteSectionRecyclerViewAdapter(sectionsMorning, adminActivity)
            }
        } else{
            requireView().findViewById<RelativeLayout>(R.id.rl_section_morning).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list_morning).visibility = View.GONE
        }

        // Mirrors the morning block for the afternoon half, with its own count, sections and
        // adapter.
        if(sectionsAfternoon.size > 0){
            requireView().findViewById<TextView>(R.id.tv_count_afternoon).text = listAfternoon.size.toString()

            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.list_afternoon).visibility = View.VISIBLE

            if(requireView().findViewById<RecyclerView>(R.id.list_afternoon) !=null){
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_afternoon)
                val context = recyclerView.context
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = AbsenteesRouteSectionRecyclerViewAdapter(sectionsAfternoon, adminActivity)
            }
        } else{
            requireView().findViewById<RelativeLayout>(R.id.rl_section_afternoon).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list_afternoon).visibility = View.GONE
        }

    }

    /**
     * Shows message in a long Snackbar on the root layout, tinted with the accent colour. It calls
     * requireView, so it must run only while the view exists, as both callbacks ensure after their
     * isAdded check.
     */
    fun showSnackbar(message: String){
        val snack = Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.mainview), message, Snackbar.LENGTH_LONG)
        val view = snack.view
        view.setBackgroundColor(ContextCompat.getColor(adminActivity.applicationContext, R.color.colorAccent))
        snack.show()
    }


    companion object {

        /**
         * Takes no arguments, because the fragment reads everything it needs when its view is
         * created.
         */
        fun newInstance(): AbsenteesFragment {
            return AbsenteesFragment()
        }
    }
}
