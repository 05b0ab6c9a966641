/*
 * Shows a list of attendance lines as rows and lets the user mark each student present or absent,
 * drop a student, or mark a student present by an NFC card scan. Each action goes to the server
 * through Retrofit, and the shared list is changed in place only when the reply reports success.
 * Tapping a present or absent icon opens showdialog, whose submit button calls markAttendance.
 * showDropdialog leads to dropStudent, and nfcDetected calls getStudentDetails, which then calls
 * markPresent. The dialogs and progress bars are kept in fields so the async callbacks can hide or
 * dismiss the ones from the last dialog built. Each request kind has its own busy flag, which
 * blocks a second request of that kind until the first one returns.
 */
package com.cyvidex.smarttrack.ui.student

import android.graphics.Color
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
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.students.create_attendance.AttendanceLinesItem
import com.cyvidex.smarttrack.pojo.students.drop_student.DropStudentRequestBody
import com.cyvidex.smarttrack.pojo.students.drop_student.Params
import com.cyvidex.smarttrack.pojo.students.drop_student.ResponseDropStudent
import com.cyvidex.smarttrack.pojo.students.mark_attendance.MarkAttendanceRequestBody
import com.cyvidex.smarttrack.pojo.students.mark_attendance.MarkAttendanceRequestParams
import com.cyvidex.smarttrack.pojo.students.mark_attendance.ResponseMarkAttendance
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.NfcStudentDetailsRequestBody
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.ResponseNfcStudentDetails
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.Result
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

/**
 * mValues is the list that is shown and edited in place, and rows are swapped inside it. fragment
 * supplies the dialogs, the cookie preferences, the snackbars and isConfirmTrip, and mainActivity
 * supplies string and drawable resources.
 */
class StudentDropRecyclerViewAdapter(
    private var mValues: MutableList<AttendanceLinesItem>,
    private val mListener: StudentFragment.OnListFragmentInteractionListener?,
    private val fragment: StudentFragment,
    private val mainActivity: MainActivity
) : RecyclerView.Adapter<StudentDropRecyclerViewAdapter.ViewHolder>() {

    /**
     * Busy flag for markAttendance. It is set before the call is queued and cleared in both
     * callbacks.
     */
    private var isApiRequesting: Boolean = false
    /**
     * Busy flag for getStudentDetails. It is separate from the others, so a scan lookup can run
     * while a manual mark is in flight.
     */
    private var isApiRequestingStudentDetails: Boolean = false
    /**
     * Busy flag for markPresent. Because it is apart from isApiRequesting, an NFC mark and a
     * manual mark can both be pending at once.
     */
    private var isApiRequestingMarkNfcPresent: Boolean = false
    /**
     * Busy flag for dropStudent.
     */
    private var isApiRequestingDrop: Boolean = false
    /**
     * Points to the progress bar inside the last dialog built by showdialog, and stays null until
     * one is built. getStudentDetails and markPresent also show and hide this same bar.
     */
    private var progressbar: ProgressBar? = null
    /**
     * Progress bar of the last dialog built by showDropdialog. Only dropStudent and its callbacks
     * use it.
     */
    private var progressbarDrop: ProgressBar? = null
    /**
     * The last attendance dialog. It is dismissed by the markAttendance, getStudentDetails and
     * markPresent callbacks.
     */
    private var alertDialog: AlertDialog? = null
    private var alertDialogDrop: AlertDialog? = null
    /**
     * Index 0 is a placeholder, and submit requires selectedIndex > 0. The spinner's selected
     * index is used directly as an index into this list, so the spinner must be filled from this
     * same list.
     */
    private var absentMessages: ArrayList<String> = arrayListOf(
        "Select reason",
        "Student not boarded",
        "Picked-up by parent",
        "Informed by school",
        "Reported to School",
        "Student at ECP"
    )

    /**
     * Built when the adapter is constructed, so mainActivity must already be able to give out its
     * resources. As with absentMessages, index 0 is the placeholder that is rejected on confirm.
     */
    private var dropMessages: ArrayList<String> =
        arrayListOf(
            "Select reason",
            mainActivity.resources.getString(R.string.drop_message_back_to_school),
            mainActivity.resources.getString(R.string.drop_message_to_office),
            mainActivity.resources.getString(R.string.drop_message_back_to_boarding_point)
        )

    /**
     * Passing false for attachToRoot leaves the new row for the RecyclerView to attach itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_student_drop, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holders are recycled, so every branch below sets the background, the reason text and the
     * icons again. If a branch skipped that, the new row would show state left over from the row
     * that used the holder before. The click listeners capture this position and item when the row
     * is bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mValues[position]

        holder.name.text = item.getStudentName()
        holder.mobile.text = "Mobile: ${item.getStudentMobile()}"
        // The drop button is hidden on every row. Its background is still chosen from the drop
        // flags further down.
        holder.btn_drop.visibility = View.GONE
        // A row whose parent was informed gets a yellow background and, when it has one, shows its
        // reason.
        if (item.isParentInformed()) {
            holder.rl_item.background =
                ContextCompat.getDrawable(mainActivity, R.drawable.list_item_bg_yellow)

            // When the reason is null, the reason view is cleared and hidden.
            item.reason?.let {
                holder.reason.visibility = View.VISIBLE
                holder.reason.text = "Absent Reason: ${it}"
            } ?: run {
                holder.reason.text = ""
                holder.reason.visibility = View.GONE
            }

        } else {
            holder.rl_item.background =
                ContextCompat.getDrawable(mainActivity, R.drawable.list_item_bg)

            holder.reason.text = ""
            holder.reason.visibility = View.GONE
        }

        // "P" selects the tick icon and "A" selects the cross icon. An empty status shows both
        // icons unselected.
        if (item.getAttendanceStatus().isNotEmpty()) {
            if (item.getAttendanceStatus().equals("P")) {
                holder.imb_present.setImageResource(R.drawable.ic_true_selected)
                holder.imb_absent.setImageResource(R.drawable.ic_false)
            } else if (item.getAttendanceStatus().equals("A")) {
                holder.imb_present.setImageResource(R.drawable.ic_true)
                holder.imb_absent.setImageResource(R.drawable.ic_false_selected)
            }
        } else {
            holder.imb_present.setImageResource(R.drawable.ic_true)
            holder.imb_absent.setImageResource(R.drawable.ic_false)
        }

        // isDropped is checked first, so a row that is both dropped and updated shows the dropped
        // look. The order here matches the repaint in dropStudent.
        if (item.isDropped) {
            holder.btn_drop.background = ContextCompat.getDrawable(
                fragment.requireActivity(),
                R.drawable.drop_btn_bg_selected
            )
        } else if (item.isUpdated) {
            holder.btn_drop.background = ContextCompat.getDrawable(
                fragment.requireActivity(),
                R.drawable.drop_btn_bg_selected_red
            )
        } else {
            holder.btn_drop.background = ContextCompat.getDrawable(
                fragment.requireActivity(),
                R.drawable.drop_btn_bg
            )
        }

        // Taps do nothing once the student is dropped or the fragment reports isConfirmTrip.
        holder.imb_present.setOnClickListener {
            if (!item.isDropped && !fragment.isConfirmTrip) {
                showdialog( position, holder, "P")
            }
        }

        holder.imb_absent.setOnClickListener {

            if (!item.isDropped && !fragment.isConfirmTrip) {
                showdialog(position, holder, "A")
            }

        }

        holder.btn_drop.setOnClickListener {
        }
    }

    /**
     * Builds a drop dialog that cannot be cancelled, and picks its mode from the row's flags. With
     * neither flag set, it shows the parent-not-available checkbox. If the row is updated but not
     * dropped, it shows the reason spinner reset to the placeholder. A dropped row gets neither
     * control, so confirm takes the checkbox path with no reason. In that case it sends an empty
     * message, which dropStudent turns into "Yes".
     */
    fun showDropdialog( position: Int, holder: ViewHolder) {
        val builder =
            AlertDialog.Builder(fragment.requireActivity())
        val view = fragment.layoutInflater.inflate(R.layout.dialog_confirm_drop, null)
        builder.setView(view)
        builder.setCancelable(false)
        alertDialogDrop = builder.create()
        // A transparent window background leaves only the dialog layout's own drawn shape visible.
        alertDialogDrop?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        alertDialogDrop?.show()

        view.findViewById<ImageButton>(R.id.imb_dialog_close).setOnClickListener {

            alertDialogDrop?.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_dialog_title).text =
            "Drop Student"

        if (!mValues.get(position).isDropped && !mValues.get(position).isUpdated) {
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility = View.GONE
            view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).visibility =
                View.VISIBLE
        } else if (!mValues.get(position).isDropped && mValues.get(position).isUpdated) {
            view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).visibility =
                View.GONE
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility = View.VISIBLE
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason)
                .setItems(dropMessages)
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).selectedIndex = 0
        } else {
            view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).visibility =
                View.GONE
            view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility = View.GONE
        }

        // Whether the spinner is visible decides the path. The spinner path passes dropstatus
        // true, so dropStudent always sends "Yes". The checkbox path passes false: a checked box
        // sends the parent-not-available text and gets "No", and an unchecked box sends "" and
        // gets "Yes".
        view.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
            fragment.hideKeyboard(view.windowToken)
            if (view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).visibility == View.VISIBLE) {
                if (view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).selectedIndex > 0) {
                    val reason = dropMessages[view.findViewById<MaterialSpinner>(R.id.spinner_drop_reason).selectedIndex]
                    dropStudent(position, holder, reason.trim(), true)
                } else {
                    fragment.showSnackbar("Please select reason.")
                }
            } else {
                val reason =
                    if (view.findViewById<AppCompatCheckBox>(R.id.cb_parent_not_available).isChecked)
                        mainActivity.getString(R.string.drop_parent_not_available)
                    else
                        ""
                dropStudent(position, holder, reason, false)
            }
        }

        // The field is set after the dialog is shown but before any confirm click can run, so
        // dropStudent finds this dialog's bar.
        progressbarDrop = view.findViewById(R.id.dialog_progressbar)
    }

    /**
     * The status is compared ignoring case. For "P" the reason controls stay hidden and submit
     * sends the literal reason "Present". For "A" the spinner of absentMessages is shown, starting
     * at the placeholder.
     */
    fun showdialog( position: Int, holder: ViewHolder, status: String) {
        val builder =
            AlertDialog.Builder(fragment.requireActivity())
        val view = fragment.layoutInflater.inflate(R.layout.dialog_confirm, null)
        builder.setView(view)
        builder.setCancelable(false)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()

        view.findViewById<ImageButton>(R.id.imb_close).setOnClickListener {
            alertDialog?.dismiss()
        }

        if (status.equals("P", true)) {
            view.findViewById<MaterialSpinner>(R.id.spinner_reason).visibility = View.GONE
            view.findViewById<EditText>(R.id.et_reason).visibility = View.GONE
            view.findViewById<EditText>(R.id.et_reason).setText("Present")
            view.findViewById<TextView>(R.id.tv_title).text = "Present"
        } else if (status.equals("A", true)) {
            view.findViewById<TextView>(R.id.tv_title).text = "Absent"
            view.findViewById<EditText>(R.id.et_reason).setText("Absent")
            view.findViewById<EditText>(R.id.et_reason).visibility = View.GONE
            view.findViewById<MaterialSpinner>(R.id.spinner_reason).visibility = View.VISIBLE
            view.findViewById<MaterialSpinner>(R.id.spinner_reason).setItems(absentMessages)
            view.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex = 0
        }

        // Absent cannot be submitted without a reason. The reason is trimmed before it is sent.
        view.findViewById<Button>(R.id.btn_submit).setOnClickListener {
            fragment.hideKeyboard(view.windowToken)
            if (status.equals("P", true)) {
                markAttendance(position, status, "Present", holder)
            } else {
                if (view.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex > 0) {
                    val reason = absentMessages[
                            view.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex
                    ]
                    markAttendance(position, status, reason.trim(), holder)
                }else{
                    fragment.showSnackbar("Please select reason.")
                }
            }

        }

        // Setting this field here means later callbacks hide the bar of this dialog, not one from
        // an earlier dialog.
        progressbar = view.findViewById(R.id.progressbar)
    }

    /**
     * Does nothing while a mark request is pending, so a second tap on submit sends nothing more.
     * It sends the row's line id, the status, the reason and a GMT timestamp. The cookie comes
     * from the fragment's preferences, and getString falls back to "" when the key is missing.
     */
    fun markAttendance( position: Int, status: String, reason: String, holder: ViewHolder) {

        if (!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true

            val apiService =
                ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = MarkAttendanceRequestBody()
            val params = MarkAttendanceRequestParams()

            params.setLineId(mValues[position].getLineId())
            params.setStatus(status)
            params.setReason(reason)
            params.setTime(getCurrentTimeGMT())

            requestBody.setParams(params)

            val call = apiService.markAttendanceRequest(
                fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody
            )
            call.enqueue(object : Callback<ResponseMarkAttendance> {
                override fun onResponse(
                    call: Call<ResponseMarkAttendance>,
                    response: Response<ResponseMarkAttendance>
                ) {
                    // The reply can arrive after the fragment has been detached. In that case
                    // nothing here touches the views, the flag or the list.
                    if (fragment.isAdded()) {
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE
                        val res = response.body()
                        // It counts as success only when the trimmed result status equals
                        // "success", ignoring case. A missing body makes the chain null, and the
                        // nullable equals then gives false.
                        if (res?.getResult()?.getStatus()?.trim().equals("success", true)) {

                            // Move an unmarked student right after the last already marked one
                            val index = mValues.indexOfLast { elt -> elt.getAttendanceStatus().isNotEmpty() } + 1
                            // Example: the statuses are [P, P, "", "", ""] and position 4 is
                            // marked. indexOfLast gives 1, so index is 2, rows 4 and 2 swap, and
                            // row 2 gets the status. With no marked rows, index is 0. When every
                            // row is already marked, index equals size and the else branch runs.
                            if (index < mValues.size && mValues[position].getAttendanceStatus().isEmpty()) {
                                val tempItem = mValues[position]
                                mValues[position] = mValues[index]
                                mValues[index] = tempItem
                                mValues[index].setAttendanceStatus(status)
                                // Two rows changed places, so the whole list is redrawn.
                                notifyDataSetChanged()
                            } else {
                                // A row that is marked already (a re-mark) keeps its place.
                                mValues[position].setAttendanceStatus(status)
                                notifyDataSetChanged()
                            }
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Attendance submitted successfully.")

                        } else {
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                // On a network or parsing failure the dialog is closed and the list is left
                // unchanged.
                override fun onFailure(call: Call<ResponseMarkAttendance>, t: Throwable) {
                    Log.e("ResponseMarkAttendance", t.toString())
                    if (fragment.isAdded()) {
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
     * The server is told "No" only when dropstatus is false and the message is not blank. Any
     * other case sends "Yes". On success, "Yes" sets isDropped and "No" sets isUpdated.
     */
    fun dropStudent( position: Int, holder: ViewHolder, dropMessage: String, dropstatus: Boolean) {

        if (!isApiRequestingDrop) {
            progressbarDrop?.visibility = View.VISIBLE
            isApiRequestingDrop = true

            val apiService =
                ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = DropStudentRequestBody()
            val params = Params()

            // The row is looked up by position at call time, so position must still point to the
            // same row as when the dialog opened.
            params.setLineId(mValues[position].getLineId())
            params.setTime(getCurrentTimeGMT())
            params.setMessage(dropMessage)
            if(!dropstatus && !dropMessage.isBlank()) {
                params.setDropConfirm("No")
            }else{
                params.setDropConfirm("Yes")
            }

            requestBody.setParams(params)

            val call = apiService.dropStudentRequest(
                fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody
            )
            call.enqueue(object : Callback<ResponseDropStudent> {
                override fun onResponse(
                    call: Call<ResponseDropStudent>,
                    response: Response<ResponseDropStudent>
                ) {
                    if (fragment.isAdded()) {
                        isApiRequestingDrop = false
                        progressbarDrop?.visibility = View.GONE
                        val res = response.body()
                        if (res?.getResult()?.getStatus()?.trim().equals("success", true)) {

                            // The confirm value is read back from the params that were sent, so
                            // the flag set always matches what the server was told.
                            if(params.getDropConfirm().equals("Yes",true)) {
                                mValues[position].isDropped = true
                            }else{
                                mValues[position].isUpdated = true
                            }
                            // Only this holder is repainted, without notifying the adapter. The
                            // branches copy the rules in onBindViewHolder, so a later rebind gives
                            // the same look.
                            if (mValues.get(position).isDropped) {
                                holder.btn_drop.background = ContextCompat.getDrawable(
                                    fragment.requireActivity(),
                                    R.drawable.drop_btn_bg_selected
                                )
                            } else if (mValues.get(position).isUpdated) {
                                holder.btn_drop.background = ContextCompat.getDrawable(
                                    fragment.requireActivity(),
                                    R.drawable.drop_btn_bg_selected_red
                                )
                            } else {
                                holder.btn_drop.background = ContextCompat.getDrawable(
                                    fragment.requireActivity(),
                                    R.drawable.drop_btn_bg
                                )
                            }

                            alertDialogDrop?.dismiss()
                            fragment.showSnackbar("Student drop submitted.")

                        } else {
                            alertDialogDrop?.dismiss()
                            fragment.showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseDropStudent>, t: Throwable) {
                    Log.e("ResponseDropStudent", t.toString())
                    if (fragment.isAdded()) {
                        isApiRequestingDrop = false
                        progressbarDrop?.visibility = View.GONE
                        alertDialogDrop?.dismiss()
                        fragment.showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    /**
     * The row count follows mValues directly, and the swaps above never change its size.
     */
    override fun getItemCount(): Int = mValues.size

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss in 24-hour GMT. Locale.US keeps the digits
     * ASCII. A new formatter is built on each call, because SimpleDateFormat instances are not
     * thread-safe.
     */
    fun getCurrentTimeGMT(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date())
    }

    /**
     * True if any row has a blank status, or is present ("P" after trim, ignoring case) and is
     * neither dropped nor updated. Absent rows never count, and an empty list gives false.
     */
    fun hasUnmarkedOrUndroppedStudents(): Boolean {
        return mValues.any { elt -> elt.getAttendanceStatus().trim().isEmpty() || (elt.getAttendanceStatus().trim().equals("P", true) && !elt.isDropped && !elt.isUpdated) }
    }

    /**
     * A status of only whitespace counts as unmarked here because of trim. onBindViewHolder tests
     * isNotEmpty without trim.
     */
    fun hasUnmarkedAttendance(): Boolean {
        return mValues.any { elt -> elt.getAttendanceStatus().trim().isEmpty() }
    }

    /**
     * Looks up each child view once per holder, so binding does not search the view tree again.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val rl_item: RelativeLayout = mView.findViewById(R.id.rl_item)
        val name: TextView = mView.findViewById(R.id.tv_name)
        val mobile: TextView = mView.findViewById(R.id.tv_mobile)
        val reason: TextView = mView.findViewById(R.id.tv_reason)
        val imb_present: ImageButton = mView.findViewById(R.id.imb_present)
        val imb_absent: ImageButton = mView.findViewById(R.id.imb_absent)
        val btn_drop: Button =
            mView.findViewById(R.id.btn_drop)
    }

    /**
     * Entry point for a scanned NFC id. It goes straight to the details lookup.
     */
    fun nfcDetected(nfcId: String) {
        getStudentDetails(nfcId)
    }

    /**
     * Sends the scanned id and expects back the student details and the matching attendance line.
     * While a lookup is pending, further scans are ignored. The progress bar used is the one from
     * the last attendance dialog, if any.
     */
    fun getStudentDetails(nfcId: String) {
        if (!isApiRequestingStudentDetails) {
            progressbar?.visibility = View.VISIBLE
            isApiRequestingStudentDetails = true

            val apiService = ApiClient.getClient().create(ApiInterface::class.java)

            val nfcRequestBody = NfcStudentDetailsRequestBody()
            val nfcParams = com.cyvidex.smarttrack.pojo.students.nfc_student_details.Params()
            nfcParams.setNfcId(nfcId)
            nfcRequestBody.setParams(nfcParams)

            val call = apiService.getNfcDetails(
                fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), nfcRequestBody
            )
            call.enqueue(object : Callback<ResponseNfcStudentDetails> {
                override fun onResponse(
                    call: Call<ResponseNfcStudentDetails>,
                    response: Response<ResponseNfcStudentDetails>
                ) {
                    if (fragment.isAdded()) {
                        isApiRequestingStudentDetails = false
                        progressbar?.visibility = View.GONE
                        val res = response.body()
                        // Unlike the other replies, the status here is compared without trim, and
                        // a missing result counts as failure.
                        if (res?.getResult() != null && res?.getResult()?.getStatus().equals(
                                "success",
                                true
                            )
                        ) {
                            // Both indices are taken before the swap below. A scanned attendance
                            // line that is not in mValues leaves the rows as they are.
                            val scannedIndex = mValues.indexOfFirst { elt ->
                                elt.getLineId() == res.getResult()?.getAttendanceLine()
                            }
                            val lastIndex = mValues.indexOfLast { elt -> elt.getAttendanceStatus().isNotEmpty() }

                            // The details are shown before the status check, so they appear even
                            // when the student is already marked.
                            fragment.showNfcStudentDetails(res?.getResult())

                            val scannedStatus = mValues.firstOrNull { elt ->
                                    elt.getLineId() == res?.getResult()?.getAttendanceLine()
                                }?.getAttendanceStatus()
                            // Only an unmarked scanned student is moved next to the marked block,
                            // set to "P" locally and marked present on the server by markPresent.
                            if (scannedStatus?.isEmpty() ?: return) {
                                // Move the scanned student right after the last already marked one
                                val index = lastIndex + 1
                                // Example: the statuses are [P, "", ""] and the scan matches row
                                // 2. lastIndex is 0, so index is 1, rows 2 and 1 swap, and row 1
                                // becomes "P". When index reaches size, nothing moves and
                                // markPresent is not called.
                                if (index < mValues.size) {
                                    val tempItem = mValues[scannedIndex]
                                    mValues[scannedIndex] = mValues[index]
                                    mValues[index] = tempItem
                                    mValues[index].setAttendanceStatus("P")
                                    notifyDataSetChanged()
                                    // The row is set to "P" locally before the server answers.
                                    // markPresent never changes mValues.
                                    markPresent(res.getResult()!!, "P", "Present")
                                }
                            } else {
                                fragment.showSnackbar("Attendance already marked.")
                            }
                            // This dismisses any open attendance dialog after a successful lookup,
                            // whether or not the student was moved.
                            alertDialog?.dismiss()
                        } else {
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Invalid student id. Please use valid id card.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseNfcStudentDetails>, t: Throwable) {
                    Log.e("ResponseNfcStdntDetails", t.toString())
                    if (fragment.isAdded()) {
                        isApiRequestingStudentDetails = false
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    /**
     * Uses the attendance line from the scan result instead of a row position, so the row swap
     * above does not affect which line is marked. The details are shown again even when the busy
     * flag stops the request.
     */
    fun markPresent(result: Result, status: String, reason: String) {

        fragment.showNfcStudentDetails(result)
        if (!isApiRequestingMarkNfcPresent) {
            progressbar?.visibility = View.VISIBLE
            isApiRequestingMarkNfcPresent = true

            val apiService =
                ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = MarkAttendanceRequestBody()
            val params = MarkAttendanceRequestParams()

            params.setLineId(result.getAttendanceLine())
            params.setStatus(status)
            params.setReason(reason)
            params.setTime(getCurrentTimeGMT())

            requestBody.setParams(params)

            val call = apiService.markAttendanceRequest(
                fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody
            )
            call.enqueue(object : Callback<ResponseMarkAttendance> {
                override fun onResponse(
                    call: Call<ResponseMarkAttendance>, response: Response<ResponseMarkAttendance>
                ) {
                    if (fragment.isAdded()) {
                        isApiRequestingMarkNfcPresent = false
                        progressbar?.visibility = View.GONE
                        val res = response.body()
                        if (res?.getResult()?.getStatus()?.trim().equals("success", true)) {
                            // This only redraws. The row's status was already set to "P" before
                            // this call.
                            notifyDataSetChanged()
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Attendance submitted.")
                        } else {
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                // On failure the local "P" set by getStudentDetails stays in place.
                override fun onFailure(call: Call<ResponseMarkAttendance>, t: Throwable) {
                    Log.e("ResponseMarkAttendance", t.toString())
                    if (fragment.isAdded()) {
                        isApiRequestingMarkNfcPresent = false
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }
}
