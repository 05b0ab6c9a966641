/*
 * Binds a list of alert items to rows of an alerts list, and opens a detail dialog when a row is
 * tapped. Each holder inflates one row layout. A bind fills the row's four text views from the
 * alert at that position. A click packs the alert's title, message and formatted time into a
 * Bundle, sets it as the dialog fragment's arguments, and shows the dialog through the activity's
 * fragment manager.
 */
package com.cyvidex.smarttrack.ui.admin.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.profile.AlertsItem
import com.cyvidex.smarttrack.ui.admin.alerts.AdminAlertDetailDialogFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils

/**
 * The list is kept as given and never changed here, so getItemCount and every bind read the same
 * items; the activity supplies the fragment manager used for the dialog.
 */
class DashboardAlertsRecyclerViewAdapter(private val mValues: List<AlertsItem>, private val mActivity: AdminActivity) :
    RecyclerView.Adapter<DashboardAlertsRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_all_alerts, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]

        holder.tv_date.text = TimeUtils.getFormattedDateTimeLocalString(mValues[position].time)
        // Only the first route's name is shown; first() throws on an empty routes list, so each
        // alert is expected to carry at least one route.
        holder.tv_route.text = mValues[position].routes.first().name.toString()
        holder.tv_title.text = mValues[position].title.toString()
        holder.tv_message.text = mValues[position].message.toString()

        holder.itemView.setOnClickListener {
            val fragment = AdminAlertDetailDialogFragment()

            val fragmentManager = mActivity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val bundle = Bundle()
            bundle.putString(AppConfig.ALERT_TITLE, item.title)
            bundle.putString(AppConfig.ALERT_MESSAGE, item.message)
            bundle.putString(AppConfig.ALERT_DATE, TimeUtils.getFormattedDateTimeLocalString(mValues[position].time))

            fragment.arguments = bundle

            fragment.show(fragmentTransaction, AdminAlertDetailDialogFragment.TAG)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_route: TextView = mView.findViewById(R.id.tv_route)
        val tv_title: TextView = mView.findViewById(R.id.tv_title)
        val tv_message: TextView = mView.findViewById(R.id.tv_message)
        val tv_date: TextView = mView.findViewById(R.id.tv_date)
    }

}
