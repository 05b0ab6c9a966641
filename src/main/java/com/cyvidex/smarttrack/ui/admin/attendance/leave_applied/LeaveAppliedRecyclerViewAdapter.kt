package com.cyvidex.smarttrack.ui.admin.attendance.leave_applied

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
import com.cyvidex.smarttrack.pojo.admin.attendance.leave_applied.StudentItem
import com.cyvidex.smarttrack.utils.TimeUtils

/**
 * Lists the students who applied for leave on the given date (yyyy-MM-dd): name, route, when the
 * leave was applied, and a call button for the parent's mobile.
 */
class LeaveAppliedRecyclerViewAdapter(private val mValues: List<StudentItem>, private val mActivity: AdminActivity, private val date: String) : RecyclerView.Adapter<LeaveAppliedRecyclerViewAdapter.ViewHolder>() {
    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; passing parent still
     * gives the row the list's layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_leave_applied, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        // Null fields show as empty text, so a recycled row never keeps the previous student's
        // name or route.
        holder.tv_student.text = item.student ?: ""
        holder.tv_route.text = item.route ?: ""
        holder.tv_applied_date.text = appliedText(item)
        // Listeners are set again on every bind because recycled holders would otherwise keep the
        // previous student's number.
        if (item.mobile.isNullOrEmpty()) {
            holder.imb_call.visibility = View.GONE
        } else {
            // VISIBLE is set again because a recycled holder may have been hidden for a student
            // with no mobile.
            holder.imb_call.visibility = View.VISIBLE
            holder.imb_call.setOnClickListener { makeCall(item.mobile) }
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * "Applied on <date time>" from applied_on ("yyyy-MM-dd HH:mm:ss", server time; other text is
     * shown as it came), followed by the leave date when the entry's own date differs from the
     * date the list is for.
     */
    private fun appliedText(item: StudentItem): String {
        val text = StringBuilder()
        if (!item.appliedOn.isNullOrBlank()) {
            val appliedOn = TimeUtils.getFormattedDateTimeLocalString(item.appliedOn)
            text.append("Applied on ").append(if (appliedOn.isBlank()) item.appliedOn else appliedOn)
        }
        // Example: entry date differs, both set: "Applied on <time> · Leave on <date>". Only the
        // date: "Leave on <date>" with no separator. Neither: empty text.
        if (!item.date.isNullOrBlank() && item.date != date) {
            if (text.isNotEmpty()) {
                text.append(" · ")
            }
            text.append("Leave on ").append(item.date)
        }
        return text.toString()
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    fun makeCall(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The number goes after "tel:" exactly as stored, with nothing removed.
        intent.data = Uri.parse("tel:$number")
        // Started from the activity passed in, not from a view's context.
        mActivity.startActivity(intent)
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_student: TextView = mView.findViewById(R.id.tv_student)
        val tv_route: TextView = mView.findViewById(R.id.tv_route)
        val tv_applied_date: TextView = mView.findViewById(R.id.tv_applied_date)
        val imb_call: ImageButton = mView.findViewById(R.id.imb_call)
    }

}
