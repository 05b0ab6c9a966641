/*
 * Binds student photos the same way as the dashboard adapter, but keeps the selection inside the
 * adapter. selected holds at most one adapter position, the last tapped one. That row is shown
 * with a white border and every other row with a black one.
 */
package com.cyvidex.smarttrack.ui.parent.dashboard

import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.dashboard.StuLstItem
import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView

/**
 * [RecyclerView.Adapter] that displays the profile pictures of [StuLstItem]s
 * and marks the last tapped one.
 */
class ProfilePicRecyclerViewAdapter_test(
    private val mValues: List<StuLstItem>?,
    private val mActivity: ParentActivity
) :
    RecyclerView.Adapter<ProfilePicRecyclerViewAdapter_test.ViewHolder>() {
    private val selected = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pro_pic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues?.get(position)

        // A missing or unreadable image shows none.
        val imageBytes = try { Base64.decode(item?.image ?: "", Base64.DEFAULT) } catch (e: IllegalArgumentException) { null }
        Glide.with(mActivity).load(imageBytes)
            .into(holder.mImvProPic)

        // position is captured when the row is bound, so the listener records the position the row
        // had at its last bind.
        holder.mView.setOnClickListener {
            // The tapped row is recoloured directly rather than rebound.
            holder.mImvProPic.borderColor = ContextCompat.getColor(mActivity, R.color.colorWhite);


            if (selected.isEmpty()) {
                selected.add(position)
            } else {
                // Replacing the old position and rebinding it turns that row black: tapping row 2
                // and then row 5 leaves selected as [5], and notifyItemChanged(2) redraws row 2
                // with a black border.
                val old = selected[0]
                selected.clear()
                selected.add(position)
                notifyItemChanged(old)
            }

        }
        // Runs on every bind, so a recycled view takes the colour for its new position instead of
        // keeping one set by an earlier tap.
        if (!selected.contains(position)) {
            holder.mImvProPic.borderColor = ContextCompat.getColor(mActivity, R.color.colorBlack);

        } else {
            holder.mImvProPic.borderColor = ContextCompat.getColor(mActivity, R.color.colorWhite);

        }
    }

    /**
     * The list must be non-null; a null list throws as soon as the count is read.
     */
    override fun getItemCount(): Int = mValues!!.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mImvProPic: CircularImageView = mView.findViewById(R.id.imv_pro_pic_icon)

    }
}
