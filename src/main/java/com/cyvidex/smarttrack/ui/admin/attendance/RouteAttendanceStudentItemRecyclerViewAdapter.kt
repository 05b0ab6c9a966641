package com.cyvidex.smarttrack.ui.admin.attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.route_attendance.StudentsItem

/**
 * The students of one section (Present / Absent / Waiting) of a route's attendance, nested in a
 * row of RouteAttendanceRecyclerViewAdapter. The reply gives each student's id and name; the name
 * is shown.
 */
class RouteAttendanceStudentItemRecyclerViewAdapter(private val mValues: List<StudentsItem>, private val mActivity: AdminActivity) : RecyclerView.Adapter<RouteAttendanceStudentItemRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row layout must contain tv_name.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_route_attendance_student, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        // A null name shows as an empty row instead of "null". Rows keep the order of the list
        // given.
        holder.tv_name.text = item.student ?: ""
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_name: TextView = mView.findViewById(R.id.tv_name)
    }

}
