/*
 * Binds one row per route's attendance summary: the route name, a present/total count, and a time
 * line whose colour and format depend on the route's status. The adapter holds the list, the host
 * AdminActivity and one date, all fixed when it is built. Each row offers three actions. A row tap
 * hands the route id, route name and date to the activity's setFragment, the call button opens the
 * dialer with the conductor's number, and the message button shows an AdminMessageDialogFragment
 * for that route.
 */
package com.cyvidex.smarttrack.ui.admin.attendance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.attendance.RouteItem
import com.cyvidex.smarttrack.ui.admin.AdminMessageDialogFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils

class AttendanceRecyclerViewAdapter(private val mValues: List<RouteItem>, private val mActivity: AdminActivity, private val date: String) : RecyclerView.Adapter<AttendanceRecyclerViewAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all_route_attendance_status, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.tv_route_name.text = item.routeName
        // Shows present over total as given, e.g. present 12 and total 30 give "12/30".
        holder.tv_bus_count.text = "${item.present}/${item.total}"
        // The status is compared ignoring case, so "reached" or "REACHED" also turn the count
        // green; any other value, including an empty one, falls to the reddish branch.
        if (item.status.equals("Reached", ignoreCase = true)) {
            holder.tv_bus_count.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGreenText))
            // A reached route shows start and end times through TimeUtils, then the trip time
            // exactly as stored, e.g. tripTime 1.5 ends the text with "= 1.5 HRS".
            holder.tv_applied_time.text = "${TimeUtils.getLocalTimeWithoutSeconds(item.startTime)} - ${TimeUtils.getLocalTimeWithoutSeconds(item.endTime)} = ${item.tripTime} HRS"
        } else {
            holder.tv_bus_count.setTextColor(ContextCompat.getColor(mActivity, R.color.colorReddishText))
            holder.tv_applied_time.text = TimeUtils.getLocalTimeWithoutSeconds(item.startTime)
        }
        // Listeners are set again on every bind, so a recycled holder acts on the item it now
        // shows, not the one it showed before.
        holder.imb_call.setOnClickListener { makeCall(item.conductorMobile) }
        holder.imb_message.setOnClickListener { showComposeMessage(item.routeId) }
        // The date is the adapter-wide one, so every row passes the same date. The keys match the
        // ones RouteAttendanceFragment reads for its title and its request.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt(AppConfig.ROUTE_ID, item.routeId)
            bundle.putString(AppConfig.ROUTE_NAME, item.routeName)
            bundle.putString(AppConfig.ROUTE_ATTENDANCE_DATE, date)
            mActivity.setFragment(7,bundle)

        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. The number
     * goes into the tel: URI unchanged.
     */
    fun makeCall(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$number")
        mActivity.startActivity(intent)
    }

    /**
     * The route id travels in the dialog's arguments, and the dialog is shown through a new
     * transaction on the activity's supportFragmentManager under the dialog's own TAG.
     */
    private fun showComposeMessage(routeId: Int) {
        val adminMessageFragment = AdminMessageDialogFragment()
        val ft: FragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
        val args = Bundle()
        args.putInt(AppConfig.ROUTE_ID, routeId)
        adminMessageFragment.arguments = args
        adminMessageFragment.show(ft, AdminMessageDialogFragment.TAG)
    }

    /**
     * Looks up the row's views once per holder. Each id must exist in
     * item_all_route_attendance_status, because a null lookup into these non-null properties
     * throws; the time text goes to the view with id tv_applied_date.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_route_name: TextView = mView.findViewById(R.id.tv_route)
        val tv_bus_count: TextView = mView.findViewById(R.id.tv_bus_count)
        val tv_applied_time: TextView = mView.findViewById(R.id.tv_applied_date)
        val imb_call: ImageButton = mView.findViewById(R.id.imb_call)
        val imb_message: ImageButton = mView.findViewById(R.id.imb_message)
    }

}
