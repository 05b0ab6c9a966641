/*
 * Shows each lost item as a row with its name and a Base64-decoded image, and handles claiming an
 * item through a dialog and a network call. Tapping a row's claim button opens a dialog through
 * showdialog. A non-empty description passes to claimLostItems, which sends the claim with the
 * stored cookie. The response callback updates the row and closes the dialog. The adapter shares
 * one in-flight flag, one dialog reference and one progress bar reference across all rows, so the
 * latest dialog is the one the callbacks act on.
 */
package com.cyvidex.smarttrack.ui.admin.lost_items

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
import com.cyvidex.smarttrack.AdminActivity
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

/**
 * [RecyclerView.Adapter] that displays lost items and lets them be claimed.
 */
class LostItemsRecyclerViewAdapter(
    private val mValues: List<ResultItem>,
    private val mActivity: AdminActivity,
    private val fragment: LostAndFoundListFragment
) : RecyclerView.Adapter<LostItemsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Shared by every row; set before enqueueing and cleared at the top of both callbacks, even
     * when the fragment is detached.
     */
    private var isApiRequesting = false
    /**
     * Replaced by each showdialog call, so the callbacks dismiss whichever dialog was created most
     * recently.
     */
    private var alertDialog: AlertDialog?=null
    /**
     * Taken from the latest dialog's layout; null until the first dialog is shown, so the safe
     * calls below do nothing before then.
     */
    private var progressbar: ProgressBar?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_lost_n_found, parent, false)
        return ViewHolder(view)

    }

    /**
     * Both the claim button and the claimed label are hidden on every bind. Only the claim
     * callback changes their visibility afterwards.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.tv_title.text = item.itemName
        holder.tv_claimed.visibility = View.GONE
        holder.btn_claim.visibility = View.GONE
        // itemImg holds Base64 text; the decoded bytes are handed to Glide directly. Android's
        // Base64.decode throws IllegalArgumentException on malformed input.
        val decodedBytes: ByteArray = Base64.decode(item.itemImg, Base64.DEFAULT)
        Glide.with(mActivity)
            .load(decodedBytes)
            .into(holder.imv_lost);
        // The lambda captures this bind's position and holder, which the claim callback later uses
        // to update mValues and the row's views.
        holder.btn_claim.setOnClickListener {
            showdialog(position, item.itemId, holder, item.itemName)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_title: TextView = mView.findViewById(R.id.tv_name)
        val tv_claimed: TextView = mView.findViewById(R.id.tv_claimed)
        val imv_lost: ImageView = mView.findViewById(R.id.imv_lost)
        val btn_claim: Button = mView.findViewById(R.id.btn_claim)

    }

    /**
     * Builds a dialog that can be closed only by its close button or by the claim callbacks. The
     * item name fills the title, and a non-empty description triggers the claim.
     */
    fun showdialog(position: Int, itemId: Int, holder: ViewHolder, itemName: String) {
        val builder = AlertDialog.Builder(fragment.requireActivity())
        val view = fragment.layoutInflater.inflate(R.layout.dialog_claim, null);
        builder.setView(view)
        builder.setCancelable(false)
        alertDialog = builder.create();
        // A transparent window background lets the dialog layout's own background and shape show.
        alertDialog!!.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        alertDialog!!.show()
        val imb_close = view.findViewById<ImageButton>(R.id.imb_close)
        imb_close.setOnClickListener {
            alertDialog?.dismiss()
        }
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val btn_submit = view.findViewById<Button>(R.id.btn_submit)
        tv_title.text = itemName

        btn_submit.setOnClickListener {
            fragment.hideKeyboard(view.windowToken)
            val description = view.findViewById<EditText>(R.id.et_message).text.toString()

            // Only a zero-length string is rejected, so a description of spaces is still
            // submitted.
            if (description.isEmpty()) {
                fragment.showSnackbar("Please enter description.")
            } else {
                claimLostItems(position, itemId, description, holder)
            }
        }
        // Looked up after show(), but before any submit tap can reach claimLostItems.
        progressbar = view.findViewById<ProgressBar>(R.id.progressbar_claim)
    }

    fun claimLostItems(position: Int, itemId: Int, desc: String, holder: ViewHolder) {
        // One claim request at a time across all rows; the flag is cleared first in the callbacks
        // below, so taps during a request are silently dropped.
        if (!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)

            val body = LostClaimRequestBody()
            val params = Params()
            params.itemId = itemId
            params.description = desc
            body.params = params
            // Defaults to an empty string when no cookie is stored; it is null if
            // sharedPreferences itself is null.
            val cookie = fragment.sharedPreferences?.getString(AppConfig.COOKIE, "")
            val call = apiInterface.createLostItemClaim(cookie, body);
            call.enqueue(object : Callback<ResponseLostClaim> {
                override fun onResponse(
                    call: Call<ResponseLostClaim>,
                    response: Response<ResponseLostClaim>
                ) {
                    isApiRequesting = false
                    // Updates run only while the fragment is attached; a missing body or result
                    // is reported like a server-reported failure.
                    if (fragment.isAdded) {
                        if (response.body()?.result != null) {
                            val status = response.body()?.result?.status
                            if (status.equals("success", ignoreCase = true)){
                                // Reads the stored partner id with a default of 0. The !! throws
                                // if sharedPreferences is null.
                                val partnerId: Int =
                                    fragment.sharedPreferences?.getInt(AppConfig.PARTNER_ID, 0)!!
                                val name: String? =
                                    fragment.sharedPreferences?.getString(AppConfig.NAME, "")
                                val claimIdsItem = ClaimIdsItem(partnerId, name)
                                // Appends the current user's claim to the list entry at the
                                // position captured when the row was bound.
                                mValues[position].claimIds.add(claimIdsItem)

                                // Re-reads the same preference, so right after the add this is
                                // true. For example, partner id 7 is appended, any() finds 7, and
                                // the row switches to the claimed label.
                                val isClaimed = mValues[position].claimIds.any { it.partnerId == fragment.sharedPreferences?.getInt(AppConfig.PARTNER_ID, 0) }

                                if(isClaimed) {
                                    holder.btn_claim.visibility = View.GONE
                                    holder.tv_claimed.visibility = View.VISIBLE
                                }else {
                                    holder.tv_claimed.visibility = View.GONE
                                    holder.btn_claim.visibility = View.VISIBLE
                                }
                            }
                            // The server's message is shown whatever the status string is, not
                            // only on success.
                            fragment.showSnackbar(response.body()?.result?.message!!)
                        } else {
                            fragment.showSnackbar("Something went wrong. Please try again later.")
                        }
                        // Hide the progress and close the dialog for both success and
                        // server-reported failure.
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                    }
                }

                override fun onFailure(call: Call<ResponseLostClaim>, t: Throwable) {
                    // The throwable is logged, and the user sees a generic connectivity message.
                    Log.e("ResponseLostClaim", t.toString())
                    isApiRequesting = false
                    // Hide and dismiss only while the fragment is attached.
                    if (fragment.isAdded) {
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Please check your internet connection.")
                    }

                }

            })
        }
    }

}
