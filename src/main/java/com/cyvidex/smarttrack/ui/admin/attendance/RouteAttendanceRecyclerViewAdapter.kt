/*
 * Shows each attendance section as one row holding its label, its count and a nested RecyclerView
 * of its students, listed by RouteAttendanceStudentItemRecyclerViewAdapter. The row background
 * colour is chosen by matching the label against the three labels RouteAttendanceFragment creates.
 */
package com.cyvidex.smarttrack.ui.admin.attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.route_attendance.Section

class RouteAttendanceRecyclerViewAdapter(private val mValues: ArrayList<Section>, private val mActivity: AdminActivity) : RecyclerView.Adapter<RouteAttendanceRecyclerViewAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route_attendance_section, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.tv_label.text = item.label
        holder.tv_count.text = item.count.toString()
        // Turning off nested scrolling keeps the inner student list from taking scroll gestures,
        // so the outer section list does the scrolling.
        holder.item_list.setHasFixedSize(true)
        holder.item_list.isNestedScrollingEnabled = false
        // A new student adapter is built on every bind, so a recycled row always shows the current
        // section's students.
        holder.item_list.adapter = RouteAttendanceStudentItemRecyclerViewAdapter(item.students, mActivity)
        // Labels are compared ignoring case. An unmatched label leaves the background untouched,
        // so a recycled row keeps the colour of the section it showed before.
        if (item.label.equals("present", true)) {
            holder.rl_section.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPresent))
        } else if (item.label.equals("absent", true)) {
            holder.rl_section.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAbsent))
        } else if (item.label.equals("waiting", true)) {
            holder.rl_section.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPending))
        }

    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val rl_section: RelativeLayout = mView.findViewById(R.id.rl_section)
        val tv_label: TextView = mView.findViewById(R.id.tv_label)
        val tv_count: TextView = mView.findViewById(R.id.tv_count)
        val item_list: RecyclerView = mView.findViewById(R.id.item_list)
    }

}
