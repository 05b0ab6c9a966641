/*
 * Binds each route's name into an item_route row. On tap, it reports that route to the listener,
 * together with the route type title and type given at construction.
 */
package com.cyvidex.smarttrack.ui.routes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.routes.ResultItem

/**
 * [RecyclerView.Adapter] that can display a [ResultItem].
 */
class RouteRecyclerViewAdapter(
    private val mValues: List<ResultItem>,
    private val mListener: RouteFragment.OnListFragmentInteractionListener?,
    routeTypeTitle: String?,
    routeType: String?
) : RecyclerView.Adapter<RouteRecyclerViewAdapter.ViewHolder>() {

    /**
     * One listener is shared by all rows. It finds the tapped route through the view's tag, so it
     * works whichever position a recycled row holds.
     */
    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as ResultItem
            // Notify the active callbacks interface (the activity, if the fragment is attached to
            // one) that an item has been selected.
            mListener?.onListFragmentInteraction(item,routeTypeTitle,routeType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_route, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mNameView.text = item.name

        with(holder.mView) {
            // The tag must be refreshed on every bind, or a recycled view would report the route
            // it showed before.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mNameView: TextView = mView.findViewById(R.id.tv_route_name)

    }
}
