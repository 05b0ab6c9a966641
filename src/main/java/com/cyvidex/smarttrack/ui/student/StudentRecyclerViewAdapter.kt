/*
 * Shows a list of student attendance lines, and lets the user mark each unmarked line as present
 * or absent. Each row shows the student's name, mobile number and, for parent-informed lines, an
 * absent reason, plus a pair of present/absent buttons. Tapping a button on an unmarked row opens
 * a confirm dialog through showdialog, where absent also needs a reason from a spinner. Submitting
 * calls markAttendance, which posts the line id, status, reason and a GMT timestamp. On success it
 * updates both this adapter's item and the matching entry in the fragment's sortedAttendance, then
 * redraws the row. The dialog and its progress bar are kept in shared fields, so the network
 * callbacks always act on the most recently opened dialog.
 */
package com.cyvidex.smarttrack.ui.student

import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.students.create_attendance.AttendanceLinesItem
import com.cyvidex.smarttrack.pojo.students.create_attendance.Section
import com.cyvidex.smarttrack.pojo.students.mark_attendance.MarkAttendanceRequestBody
import com.cyvidex.smarttrack.pojo.students.mark_attendance.MarkAttendanceRequestParams
import com.cyvidex.smarttrack.pojo.students.mark_attendance.ResponseMarkAttendance
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.jaredrummler.materialspinner.MaterialSpinner

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentRecyclerViewAdapter(
    private var mValues: List<AttendanceLinesItem>,
    private val sectionStudents: ArrayList<Section>,
    private val mListener: StudentFragment.OnListFragmentInteractionListener?,
    private val fragment: StudentFragment,
    private val mainActivity: MainActivity
) : RecyclerView.Adapter<StudentRecyclerViewAdapter.ViewHolder>() {
    /**
     * Holds the last dialog built by showdialog; the response and failure callbacks dismiss
     * whatever this refers to when they run.
     */
    private var alertDialog: AlertDialog? = null
    private var progressbar: ProgressBar? = null
    /**
     * Set just before a request is enqueued and cleared in either callback, so a second submit tap
     * while a request is pending does nothing.
     */
    private var isApiRequesting: Boolean = false
    /**
     * Index 0 is a prompt, not a reason: submit accepts only selectedIndex > 0, so selecting index
     * 2, for example, sends "Informed by parent", while index 0 shows a snackbar instead.
     */
    private var absentMessages: ArrayList<String> = arrayListOf(
        "Select reason",
        "Not at the boarding point",
        "Informed by parent",
        "Dropped by parent",
        "Contacted but no response"
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_student, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]

        holder.name.text = item.studentName
        holder.mobile.text = "Mobile: " + item.studentMobile

        // Parent-informed rows get the yellow background; every other row resets to the plain
        // background and hides the reason, which clears any state left over when a view is reused.
        if (item.isParentInformed) {
            holder.rl_item.background =
                ContextCompat.getDrawable(mainActivity, R.drawable.list_item_bg_yellow)
            // Here reason?.trim() is null only when reason is null, so a blank reason still shows
            // the label with nothing after it, and a null reason clears and hides it.
            if (item.reason?.trim() != null) {
                holder.reason.visibility = View.VISIBLE
                holder.reason.text = "Absent Reason: " + item.reason
            } else {
                holder.reason.text = ""
                holder.reason.visibility = View.GONE
            }
        } else {
            holder.rl_item.background =
                ContextCompat.getDrawable(mainActivity, R.drawable.list_item_bg)
            holder.reason.text = ""
            holder.reason.visibility = View.GONE
        }

        // "P" or "A" highlights the matching button, and an empty status resets both icons to
        // unselected.
        if (item.attendanceStatus.isNotEmpty()) {
            if (item.attendanceStatus == "P") {
                holder.imb_present.setImageResource(R.drawable.ic_true_selected)
                holder.imb_absent.setImageResource(R.drawable.ic_false)
            } else if (item.attendanceStatus == "A") {
                holder.imb_present.setImageResource(R.drawable.ic_true)
                holder.imb_absent.setImageResource(R.drawable.ic_false_selected)
            }
        } else {
            holder.imb_present.setImageResource(R.drawable.ic_true)
            holder.imb_absent.setImageResource(R.drawable.ic_false)
        }

        // only allow marking when attendance is not yet marked
        holder.imb_present.setOnClickListener {
            // Trimming means a status of only spaces still counts as unmarked. The position passed
            // on is the one captured at bind time.
            if (item.attendanceStatus.trim().isEmpty()) {
                showdialog(position, holder, "P")
            }
        }
        holder.imb_absent.setOnClickListener {
            if (item.attendanceStatus.trim().isEmpty()) {
                showdialog(position, holder, "A")
            }
        }
    }

    /**
     * Builds a dialog that can't be cancelled by tapping outside it, so it closes only through the
     * close button or the request callbacks. For "P" it hides the reason controls, and for "A" it
     * shows the reason spinner reset to the prompt. Each call replaces the alertDialog and
     * progressbar fields with this dialog's own views.
     */
    fun showdialog(position: Int, holder: ViewHolder, status: String) {
        val alertDialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(fragment.requireActivity())
        val dialogView: View =
            fragment.layoutInflater.inflate(R.layout.dialog_confirm, null)
        alertDialogBuilder.setView(dialogView)
        alertDialogBuilder.setCancelable(false)
        alertDialog = alertDialogBuilder.create()
        // A transparent window background lets the layout in dialog_confirm supply the dialog's
        // visible shape.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        alertDialog?.show()
        dialogView.findViewById<ImageButton>(R.id.imb_close).setOnClickListener { alertDialog?.dismiss() }

        if (status.equals("P", ignoreCase = true)) {
            dialogView.findViewById<MaterialSpinner>(R.id.spinner_reason).visibility = View.GONE
            dialogView.findViewById<EditText>(R.id.et_reason).visibility = View.GONE
            dialogView.findViewById<EditText>(R.id.et_reason).setText("Present")
            dialogView.findViewById<TextView>(R.id.tv_title).setText("Present")
        } else if (status.equals("A", ignoreCase = true)) {
            dialogView.findViewById<TextView>(R.id.tv_title).setText("Absent")
            dialogView.findViewById<EditText>(R.id.et_reason).setText("Absent")
            dialogView.findViewById<EditText>(R.id.et_reason).visibility = View.GONE
            dialogView.findViewById<MaterialSpinner>(R.id.spinner_reason).visibility = View.VISIBLE
            dialogView.findViewById<MaterialSpinner>(R.id.spinner_reason).setItems(absentMessages)
            dialogView.findViewById<MaterialSpinner>(R.id.spinner_reason).setSelectedIndex(0)
        }

        dialogView.findViewById<Button>(R.id.btn_submit).setOnClickListener {

            // hiding keyboard
            fragment.hideKeyboard(dialogView.windowToken)

            if (status.equals("P", ignoreCase = true)) {
                markAttendance(
                    position,
                    status,
                    "Present",
                    holder
                )
            } else if (dialogView.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex > 0) {
                markAttendance(
                    position,
                    status,
                    absentMessages[dialogView.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex].trim(),
                    holder
                )
            } else {
                fragment.showSnackbar("Please select reason.")
            }
        }

        // This is assigned after the listeners are set, but before any tap can reach
        // markAttendance, which shows this bar and hides it again in the callbacks.
        progressbar = dialogView.findViewById(R.id.progressbar)
    }

    /**
     * Builds the request from the item at the given position and sends it asynchronously with
     * Retrofit. Status, reason and time go in a params object wrapped in a request body. The item
     * changes only after the server reports success.
     */
    fun markAttendance(position: Int, status: String, reason: String, holder: ViewHolder) {
        if (!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val markAttendanceRequestBody = MarkAttendanceRequestBody()
            val markAttendanceRequestParams = MarkAttendanceRequestParams()

            markAttendanceRequestParams.lineId = mValues[position].lineId
            markAttendanceRequestParams.status = status
            markAttendanceRequestParams.reason = reason
            // The timestamp comes from getCurrentTimeGMT, so the time sent does not depend on the
            // device's time zone.
            markAttendanceRequestParams.time = getCurrentTimeGMT()

            markAttendanceRequestBody.params = markAttendanceRequestParams

            // The stored cookie is passed as the first argument, with an empty string when the key
            // is missing; if sharedPreferences itself is null, the safe call passes null.
            val call = apiService.markAttendanceRequest(
                fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""),
                markAttendanceRequestBody
            )
            call.enqueue(object : Callback<ResponseMarkAttendance?> {
                override fun onResponse(
                    call: Call<ResponseMarkAttendance?>,
                    response: Response<ResponseMarkAttendance?>
                ) {
                    // A response that arrives after the fragment is detached is ignored, so no
                    // views are touched and no snackbar is shown.
                    if (!fragment.isAdded) return
                    isApiRequesting = false
                    progressbar?.visibility = View.GONE
                    val markAttendanceResponse = response.body()
                    var itemFromSortedAttendance: AttendanceLinesItem? = null
                    // Success requires result.status, trimmed, to equal "success" in any case. A
                    // null body, a null result or any other status takes the error branch, which
                    // leaves the item unmarked.
                    if (markAttendanceResponse?.result?.status?.trim()
                            .equals("success", ignoreCase = true)
                    ) {

                        // updating current
                        mValues[position].attendanceStatus = status

                        // updating fetched list
                        itemFromSortedAttendance = fragment.sortedAttendance?.firstOrNull {
                            it.lineId == mValues[position].lineId
                        }
                        itemFromSortedAttendance?.attendanceStatus = status

                        // The icons are redrawn through the holder captured when the dialog
                        // opened, not through a notify call.
                        if (mValues[position].attendanceStatus == "P") {
                            holder.imb_present.setImageResource(R.drawable.ic_true_selected)
                            holder.imb_absent.setImageResource(R.drawable.ic_false)
                        } else if (mValues[position].attendanceStatus == "A") {
                            holder.imb_present.setImageResource(R.drawable.ic_true)
                            holder.imb_absent.setImageResource(R.drawable.ic_false_selected)
                        }

                        alertDialog?.dismiss()
                        fragment.showSnackbar("Attendance submitted.")
                    } else {
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Something went wrong. Please try after sometime.")
                    }


                }

                // Network or parsing failures land here. The item stays unmarked, so the row can
                // be tapped again.
                override fun onFailure(call: Call<ResponseMarkAttendance?>, t: Throwable) {
                    Log.e("ResponseMarkAttendance", t.toString())
                    if (!fragment.isAdded) return
                    isApiRequesting = false
                    progressbar?.visibility = View.GONE
                    alertDialog?.dismiss()
                    fragment.showSnackbar("Please check your internet connection.")
                }
            })
        }
    }

    /**
     * The count is the size of mValues as it currently stands.
     */
    override fun getItemCount(): Int = mValues.size

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * contents.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val rl_item: RelativeLayout = mView.findViewById(R.id.rl_item)
        val name: TextView = mView.findViewById(R.id.tv_name)
        val mobile: TextView = mView.findViewById(R.id.tv_mobile)
        val reason: TextView = mView.findViewById(R.id.tv_reason)
        val imb_present: ImageButton = mView.findViewById(R.id.imb_present)
        val imb_absent: ImageButton = mView.findViewById(R.id.imb_absent)
    }

    /**
     * Formats the current instant as "yyyy-MM-dd HH:mm:ss" in GMT; Locale.US keeps the digits and
     * separators the same on every device locale.
     */
    fun getCurrentTimeGMT(): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date())
    }
}
