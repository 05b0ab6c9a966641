/*
 * Binds a list of ResultItem attendance records to item_attendance rows, one row per record. Each
 * bind shows the active-trip panel, hides the no-active-trip panel, fills in the boarding point
 * and turns the shift into a trip label. The status text then picks which bus panel is shown:
 * boarded, missed or none. The on-route panel is hidden in every branch. Boarded rows show pick
 * and drop times, each built by joining the record's date and time strings and passing the result
 * to TimeUtils.
 */
package com.cyvidex.smarttrack.ui.parent.attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.attendance.ResultItem
import com.cyvidex.smarttrack.utils.TimeUtils

class AttendanceRecyclerViewAdapter(private val mValues: List<ResultItem>, private val mActivity: ParentActivity) :
    RecyclerView.Adapter<AttendanceRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_attendance, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every visibility is set explicitly on each bind because RecyclerView reuses holders; a row
     * recycled from a boarded record would otherwise keep its boarded panel when bound to an
     * absent one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.ll_no_active_trip.visibility = View.GONE
        holder.ll_active_trip.visibility = View.VISIBLE
        holder.tv_location.text = item.boardingPoint
        var tripType = ""
        // Matching ignores case, so "PICK" gives "Morning Trip", "Drop" gives "Evening Trip", and
        // any other value, including an empty one, gives an empty label.
        tripType = if (item.shift.equals("pick",true)) "Morning Trip" else if (item.shift.equals("drop",true)) "Evening Trip" else ""
        holder.tv_trip_type.text = tripType

        // Matching ignores case, so "P", "p", "Present" and "PRESENT" all select the boarded
        // panel.
        if (item.status.equals("p",true) || item.status.equals("present",true)){
            holder.ll_bus_missed.visibility = View.GONE
            holder.ll_bus_onroute.visibility = View.GONE
            holder.ll_bus_boarded.visibility = View.VISIBLE

            // The date and time strings are joined with one space before parsing, and only the
            // time part of the parsed result is shown. The reached line below is built the same
            // way from dropTime.
            holder.tv_boarded_time.text = "Boarded : "+ TimeUtils.getFormattedDateTimeLocal(item.date+" "+item.pickTime).time
            holder.tv_reached_time.text = "Reached : "+ TimeUtils.getFormattedDateTimeLocal(item.date+" "+item.dropTime).time

        }else  if (item.status.equals("a",true) || item.status.equals("absent",true)){
            // "A" or "absent", in any case, shows only the missed panel with a fixed label.
            holder.ll_bus_boarded.visibility = View.GONE
            holder.ll_bus_onroute.visibility = View.GONE
            holder.ll_bus_missed.visibility = View.VISIBLE

            holder.tv_missed_time.text = "Bus Missed "
        }else{
            // Any other status (not marked yet) shows none of the panels, as the dashboard does.
            holder.ll_bus_boarded.visibility = View.GONE
            holder.ll_bus_onroute.visibility = View.GONE
            holder.ll_bus_missed.visibility = View.GONE
        }
    }
    override fun getItemCount(): Int = mValues.size

    /**
     * View lookups happen once, when a row is inflated, so each bind only sets text and
     * visibility.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_location : TextView = mView.findViewById(R.id.tv_location)
        val tv_boarded_time : TextView = mView.findViewById(R.id.tv_boarded_time)
        val tv_reached_time : TextView = mView.findViewById(R.id.tv_reached_time)

        val tv_trip_type: TextView = mView.findViewById(R.id.tv_trip_type)
        val tv_missed_time: TextView = mView.findViewById(R.id.tv_missed_time)

        val ll_bus_missed: LinearLayout = mView.findViewById(R.id.ll_bus_missed)
        val ll_bus_onroute:LinearLayout = mView.findViewById(R.id.ll_bus_onroute)
        val ll_bus_boarded:LinearLayout = mView.findViewById(R.id.ll_bus_boarded)

        val ll_no_active_trip:LinearLayout = mView.findViewById(R.id.ll_no_active_trip)
        val ll_active_trip:LinearLayout = mView.findViewById(R.id.ll_active_trip)
    }

}
