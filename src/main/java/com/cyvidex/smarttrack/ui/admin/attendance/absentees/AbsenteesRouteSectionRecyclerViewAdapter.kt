package com.cyvidex.smarttrack.ui.admin.attendance.absentees

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.Section
import com.cyvidex.smarttrack.pojo.admin.attendance.absentees.StudentItem
import com.cyvidex.smarttrack.utils.TimeUtils

/**
 * One row per route (section label = route name, count = its absentees) with the route's absent
 * students in a nested list; sections come in the order AbsenteesFragment built them.
 */
class AbsenteesRouteSectionRecyclerViewAdapter(private val mValues: List<Section>, private val mActivity: AdminActivity) : RecyclerView.Adapter<AbsenteesRouteSectionRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route_attendance_section, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        // A section with no student list shows count 0 and an empty nested list.
        val students: List<StudentItem> = item.students ?: emptyList()
        holder.tv_label.text = item.label
        // The count is the size of the list shown, not a separate number from the server.
        holder.tv_count.text = students.size.toString()
        // The nested list is not scrolled on its own, so the outer list handles scrolling.
        holder.item_list.setHasFixedSize(true)
        holder.item_list.isNestedScrollingEnabled = false
        // A new inner adapter is made on every bind so a recycled row never shows the previous
        // route's students.
        holder.item_list.adapter = AbsenteeItemRecyclerViewAdapter(students, mActivity)
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_label: TextView = mView.findViewById(R.id.tv_label)
        val tv_count: TextView = mView.findViewById(R.id.tv_count)
        val item_list: RecyclerView = mView.findViewById(R.id.item_list)
    }

    /**
     * The absent students of one route: name, mobile, the time they were marked absent, and a
     * call button that opens the dialer with the mobile.
     */
    class AbsenteeItemRecyclerViewAdapter(private val mValues: List<StudentItem>, private val mActivity: AdminActivity) : RecyclerView.Adapter<AbsenteeItemRecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_absentee_student, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = mValues[position]
            holder.tv_name.text = item.name ?: ""
            holder.tv_mobile.text = item.mobile ?: ""
            holder.tv_marked_time.text = markedTimeText(item.markedTime)
            // No mobile, no call button.
            if (item.mobile.isNullOrEmpty()) {
                holder.imb_call.visibility = View.GONE
            } else {
                holder.imb_call.visibility = View.VISIBLE
                holder.imb_call.setOnClickListener { makeCall(item.mobile) }
            }
        }

        override fun getItemCount(): Int {
            return mValues.size
        }

        /**
         * The marked time comes as "HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" (server time); its time part
         * is shown in local "hh:mm a". Text in another form is shown as it came.
         */
        private fun markedTimeText(markedTime: String?): String {
            if (markedTime.isNullOrBlank()) {
                return ""
            }
            // "yyyy-MM-dd HH:mm:ss" gives its part after the last space, "HH:mm:ss". A bare
            // "HH:mm:ss" has no space and is passed whole.
            val time = TimeUtils.getLocalTimeWithoutSeconds(markedTime.trim().substringAfterLast(' '))
            // When the conversion gives "", the text is shown as it came, without trimming.
            return "Marked absent at ${if (time.isEmpty()) markedTime else time}"
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
         * needed.
         */
        fun makeCall(number: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            // The number goes into the URI as given, e.g. "tel:" followed by the mobile text.
            intent.data = Uri.parse("tel:$number")
            mActivity.startActivity(intent)
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val tv_name: TextView = mView.findViewById(R.id.tv_name)
            val tv_mobile: TextView = mView.findViewById(R.id.tv_mobile)
            val tv_marked_time: TextView = mView.findViewById(R.id.tv_marked_time)
            val imb_call: ImageButton = mView.findViewById(R.id.imb_call)
        }
    }

}
