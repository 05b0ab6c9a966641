/*
 * Shows one row per student with pick and/or drop buttons, and sends the device's current
 * coordinates to the server as that student's boarding point once the user confirms. Binding a row
 * sets which buttons are visible from the item's type and wires each button to showdialog. The
 * confirm button calls sendLocation, which reads MainActivity.mCurrentLocation and the fragment's
 * stored cookie, then enqueues a Retrofit call. The adapter-wide alertDialog, progressbar and
 * isApiRequesting fields tie the open dialog to the request and its callbacks.
 */
package com.cyvidex.smarttrack.ui.student

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.monitor_studlist.ResultItem
import com.cyvidex.smarttrack.pojo.send_location.Params
import com.cyvidex.smarttrack.pojo.send_location.ResponseUpdateBoardingPoint
import com.cyvidex.smarttrack.pojo.send_location.UpdateBoardingPointRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentListRecyclerViewAdapter(
    private var mValues: List<ResultItem>,
    private val mListener: StudentListFragment.OnListFragmentInteractionListener?,
    private val fragment: StudentListFragment,
    private val mainActivity: MainActivity
) :
    RecyclerView.Adapter<StudentListRecyclerViewAdapter.ViewHolder>() {

    /**
     * Set before a request is enqueued and cleared in either callback, so repeated confirm taps
     * send only one request at a time.
     */
    private var isApiRequesting = false
    /**
     * Holds only the most recently created dialog; each showdialog call replaces it, and the
     * callbacks dismiss whichever one it holds at that moment.
     */
    private var alertDialog: AlertDialog? = null
    private var progressbar: ProgressBar? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_student_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.name.text = item.studentName

        // Types match case-insensitively. Any other value leaves both buttons as they were, so a
        // recycled holder keeps the visibility from its previous row.
        if (item.type.equals("both", true)){
            holder.send_pick_location.visibility = View.VISIBLE
            holder.send_drop_location.visibility = View.VISIBLE
        }else if(item.type.equals("pick", true)){
            holder.send_drop_location.visibility = View.GONE
            holder.send_pick_location.visibility = View.VISIBLE
        }else if(item.type.equals("drop", true)){
            holder.send_pick_location.visibility = View.GONE
            holder.send_drop_location.visibility = View.VISIBLE
        }

        // The position is captured when the row is bound and later used to look up the student in
        // mValues.
        holder.send_pick_location.setOnClickListener {
            showdialog(position, "pick", holder)
        }

        holder.send_drop_location.setOnClickListener {
            showdialog(position, "drop", holder)
        }
    }

    fun showdialog(position: Int, type: String, holder: ViewHolder){
        val builder = AlertDialog.Builder(fragment.requireActivity())

        // Inflated with no parent because the builder attaches the view to the dialog itself.
        val dialogView = fragment.layoutInflater.inflate(R.layout.dialog_confirm_common, null)
        builder.setView(dialogView)

        // The user cannot dismiss the dialog by tapping outside it or pressing back, so it closes
        // only through the close button or a request result.
        builder.setCancelable(false)
        val title = dialogView.findViewById<TextView>(R.id.tv_dialog_title)
        title.text = "Update $type location?"

        alertDialog = builder.create()
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()

        dialogView.findViewById<ImageButton>(R.id.imb_dialog_close).setOnClickListener {
            alertDialog?.dismiss()
        }

        // Confirming leaves the dialog open with its progress bar showing; the callbacks close it.
        dialogView.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
            fragment.hideKeyboard(dialogView.windowToken)
            sendLocation(position, type, holder)
        }
        progressbar = dialogView.findViewById(R.id.dialog_progressbar)
    }

    fun sendLocation(position: Int, type: String, holder: ViewHolder) {
        // Without a location fix no request is made: the dialog closes and a snackbar explains
        // why.
        if (mainActivity.mCurrentLocation == null) {
            alertDialog?.dismiss()
            fragment.showSnackbar("Device location not available. Please check location settings and try after sometime.")
            return
        }
        if (!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true
            val service: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = UpdateBoardingPointRequestBody()
            val params = Params()
            // The request carries the row's student id, the route type ("pick" or "drop") and the
            // current latitude and longitude.
            params.studentId = mValues[position].studentId
            params.routeType = type
            params.latitude = mainActivity.mCurrentLocation!!.latitude
            params.longitude = mainActivity.mCurrentLocation!!.longitude
            requestBody.params = params
            val call: Call<ResponseUpdateBoardingPoint> =
                service.updateBoardingPoint(fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseUpdateBoardingPoint>{
                override fun onResponse(
                    call: Call<ResponseUpdateBoardingPoint>,
                    response: Response<ResponseUpdateBoardingPoint>
                ) {
                    // The result is applied only while the fragment is still attached, because
                    // showSnackbar and the dialog belong to it.
                    if (fragment.isAdded){
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE
                        // The status is trimmed and compared case-insensitively, so " Success "
                        // counts as success. Success and error both close the dialog and show the
                        // server's message when there is one.
                        if (response.body()?.result?.status?.trim()?.equals("success", true) == true) {
                            alertDialog?.dismiss()
                            response.body()?.result?.message?.let { fragment.showSnackbar(it) }
                        } else if (response.body()?.result?.status?.trim()
                                .equals("error", true) == true
                        ) {
                            alertDialog?.dismiss()
                            response.body()?.result?.message?.let { fragment.showSnackbar(it) }
                        } else {
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }

                }

                // Called when the request could not complete or its response could not be
                // processed; it is reported to the user as a connectivity problem.
                override fun onFailure(call: Call<ResponseUpdateBoardingPoint>, t: Throwable) {
                    Log.e("ResponseMarkAttendance", t.toString())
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

    override fun getItemCount(): Int = mValues.size

    /**
     * The two buttons are held as TextView, their superclass, since only text and visibility are
     * used.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val name: TextView = mView.findViewById(R.id.tv_name)
        val send_pick_location: TextView = mView.findViewById<Button>(R.id.btn_send_pick_location)
        val send_drop_location: TextView = mView.findViewById<Button>(R.id.btn_send_drop_location)

    }
}
