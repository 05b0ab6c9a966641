/*
 * Binds each ResultItem's question text into an item_feedback row, one row per item in the list
 * given at construction. The list and the activity are fixed once the adapter is built, so new
 * data needs a new adapter, as the fragment creates on each successful load.
 */
package com.cyvidex.smarttrack.ui.parent.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.feedback.ResultItem

class FeedbackRecyclerViewAdapter(
        private val mValues: List<ResultItem>,
        private val mActivity: ParentActivity
) : RecyclerView.Adapter<FeedbackRecyclerViewAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_feedback, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_title.text = mValues[position].question.toString()
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Each holder looks up its views once and reuses them as rows recycle, so binding only has
         * to set the text.
         */
        val tv_title: TextView = mView.findViewById(R.id.tv_title)
        val tv_message: TextView = mView.findViewById(R.id.tv_message)
        val tv_date: TextView = mView.findViewById(R.id.tv_date)
    }
}
