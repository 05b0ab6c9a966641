/*
 * Lists dashboard alerts, showing each alert's formatted time, title and message in an
 * item_alerts_dashboard row. Tapping a row opens an AlertDetailDialogFragment. Its title, message
 * and formatted date are passed in a Bundle under the AppConfig keys.
 */
package com.cyvidex.smarttrack.ui.parent.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.dashboard.AlertItem
import com.cyvidex.smarttrack.ui.parent.alerts.AlertDetailDialogFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils

class DashboardAlertsRecyclerViewAdapter(private val mValues: List<AlertItem>, private val mActivity: ParentActivity) :
    RecyclerView.Adapter<DashboardAlertsRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_alerts_dashboard, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener captures this item and the position from bind time, so a tap reads
        // the alert the row was bound with.
        var item = mValues[position]
        holder.tv_date.text = TimeUtils.getFormattedDateTimeLocalString(mValues[position].time)
        holder.tv_title.text = mValues[position].title.toString()
        holder.tv_message.text = mValues[position].message.toString()

        holder.itemView.setOnClickListener {
            val fragment = AlertDetailDialogFragment()
            // A fresh transaction is begun on each tap and handed to show, which commits it to
            // display the dialog.
            val transaction = mActivity.supportFragmentManager?.beginTransaction()!!
            val bundle = Bundle()
            bundle.putString(AppConfig.ALERT_TITLE, item.title)
            bundle.putString(AppConfig.ALERT_MESSAGE, item.message)
            // The date is formatted again from the same time field, so the dialog shows the same
            // string as the row.
            bundle.putString(AppConfig.ALERT_DATE, TimeUtils.getFormattedDateTimeLocalString(mValues[position].time))
            fragment.arguments = bundle
            fragment.show(transaction, AlertDetailDialogFragment.TAG)
        }
    }
    override fun getItemCount(): Int = mValues.size

    /**
     * Views are looked up once per inflated row.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_title: TextView = mView.findViewById(R.id.tv_title)
        val tv_message: TextView = mView.findViewById(R.id.tv_message)
        val tv_date: TextView = mView.findViewById(R.id.tv_date)
    }

}
