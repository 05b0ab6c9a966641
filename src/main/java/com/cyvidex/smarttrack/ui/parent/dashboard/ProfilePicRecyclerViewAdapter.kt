/*
 * Binds each student's Base64 photo into a circular image and marks the student whose id matches
 * the current-student id stored in the dashboard fragment's shared preferences. The mark is
 * recomputed from that stored id on every bind. A tap hands the item to the dashboard fragment and
 * rebinds every row, so the marked photo moves only if the stored id changed in between.
 */
package com.cyvidex.smarttrack.ui.parent.dashboard

import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.dashboard.StuLstItem
import com.cyvidex.smarttrack.utils.AppConfig
import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView

/**
 * [RecyclerView.Adapter] that displays the profile pictures of [StuLstItem]s,
 * highlighting the currently selected student.
 */
class ProfilePicRecyclerViewAdapter(
    private val mValues: List<StuLstItem>?,
    private val mActivity: ParentActivity,
    private val dashboardFragment: DashboardFragment
) :
    RecyclerView.Adapter<ProfilePicRecyclerViewAdapter.ViewHolder>() {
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
        // Density converts dp to pixels: on a density 2.0 screen the marked photo is 46 * 2.0 = 92
        // px square and the others are 40 * 2.0 = 80 px.
        val scale = holder.itemView.context.resources.displayMetrics.density


        // A null item falls into the unmarked branch.
        if (item != null && dashboardFragment.sharedPreferences.getInt(AppConfig.currentStudentId,0) == item.studentId){

val iconHeight = (46 * scale).toInt()
            val iconWidth = (46 * scale).toInt()


            holder.mImvProPic.layoutParams = LinearLayout.LayoutParams(iconHeight, iconWidth)
            holder.mImvProPic.borderColor =  ContextCompat.getColor(mActivity, R.color.colorGreenText);


        }else{

            val iconHeight = (40 * scale).toInt()
            val iconWidth = (40 * scale).toInt()

            holder.mImvProPic.layoutParams = LinearLayout.LayoutParams(iconHeight, iconWidth)
            holder.mImvProPic.borderColor =  ContextCompat.getColor(mActivity, R.color.colorWhite);

        }
        Glide.with(mActivity).load(imageBytes)
            .into(holder.mImvProPic)

        holder.mView.setOnClickListener {
            // item!! throws if the list holds a null entry at this position.
            dashboardFragment.populateProfileData(item!!)
            notifyDataSetChanged()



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
