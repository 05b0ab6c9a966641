/*
 * Binds one day cell of a horizontally scrolling day strip and handles taps on it. The calendar's
 * day binder in AbsenteesFragment creates one container per cell and calls bind whenever a cell is
 * shown or notified. bind stores the CalendarDay so the click listener set up in init knows which
 * date was tapped. The state shared with the fragment is selectedDate: a tap writes it, asks the
 * calendar to rebind the new and old dates, and starts a fetch, while bind reads it to show or
 * hide the selection marker.
 */
package com.cyvidex.smarttrack.ui.admin.attendance.absentees

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.utils.TimeUtils
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.LocalDate

class AbsenteesDayViewContainer internal constructor(private val fragment: AbsenteesFragment, view: View) : ViewContainer(view) {
    /**
     * Must be set by bind before any tap is handled, because the click listener reads it to know
     * which cell was pressed.
     */
    lateinit var day: CalendarDay
    val dayText = view.findViewById<TextView>(R.id.exSevenDayText)
    val dateText = view.findViewById<TextView>(R.id.exSevenDateText)
    val monthText = view.findViewById<TextView>(R.id.exSevenMonthText)
    val selectedView  = view.findViewById<View>(R.id.exSevenSelectedView)
    val rlBg  = view.findViewById<RelativeLayout>(R.id.rl_bg)

    init {
        view.setOnClickListener {
            // Days after the device's current date are ignored, which matches the disabled styling
            // bind gives them.
            if(day.date <= LocalDate.now()) {
                val firstVisibleDate = fragment.requireView().findViewById<CalendarView>(R.id.calendarView).findFirstVisibleDay()
                val lastVisibleDate = fragment.requireView().findViewById<CalendarView>(R.id.calendarView).findLastVisibleDay()
                // Tapping the leftmost visible cell scrolls so that day leads the strip. Tapping
                // the rightmost cell scrolls to two days earlier, which, with five cells across
                // the screen, leaves the tapped day in the middle (third) cell.
                if(firstVisibleDate == day){
                    fragment.requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToDate(day.date)
                } else{
                    if(lastVisibleDate == day){
                        fragment.requireView().findViewById<CalendarView>(R.id.calendarView).smoothScrollToDate(day.date.minusDays(2))
                    }
                }
                // Check if the clicked day is to be selected
                if (fragment.selectedDate != day.date) {
                    // Keep a reference to any previous selection
                    // in case we overwrite it and need to reload it.
                    val oldDate = fragment.selectedDate
                    fragment.selectedDate = day.date
                    // Reload the newly selected date so the dayBinder
                    // is called and we can ADD the selection.
                    fragment.requireView().findViewById<CalendarView>(R.id.calendarView).notifyDateChanged(day.date)

                    if (oldDate != null) {
                        // We need to also reload the previously selected
                        // date so we can REMOVE the selection.
                        fragment.requireView().findViewById<CalendarView>(R.id.calendarView).notifyDateChanged(oldDate)
                    }

                    // This runs after selectedDate is changed. If a request is already in flight,
                    // this fetch is dropped and the day loads when that request's reply arrives.
                    fragment.getAttendance(day.date.toString())
                }
            }
        }
    }

    /**
     * Runs for each visible cell and again after notifyDateChanged. It fills the day, weekday and
     * month labels from the date's yyyy-MM-dd string through TimeUtils, then styles the cell by
     * date and selection.
     */
    fun bind(day: CalendarDay) {
        this.day = day
        dateText.text = TimeUtils.getFormattedDateDayLocal(day.date.toString())
        dayText.text = TimeUtils.getFormattedDateEEELocal(day.date.toString())
        monthText.text = TimeUtils.getFormattedDateMonthLocal(day.date.toString())


        // Today and earlier days get the active background and black text. Later days get the
        // disabled background and light grey text, whether or not they are selected.
        if (day.date.compareTo(LocalDate.now()) <= 0){
            rlBg.background = ContextCompat.getDrawable(fragment.adminActivity, R.drawable.calendar_date)
            dateText.setTextColor(ContextCompat.getColor(fragment.adminActivity.applicationContext, if (day.date == fragment.selectedDate) R.color.colorBlack else R.color.colorBlack))
            dayText.setTextColor(ContextCompat.getColor(fragment.adminActivity.applicationContext, if (day.date == fragment.selectedDate) R.color.colorBlack else R.color.colorBlack))
            monthText.setTextColor(ContextCompat.getColor(fragment.adminActivity.applicationContext, if (day.date == fragment.selectedDate) R.color.colorBlack else R.color.colorBlack))

        } else{
            rlBg.background = ContextCompat.getDrawable(fragment.adminActivity, R.drawable.calendar_date_disabled)
            dateText.setTextColor(ContextCompat.getColor(fragment.adminActivity.applicationContext, if (day.date == fragment.selectedDate) R.color.colorLightGrey else R.color.colorLightGrey))
            dayText.setTextColor(ContextCompat.getColor(fragment.adminActivity.applicationContext, if (day.date == fragment.selectedDate) R.color.colorLightGrey else R.color.colorLightGrey))
            monthText.setTextColor(ContextCompat.getColor(fragment.adminActivity.applicationContext, if (day.date == fragment.selectedDate) R.color.colorLightGrey else R.color.colorLightGrey))

        }

        // Only the cell whose date equals selectedDate shows the marker. INVISIBLE rather than
        // GONE keeps every cell's layout the same size.
        if (day.date == fragment.selectedDate) {
            selectedView.visibility = View.VISIBLE
        } else {
            selectedView.visibility = View.INVISIBLE
        }
    }
}
