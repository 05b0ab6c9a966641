/*
 * Shows a trip's attendance lines for the drop step. Each row shows the student's name and mobile,
 * an optional absent reason, present/absent icons and a drop button styled by the item's
 * dropped/updated flags. When the fragment's trip is confirmed, tapping the drop button of a
 * present, undropped student opens a confirmation dialog. Confirming sends a drop request through
 * Retrofit, and a success flags the item in both mValues and the fragment's sortedAttendance
 * before restyling the button. The dialog, its progress bar and the in-flight flag are
 * adapter-level fields, so they always refer to the most recently opened drop dialog.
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.students.create_attendance.AttendanceLinesItem
import com.cyvidex.smarttrack.pojo.students.drop_student.DropStudentRequestBody
import com.cyvidex.smarttrack.pojo.students.drop_student.Params
import com.cyvidex.smarttrack.pojo.students.drop_student.ResponseDropStudent
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.jaredrummler.materialspinner.MaterialSpinner

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mValues is changed in place (swaps and flag updates) and indexed by position inside asynchronous
 * callbacks, so whatever item sits at that index when a response arrives is the one that gets
 * updated.
 */
class StudentDropSectionBodyRecyclerViewAdapter(
    private var mValues: MutableList<AttendanceLinesItem>,
    private val mListener: StudentFragment.OnListFragmentInteractionListener?,
    private val fragment: StudentFragment,
    private val mainActivity: MainActivity
) : RecyclerView.Adapter<StudentDropSectionBodyRecyclerViewAdapter.ViewHolder>() {

    private var progressbar: ProgressBar? = null
    /**
     * Points at the progress bar of the most recently shown drop dialog; showDropdialog reassigns
     * it after show(), and dropStudent reaches it only through safe calls.
     */
    private var progressbarDrop: ProgressBar? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Holds the current drop dialog so the close button and both network callbacks can dismiss it;
     * opening another dialog replaces the reference.
     */
    private var alertDialogDrop: AlertDialog? = null
    private var isApiRequesting = false
    /**
     * Makes dropStudent ignore further confirm taps while a request is pending; only the callbacks
     * clear it, and only when the fragment is still added.
     */
    private var isApiRequestingDrop = false
    private var absentMessages: ArrayList<String> = arrayListOf("Select reason", "Student not boarded", "Picked-up by parent", "Informed by school", "Reported to School", "Student at ECP")
    /**
     * Index 0 is a placeholder: confirm accepts only selectedIndex > 0, and the spinner index is
     * used directly as an index into this list. The entries are read from resources at
     * construction, so mainActivity must already have resources available.
     */
    private var dropMessages: ArrayList<String> = arrayListOf("Select reason", mainActivity.resources.getString(R.string.drop_message_back_to_school), mainActivity.resources.getString(R.string.drop_message_to_office), mainActivity.resources.getString(R.string.drop_message_back_to_boarding_point))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_drop, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every branch sets both the background and the reason view, so a recycled holder never keeps
     * the previous row's highlight or text.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.name.text = item.studentName
        holder.mobile.text = "Mobile: " + item.studentMobile

        if (item.isParentInformed) {
            holder.rl_item.background = ContextCompat.getDrawable(mainActivity, R.drawable.list_item_bg_yellow)
            // A parent-informed item with no reason clears and hides the reason view.
            if (item.reason != null) {
                holder.reason.visibility = View.VISIBLE
                holder.reason.text = "Absent Reason: " + item.reason
            } else {
                holder.reason.text = ""
                holder.reason.visibility = View.GONE
            }
        } else {
            holder.rl_item.background = ContextCompat.getDrawable(mainActivity, R.drawable.list_item_bg)
            holder.reason.text = ""
            holder.reason.visibility = View.GONE
        }

        // Only an exact "P" or "A" changes the icons here (no trim, case-sensitive); an empty
        // status resets both icons to unselected.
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

        // isDropped is checked first, so an item that is both dropped and updated shows the
        // dropped style.
        if (item.isDropped) {
            holder.btn_drop.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.drop_btn_bg_selected)
        } else if (item.isUpdated) {
            holder.btn_drop.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.drop_btn_bg_selected_red)
        } else {
            holder.btn_drop.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.drop_btn_bg)
        }

        // The listener captures position and item from this bind. It acts only when the trip is
        // confirmed and the trimmed status equals "P" ignoring case; for example, an absent or
        // already dropped student's tap does nothing.
        holder.btn_drop.setOnClickListener {
            if (fragment.isConfirmTrip) {
                when(item.attendanceStatus.trim().equals("P",true) && !item.isDropped) {
                    true -> {
                        showDropdialog(position, holder)
                    }
                    else -> { }
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside or pressing back; only the close button
     * or a network callback dismisses it.
     */
    fun showDropdialog(position: Int, holder: ViewHolder) {
        val builder = AlertDialog.Builder(fragment.requireActivity())
        val view = fragment.layoutInflater.inflate(R.layout.dialog_confirm_drop, null)
        builder.setView(view)
        builder.setCancelable(false)
        alertDialogDrop = builder.create()
        alertDialogDrop?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogDrop?.show()

        view.findViewById<ImageButton>(R.id.imb_dialog_close).setOnClickListener {
            alertDialogDrop?.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_dialog_title).text = "Drop Student"

        // The mode depends on the flags. With neither flag set, only the parent-not-available
        // checkbox is shown. With updated but not dropped, only the reason spinner is shown, reset
        // to the placeholder. In every other case, both are hidden.
        if (!mValues[position].isDropped && !mValues[position].isUpdated) {
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility = View.GONE
            view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).visibility = View.VISIBLE
        } else if (!mValues[position].isDropped && mValues[position].isUpdated) {
            view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).visibility = View.GONE
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility = View.VISIBLE
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).setItems(dropMessages)
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).setSelectedIndex(0)
        } else {
            view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).visibility = View.GONE
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility = View.GONE
        }

        // The path taken depends on which control is visible. With the spinner visible, a real
        // reason is required and is sent with dropstatus true. Otherwise, a checked box sends the
        // parent-not-available text with dropstatus false, and an unchecked box sends an empty
        // message.
        view.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
            fragment.hideKeyboard(view.windowToken)
            // Visibility was fixed when the dialog opened, so it shows which mode the dialog is
            // in.
            if (view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility == View.VISIBLE) {
                if (view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).selectedIndex > 0) {
                    val dropReason = dropMessages[view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).selectedIndex].trim()
                    // call drop api here
                    dropStudent(position, holder, dropReason, true)
                } else {
                    fragment.showSnackbar("Please select reason.")
                }
            } else {
                if (view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).isChecked) {
                    val dropReason = mainActivity.getString(R.string.drop_parent_not_available)
                    // call drop api here
                    dropStudent(position, holder, dropReason, false)
                } else {
                    // call drop api here
                    dropStudent(position, holder, "", false)
                }
            }
        }
        // Assigned after the listeners are set; a confirm can only happen after this assignment,
        // because the listener runs on a later click.
        progressbarDrop = view.findViewById<ProgressBar>(R.id.dialog_progressbar)
    }

    /**
     * Uses findLast and then lastIndexOf to find the end of the marked block. For example, with
     * statuses [P, A, "", "", ""] and position 4, lastMarkedPosition is 1, so items 4 and 2 are
     * swapped and index 2 becomes marked. With nothing marked, lastIndexOf(null) gives -1 and slot
     * 0 is used.
     */
    fun markAttendance(position: Int, status: String, reason: String, holder: ViewHolder) {
        // Only an empty (untrimmed) status counts as unmarked here.
        val lastItem: AttendanceLinesItem? = mValues.findLast { it.attendanceStatus.isNotEmpty() }
        val lastMarkedPosition = mValues.lastIndexOf(lastItem)
        // An unmarked item at position is swapped into the slot just after the marked block and
        // given the status, so marked students stay grouped at the top; a marked item only gets the
        // new status in place. Reason and holder are not used.
        if (lastMarkedPosition + 1 < mValues.size && mValues[position].attendanceStatus.isEmpty()) {
            val temp = mValues[position]
            mValues[position] = mValues[lastMarkedPosition + 1]
            mValues[lastMarkedPosition + 1] = temp
            mValues[lastMarkedPosition + 1].attendanceStatus = status
            notifyDataSetChanged()
        } else {
            mValues[position].attendanceStatus = status
            notifyDataSetChanged()
        }
    }

    /**
     * The request body carries the line id, the current GMT time, the message and a dropConfirm
     * flag. The session cookie comes from the fragment's shared preferences, defaulting to an
     * empty string.
     */
    fun dropStudent(position: Int, holder: ViewHolder, dropMessage: String, dropstatus: Boolean) {
        if (!isApiRequestingDrop) {
            progressbarDrop?.visibility = View.VISIBLE
            isApiRequestingDrop = true
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val dropStudentRequestBody = DropStudentRequestBody()
            val params = Params()
            params.lineId = mValues[position].lineId
            params.time = getCurrentTimeGMT()
            params.message = dropMessage
            // dropConfirm is "Yes" for a spinner reason (dropstatus true) or an empty message, and
            // "No" for a non-blank message with dropstatus false, such as the parent-not-available
            // text.
            params.dropConfirm = if (dropstatus || dropMessage.isBlank()) "Yes" else "No"
            dropStudentRequestBody.params = params
            val call = apiInterface.dropStudentRequest(fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), dropStudentRequestBody)
            call.enqueue(object : Callback<ResponseDropStudent> {
                override fun onResponse(call: Call<ResponseDropStudent>, response: Response<ResponseDropStudent>) {
                    // When the fragment is detached, nothing runs, including the reset of
                    // isApiRequestingDrop and the progress bar.
                    if (fragment.isAdded) {
                        isApiRequestingDrop = false
                        progressbarDrop?.visibility = View.GONE
                        // A missing body, result or status gives null, and null.equals("success",
                        // true) is false, so the error branch handles it.
                        val status = response.body()?.result?.status?.trim()
                        if (status.equals("success", true)) {
                            // The same dropConfirm value that was sent decides the outcome: "Yes"
                            // marks the item dropped, and "No" only marks it updated. An updated
                            // item can then be dropped later through the reason spinner.
                            if (params.dropConfirm.equals("Yes",true)) {
                                mValues[position].isDropped = true
                                // sortedAttendance is a separate list in the fragment, matched by
                                // lineId rather than position, so the fragment's copy gets the
                                // same flag.
                                fragment.sortedAttendance?.find { it.lineId == mValues[position].lineId }?.isDropped = true
                            } else {
                                mValues[position].isUpdated = true
                                fragment.sortedAttendance?.find { it.lineId == mValues[position].lineId }?.isUpdated = true
                            }
                            // The button background is reset directly on the holder while it still
                            // shows this row; a holder recycled meanwhile is left alone and the
                            // row is rebound instead.
                            if (holder.adapterPosition != position) {
                                notifyItemChanged(position)
                            } else if (mValues[position].isDropped) {
                                holder.btn_drop.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.drop_btn_bg_selected)
                            } else if (mValues[position].isUpdated) {
                                holder.btn_drop.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.drop_btn_bg_selected_red)
                            } else {
                                holder.btn_drop.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.drop_btn_bg)
                            }
                            // The dialog is dismissed only after the flags and button are updated,
                            // on both success and server error.
                            alertDialogDrop?.dismiss()
                            fragment.showSnackbar("Student drop submitted.")
                        } else {
                            alertDialogDrop?.dismiss()
                            fragment.showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseDropStudent>, t: Throwable) {
                    // Log error here since request failed
                    Log.e("ResponseDropStudent", t.toString())
                    if (fragment.isAdded) {
                        isApiRequestingDrop = false
                        progressbarDrop?.visibility = View.GONE
                        alertDialogDrop?.dismiss()
                        // Any transport failure, including timeouts and parse errors raised by
                        // Retrofit, is reported as a connectivity problem.
                        fragment.showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Looks up the row's views once per holder so that binds and the drop callback can reuse them.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val rl_item: RelativeLayout = mView.findViewById<RelativeLayout>(R.id.rl_item)
        val name: TextView = mView.findViewById<TextView>(R.id.tv_name)
        val mobile: TextView = mView.findViewById<TextView>(R.id.tv_mobile)
        val reason: TextView = mView.findViewById<TextView>(R.id.tv_reason)
        val imb_present: ImageButton = mView.findViewById<ImageButton>(R.id.imb_present)
        val imb_absent: ImageButton = mView.findViewById<ImageButton>(R.id.imb_absent)
        val btn_drop: Button = mView.findViewById<Button>(R.id.btn_drop)
    }

    /**
     * Builds a new SimpleDateFormat on each call and fixes Locale.US and GMT, so the "yyyy-MM-dd
     * HH:mm:ss" string uses ASCII digits and UTC time whatever the device settings.
     */
    fun getCurrentTimeGMT() : String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"))
        return sdf.format(Date())
    }

    // True when some student is still unmarked, or present but neither dropped nor updated
    fun hasUnmarkedOrUndroppedStudents(): Boolean {
        // Uses a trimmed, case-insensitive status. For example, " p " with neither flag set counts
        // as pending, while "P" with isUpdated set does not.
        return mValues.any {
            it.attendanceStatus.trim().isEmpty() || (it.attendanceStatus.trim().equals("P",true) && !it.isDropped && !it.isUpdated)
        }
    }

    // True when some student has no attendance status yet
    fun hasUnmarkedAttendance(): Boolean {
        // Whitespace-only statuses count as unmarked here, because the status is trimmed before
        // the emptiness check.
        return mValues.any {
            it.attendanceStatus.trim().isEmpty()
        }
    }

}
