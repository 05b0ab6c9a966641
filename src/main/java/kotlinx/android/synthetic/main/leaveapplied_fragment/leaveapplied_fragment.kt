// Stands in for the view properties that the removed Kotlin Android Extensions plugin generated
// for this layout: each one looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.leaveapplied_fragment

import androidx.fragment.app.Fragment
import com.cyvidex.smarttrack.R
import com.kizitonwose.calendarview.CalendarView

/**
 * Goes through requireView(), so it throws when read while the fragment has no view.
 */
val Fragment.calendarView: CalendarView get() = requireView().findViewById(R.id.calendarView)
