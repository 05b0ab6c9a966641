/*
 * Binds each alert item to an item_alerts row: its sent time formatted by TimeUtils, its name and
 * its message. Tapping a row opens AdminAlertDetailDialogFragment through the activity's support
 * fragment manager, with the same three values passed in a bundle. The list is fixed when the
 * adapter is built, so the fragment shows new data by creating a new adapter.
 */
package com.cyvidex.smarttrack.ui.admin.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.route_alerts.ResultItem
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils

/**
 * [RecyclerView.Adapter] that can display alerts
 */
class SubAlertsRecyclerViewAdapter(
        private val mValues: List<ResultItem>,
        private val mActivity: AdminActivity)
    : RecyclerView.Adapter<SubAlertsRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_alerts, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Captured here so the click listener sends the title and message of the item bound at
        // this time.
        val item = mValues[position]
        holder.tv_date.text = TimeUtils.getFormattedDateTimeLocalString(mValues[position].sentTime)
        // If name is null, toString() shows the literal text "null". The same applies to message.
        holder.tv_title.text = mValues[position].name.toString()
        holder.tv_message.text = mValues[position].message.toString()
        with(holder.itemView) {
            // The listener is replaced on every bind, so a recycled row opens the details of the
            // item it now shows.
            setOnClickListener {
                val adminAlertDetailDialogFragment = AdminAlertDetailDialogFragment()
                val fragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
                val arg = Bundle()
                arg.putString(AppConfig.ALERT_TITLE, item.name)
                arg.putString(AppConfig.ALERT_MESSAGE, item.message)
                arg.putString(AppConfig.ALERT_DATE, TimeUtils.getFormattedDateTimeLocalString(mValues[position].sentTime))
                adminAlertDetailDialogFragment.arguments = arg
                // show() commits the transaction itself, adding the dialog under its TAG.
                adminAlertDetailDialogFragment.show(fragmentTransaction, AdminAlertDetailDialogFragment.TAG)
            }
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Each row's text views are looked up once when the holder is created and then reused on every
     * rebind.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_title: TextView = mView.findViewById(R.id.tv_title)
        val tv_message: TextView = mView.findViewById(R.id.tv_message)
        val tv_date: TextView = mView.findViewById(R.id.tv_date)
    }
}
