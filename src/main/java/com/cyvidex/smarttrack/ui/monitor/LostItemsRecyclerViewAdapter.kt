/*
 * Shows lost items as rows with a name, an image decoded from Base64, and either a claim button or
 * a "claimed" label, chosen by whether the partner id stored in the fragment's shared preferences
 * appears in the item's claim ids. Tapping claim opens a dialog that asks for a description, and
 * submitting sends a claim through Retrofit with the stored cookie. One dialog reference, one
 * progress bar and one in-flight flag are shared by all rows, so a new claim cannot start while
 * one is pending. On success the claim is added to the item's list and the same holder's views are
 * switched in place.
 */
package com.cyvidex.smarttrack.ui.monitor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.claim.LostClaimRequestBody
import com.cyvidex.smarttrack.pojo.parent.claim.Params
import com.cyvidex.smarttrack.pojo.parent.claim.ResponseLostClaim
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.ClaimIdsItem
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.ResultItem
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.bumptech.glide.Glide

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LostItemsRecyclerViewAdapter(
    private val  mValues: List<ResultItem>,
    private val mActivity: MainActivity,
    private val fragment: LostAndFoundListFragment
) : RecyclerView.Adapter<LostItemsRecyclerViewAdapter.ViewHolder>() {


    /**
     * Holds the dialog most recently built by showdialog, and the request callbacks dismiss
     * whatever this holds when they finish.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Progress bar inside the current dialog, reassigned each time a dialog is built.
     */
    private var progressbar: ProgressBar? = null


    /**
     * Set before a claim is sent and cleared in either callback while the fragment is added; while
     * it is true, claimLostItems does nothing.
     */
    private var isApiRequesting = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lost_n_found,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // mValues is indexed directly, so position must lie in 0 until getItemCount().
        val item = mValues[position]


        holder.tv_title.text = item.itemName


        // Already claimed by the current partner: show the "claimed" label instead of the button
        if (item.claimIds.any { it.partnerId == fragment.sharedPreferences.getInt(
                AppConfig.PARTNER_ID, 0) }) {
            holder.btn_claim.visibility = View.GONE
            holder.tv_claimed.visibility = View.VISIBLE
        } else {
            // Both branches set both views because holders are recycled, and a reused row would
            // otherwise keep the previous item's button state.
            holder.tv_claimed.visibility = View.GONE
            holder.btn_claim.visibility = View.VISIBLE
        }



        // Base64.decode throws IllegalArgumentException on malformed input, and Glide then decodes
        // the raw bytes into an image.
        val decodedBytes: ByteArray = Base64.decode(item.itemImg, Base64.DEFAULT)
        Glide.with(mActivity).load(decodedBytes).into(holder.imv_lost)


        // The listener captures this binding's position, item id and holder, so the response can
        // update exactly this row.
        holder.btn_claim.setOnClickListener {

            showdialog(position, item.itemId,holder,item.itemName)

        }
    }

    override fun getItemCount(): Int = mValues.size


    /**
     * The dialog cannot be cancelled by back or an outside tap, so it closes only through the
     * close button or when a claim request ends.
     */
    fun showdialog(position:Int, itemId: Int,holder: ViewHolder,itemName:String) {

        val view: View

        val builder: AlertDialog.Builder = AlertDialog.Builder(fragment.requireActivity())

        view = fragment.layoutInflater.inflate(R.layout.dialog_claim, null)

        builder.setView(view)
        builder.setCancelable(false)
        alertDialog = builder.create()
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()

        val imb_close: ImageButton = view.findViewById(R.id.imb_close)

        imb_close.setOnClickListener { alertDialog?.dismiss() }
        val lostName : TextView = view.findViewById(R.id.tv_title)
        lostName.text=itemName


        val et_message: EditText = view.findViewById(R.id.et_message)
        val btn_submit: Button = view.findViewById(R.id.btn_submit)

        btn_submit.setOnClickListener {

            fragment.hideKeyboard(view.windowToken)
            val message = et_message.text.toString()

            // Only an empty string is rejected, so a description of spaces is still sent; on
            // rejection the dialog stays open.
            if (message.isEmpty()) {

                fragment.showSnackbar("Please enter description.")

            } else {
                claimLostItems(position, itemId,message, holder)
            }
        }
        // The progress bar is looked up after show and is used only once a claim is submitted.
        progressbar = view.findViewById(R.id.progressbar_claim)
    }


    fun claimLostItems(position: Int, itemId: Int, desc: String,holder: ViewHolder) {

        if (!isApiRequesting) {

            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true

            val api = ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = LostClaimRequestBody()

            val params = Params()
            params.itemId = itemId
            params.description = desc

            requestBody.params = params

            // The cookie from preferences goes as the first argument, with the request body
            // wrapping the item id and description in params.
            val call = api.createLostItemClaim(fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseLostClaim> {

                override fun onFailure(call: Call<ResponseLostClaim>, t: Throwable) {

                    Log.e("ResponseLostClaim", t.toString())

                    // Callbacks touch views only while the fragment is added; otherwise nothing
                    // here runs, including the flag reset.
                    if (fragment.isAdded!!) {

                        isApiRequesting = false
                        progressbar?.visibility = View.GONE

                        alertDialog?.dismiss()

                        fragment.showSnackbar("Please check your internet connection.")

                    }
                }

                override fun onResponse(call: Call<ResponseLostClaim>, response: Response<ResponseLostClaim>) {

                    if (fragment.isAdded!!) {

                        if(response.body() != null){

                            if (response.body()?.result != null) {

                                val status: String? = response.body()?.result?.status
                                // The equals extension accepts a null receiver, so a missing
                                // status counts as not successful instead of throwing.
                                if (status.equals("success", ignoreCase = true)) {

                                    // For example, with stored partner id 7, ClaimIdsItem(7, name)
                                    // is appended, the check below then finds 7, and the button is
                                    // hidden in favour of the label.
                                    val claim = ClaimIdsItem(fragment.sharedPreferences.getInt(AppConfig.PARTNER_ID, 0), fragment.sharedPreferences.getString(AppConfig.NAME,""))
                                    mValues[position].claimIds.add(claim)

                                    if (mValues[position].claimIds.any { it.partnerId == fragment.sharedPreferences.getInt(
                                            AppConfig.PARTNER_ID, 0) }) {
                                        holder.btn_claim.visibility = View.GONE
                                        holder.tv_claimed.visibility = View.VISIBLE
                                    } else {
                                        holder.tv_claimed.visibility = View.GONE
                                        holder.btn_claim.visibility = View.VISIBLE
                                    }
                                }


                                // The server message is shown for every status, not only for
                                // success; without one, the status decides the text.
                                val message: String? = response.body()?.result?.message
                                fragment.showSnackbar(message ?: if (status.equals("success", ignoreCase = true)) "Claim submitted successfully." else "Something went wrong. Please try again later.")

                            } else {
                                fragment.showSnackbar("Something went wrong. Please try again later.")
                            }
                        } else {
                            fragment.showSnackbar("Something went wrong. Please try again later.")
                        }


                        // This cleanup runs after every response, whether or not it succeeded, so
                        // the dialog always closes once a reply arrives.
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                    }
                }
            })
        }
    }


    /**
     * Inner class so it shares the adapter instance, and it caches the row views once per
     * inflation so binding avoids repeated lookups.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_title:TextView = mView.findViewById(R.id.tv_name)
        val tv_claimed:TextView = mView.findViewById(R.id.tv_claimed)
        val imv_lost:ImageView = mView.findViewById(R.id.imv_lost)
        val btn_claim:Button = mView.findViewById(R.id.btn_claim)
    }
}
