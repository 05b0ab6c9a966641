/*
 * Shows a list of lost-and-found items as rows with the item name, an image decoded from Base64,
 * and either a claim button or a claimed label. Tapping claim opens a dialog that asks for a
 * description, and submitting it sends the claim through Retrofit. One dialog, one progress bar
 * and one in-flight flag are held at adapter level and shared by all rows, so at most one claim
 * request runs at a time. On a success status, the stored partner is added to the item's claims
 * and that row switches to claimed.
 */
package com.cyvidex.smarttrack.ui.parent.lost_items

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

import com.cyvidex.smarttrack.ParentActivity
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
import com.mikhaellopez.circularimageview.CircularImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LostItemsRecyclerViewAdapter(private val mValues: List<ResultItem>, private val mActivity: ParentActivity,private val fragment:LostAndFoundListFragment) : RecyclerView.Adapter<LostItemsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Holds the most recently opened claim dialog; both callbacks dismiss whatever this points to
     * when the request ends.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Set before the request is enqueued and cleared in either callback, but only while the
     * fragment is still added; repeated submit taps in between do nothing.
     */
    private var isApiRequesting = false
    /**
     * Taken from the current dialog's layout in showdialog and toggled around the request.
     */
    private var progressbar: ProgressBar? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lost_n_found, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item=mValues[position]

        holder.tv_title.text = item.itemName
        // Matches the stored partner id (default 0) against each claim; for example, claims from
        // partners 5 and 9 with stored id 9 show the claimed label. Both branches set visibility
        // because recycled rows keep the previous item's state.
        if(item.claimIds.any { it.partnerId==fragment.sharedPreferences!!.getInt(AppConfig.PARTNER_ID,0) }){
            holder.btn_claim.visibility=View.GONE
            holder.tv_claimed.visibility=View.VISIBLE
        }else{
            holder.tv_claimed.visibility=View.GONE
            holder.btn_claim.visibility=View.VISIBLE
        }
        // Base64.decode throws IllegalArgumentException on malformed input, which would fail the
        // bind; Glide then loads the raw bytes.
        val imageByteArray: ByteArray = Base64.decode(item.itemImg, Base64.DEFAULT)
        Glide.with(mActivity).load(imageByteArray).into(holder.imv_lost)
        // The position and holder are captured at bind time and carried through to the request
        // callback, which updates this item and row.
        holder.btn_claim.setOnClickListener {
            showdialog(position,item.itemId,holder,item.itemName)
        }

    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * Builds a non-cancellable dialog from the fragment's activity, so only the close button or a
     * finished request closes it. It replaces the adapter's dialog and progress bar fields.
     */
    fun showdialog(position:Int,itemId:Int,holder:ViewHolder,itemName:String) {

        val alertDialogBuilder = AlertDialog.Builder(fragment.requireActivity())
        val inflater = fragment.layoutInflater
        val alertLayout = inflater.inflate(R.layout.dialog_claim, null)

        alertDialogBuilder.setView(alertLayout)
        alertDialogBuilder.setCancelable(false)
        alertDialog = alertDialogBuilder.create()
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()

        val imb_close=alertLayout.findViewById<ImageButton>(R.id.imb_close)
        imb_close.setOnClickListener {
            alertDialog?.dismiss()
        }

        val tv_title=alertLayout.findViewById<TextView>(R.id.tv_title)
        tv_title.text=itemName

        val btn_submit=alertLayout.findViewById<Button>(R.id.btn_submit)
        btn_submit.setOnClickListener {

            fragment.hideKeyboard(alertLayout.windowToken)
            val desc=alertLayout.findViewById<EditText>(R.id.et_message).text.toString()
            // Only a zero-length description is rejected here; a description made only of spaces
            // is sent.
            if (desc.isEmpty()){
                fragment.showSnackbar("Please enter description.")
            }else{
                claimLostItems(position,itemId,desc,holder)
            }
        }
        progressbar=alertLayout.findViewById(R.id.progressbar_claim)

    }

    /**
     * Ignored while another claim is in flight. The body carries the item id and description, and
     * the session cookie comes from preferences with "" as the default.
     */
    fun claimLostItems(position:Int,itemId:Int,desc:String,holder:ViewHolder){

        if (!isApiRequesting){
            progressbar?.visibility=View.VISIBLE
            isApiRequesting=true
            val apiService: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody= LostClaimRequestBody()
            val params= Params()
            params.itemId=itemId
            params.description=desc
            requestBody.params=params
            val call: Call<ResponseLostClaim> = apiService.createLostItemClaim(
                fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""),
                requestBody)

            call.enqueue(object : Callback<ResponseLostClaim?> {

                override fun onResponse(
                    call: Call<ResponseLostClaim?>,
                    response: Response<ResponseLostClaim?>
                ) {
                    // When the fragment is detached, the response is dropped without touching any
                    // view or state.
                    if (fragment.isAdded){
                        // A null body (an HTTP error) is reported, and the request state reset below.
                        if (response.body() != null) {
                            if (response.body()?.result != null) {

                                    val status = response.body()?.result?.status
                                    if (status.equals("success", ignoreCase = true)) {

                                        // Records the claim locally with the stored partner id and
                                        // name, so the row and later rebinds show it as claimed
                                        // without reloading the list.
                                        mValues[position].claimIds.add(ClaimIdsItem(fragment.sharedPreferences!!.getInt(AppConfig.PARTNER_ID,0),fragment.sharedPreferences!!.getString(AppConfig.NAME,"")))

                                        if(mValues[position].claimIds.any { it.partnerId==fragment.sharedPreferences!!.getInt(AppConfig.PARTNER_ID,0) }){
                                            holder.btn_claim.visibility=View.GONE
                                            holder.tv_claimed.visibility=View.VISIBLE
                                        }else{
                                            holder.tv_claimed.visibility=View.GONE
                                            holder.btn_claim.visibility=View.VISIBLE
                                        }

                                    }

                                    // Shown for any status, not only success; without one, the
                                    // status decides the text.
                                    fragment.showSnackbar(response.body()?.result?.message ?: if (status.equals("success", ignoreCase = true)) "Claim submitted successfully." else "Something went wrong. Please try again later.")
                            }else{
                                fragment.showSnackbar("Something went wrong. Please try again later.")
                            }
                        } else {
                            fragment.showSnackbar("Something went wrong. Please try again later.")
                        }

                        // Reached for every response outcome: success, error status, missing
                        // result or missing body.
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                    }
                }

                // Covers network errors and responses that could not be converted; the throwable
                // is only logged, and the user sees a connectivity message.
                override fun onFailure(call: Call<ResponseLostClaim?>, t: Throwable) {
                    Log.e("ResponseLostClaim",t.toString())
                    if (fragment.isAdded){
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Please check your internet connection.")
                    }

                }
            })
        }

    }

    /**
     * Looks up the row's views once per holder; the image view is a CircularImageView typed as a
     * plain ImageView.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_title: TextView = mView.findViewById(R.id.tv_name)
        val tv_claimed:TextView=mView.findViewById(R.id.tv_claimed)
        val imv_lost: ImageView = mView.findViewById<CircularImageView>(R.id.imv_lost)
        val btn_claim: Button = mView.findViewById(R.id.btn_claim)
    }
}
