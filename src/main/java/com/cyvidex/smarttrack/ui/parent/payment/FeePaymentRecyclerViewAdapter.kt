/*
 * Binds each fee record to one row. A row shows a formatted date, the due and total amounts, and a
 * status icon chosen from the record's state. Each row's views are looked up once in its
 * ViewHolder, and they are refilled on every bind.
 */
package com.cyvidex.smarttrack.ui.parent.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.payment.ResultItem
import com.cyvidex.smarttrack.utils.TimeUtils

/**
 * The list and the activity are given by the fragment for each response. The activity is used only
 * to reach resources for the vector icons.
 */
class FeePaymentRecyclerViewAdapter(private val mValues: List<ResultItem>, private val mActivity: ParentActivity) :
    RecyclerView.Adapter<FeePaymentRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.tv_date.text = TimeUtils.getFormattedDate(mValues[position].date)
        // Unlike the fragment's totals, these amounts get no DecimalFormat, so each row shows the
        // value's default toString form.
        holder.tv_due_amount.text = mValues[position].dueAmount.toString()
        holder.tv_total_amount.text = mValues[position].totalAmount.toString()

        // The match is case-insensitive, so "open" and "OPEN" both get the false icon. Any other
        // state value gets the true icon.
        if (item.state.equals("open", true)) {
            holder.imv_status.setImageDrawable(VectorDrawableCompat.create(mActivity.resources, R.drawable.ic_false_selected, null))
        } else
            holder.imv_status.setImageDrawable(VectorDrawableCompat.create(mActivity.resources, R.drawable.ic_true_selected, null))
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * The four child views are found once when the holder is created and then reused as rows are
     * recycled.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_date: TextView = mView.findViewById(R.id.tv_date)
        val tv_due_amount: TextView = mView.findViewById(R.id.tv_due_amount)
        val tv_total_amount: TextView = mView.findViewById(R.id.tv_total_amount)
        val imv_status: ImageView = mView.findViewById(R.id.imv_status)


    }

}
