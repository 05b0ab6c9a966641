/*
 * Shows one row per boarding-point section of a drop list, each with its own nested body adapter
 * for that section's students, and runs the attendance network calls that change those sections.
 * There are three Retrofit calls: bulk absent for a section, an NFC card lookup, and single
 * present marking. Each has its own in-flight flag, so a repeat request is ignored until that
 * call's callback clears the flag. The NFC path runs nfcDetected, then getStudentDetails, then
 * markPresent when the scanned line has no status yet. Successful responses write the new status
 * into the section's student items and into the fragment's sortedAttendance.
 */
package com.cyvidex.smarttrack.ui.student

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.students.create_attendance.AttendanceLinesItem
import com.cyvidex.smarttrack.pojo.students.create_attendance.Section
import com.cyvidex.smarttrack.pojo.students.mark_attendance.MarkAttendanceRequestBody
import com.cyvidex.smarttrack.pojo.students.mark_attendance.MarkAttendanceRequestParams
import com.cyvidex.smarttrack.pojo.students.mark_attendance.ResponseMarkAttendance
import com.cyvidex.smarttrack.pojo.students.mark_bulk_absent.MarkBulkAbsentRequestBody
import com.cyvidex.smarttrack.pojo.students.mark_bulk_absent.Params
import com.cyvidex.smarttrack.pojo.students.mark_bulk_absent.ResponseMarkBulkAbsent
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.NfcStudentDetailsRequestBody
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.ResponseNfcStudentDetails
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
 * sectionStudents is held by reference and its student items are changed in place by the
 * callbacks, so the fragment's copy of the sections sees the same status changes.
 */
class StudentDropSectionHeadRecyclerViewAdapter(
    private val sectionStudents: ArrayList<Section>,
    private val mListener: StudentFragment.OnListFragmentInteractionListener?,
    private val fragment: StudentFragment,
    private val mainActivity: MainActivity
) : RecyclerView.Adapter<StudentDropSectionHeadRecyclerViewAdapter.ViewHolder>() {

    /**
     * Index 0 is a placeholder, which is why the submit check treats a selectedIndex of 0 or less
     * as no reason chosen.
     */
    private var absentMessages :ArrayList<String> = arrayListOf("Select reason","Not at the boarding point","Informed by parent","Dropped by parent","Contacted but no response")
    /**
     * Holds only the most recent dialog built by showdialog; every callback dismisses whatever
     * dialog this points to at that moment.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Replaced on every bind and after a bulk absent, so it refers to the body adapter created
     * last, not to any particular section's adapter.
     */
    var adapter: StudentDropSectionBodyRecyclerViewAdapter? = null
    /**
     * Guards markAbsent only; the NFC lookup and the present call each use their own flag below,
     * so those requests can run alongside a bulk absent.
     */
    private var isApiRequesting: Boolean = false
    private var isApiRequestingMarkNfcPresent: Boolean = false
    /**
     * Taken from the dialog layout in showdialog, so it stays null until a dialog has been shown
     * and the NFC calls then toggle nothing.
     */
    private var progressbar: ProgressBar? = null
    /**
     * Used only to scroll to the section that holds a scanned card's attendance line.
     */
    private var manager: RecyclerView.LayoutManager? = null
    private var isApiRequestingStudentDetails: Boolean = false

    fun setLayoutManager(manager: RecyclerView.LayoutManager) {
        this.manager = manager
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mark_attendance_section, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = sectionStudents[position]
        holder.tv_label.text = item.bp

        holder.btn_confirm.visibility = View.GONE

        // Nested scrolling is turned off so that the outer list handles scrolling while the inner
        // list lays out its full set of students.
        holder.item_list.setHasFixedSize(true)
        holder.item_list.isNestedScrollingEnabled = false
        adapter = StudentDropSectionBodyRecyclerViewAdapter(
            item.students,
            mListener,
            fragment,
            mainActivity
        )
        holder.item_list.adapter = adapter


    }

    //show dialog for reason when student is absent
    fun showdialog(position: Int,holder: ViewHolder,status:String) {
        val builder = AlertDialog.Builder(fragment.requireActivity())
        val view: View = fragment.layoutInflater.inflate(R.layout.dialog_confirm, null)
        builder.setView(view)
        builder.setCancelable(false)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
        val imb_close = view.findViewById<ImageButton>(R.id.imb_close)
        imb_close.setOnClickListener {
            alertDialog?.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_title).text ="Absent"
        // The text field is prefilled and then hidden, so the spinner is the only visible reason
        // input.
        view.findViewById<EditText>(R.id.et_reason).setText("Absent")
        view.findViewById<EditText>(R.id.et_reason).visibility=View.GONE
        view.findViewById<MaterialSpinner>(R.id.spinner_reason).visibility=View.VISIBLE
        view.findViewById<MaterialSpinner>(R.id.spinner_reason).setItems(absentMessages)
        view.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex=0
        val btn_submit = view.findViewById<Button>(R.id.btn_submit)
        btn_submit.setOnClickListener {
            fragment.hideKeyboard(view.windowToken)
            if (view.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex<=0) {
                fragment.showSnackbar("Please select reason.")
            }
        }
        // From here on, any call that toggles progressbar shows or hides the spinner inside this
        // dialog.
        progressbar = view.findViewById(R.id.progressbar)
    }

    //mark attendance as absent
    fun markAbsent(position: Int, status: String, reason:String,holder: ViewHolder) {
        if(!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface: ApiInterface =
                ApiClient.getClient().create(ApiInterface::class.java)
            val reqBody = MarkBulkAbsentRequestBody()
            val params = Params()
            val sectionStudent = sectionStudents[position]
            val lineIds: ArrayList<Int> = ArrayList()
            for (student in sectionStudent.students) {
                //exclude already marked attendance
                if (student.attendanceStatus.isEmpty()) {
                    lineIds.add(student.lineId)
                }
            }
            params.lineIds = lineIds
            params.reason = reason
            params.status = status
            // The timestamp comes from getCurrentTimeGMT, so the server receives UTC wall-clock
            // time rather than device-local time.
            params.time = getCurrentTimeGMT()
            reqBody.params = params
            val sharedPreferences = fragment.sharedPreferences

            // The session cookie is read from shared preferences, with an empty string when the
            // key is missing.
            val call: Call<ResponseMarkBulkAbsent> = apiInterface.submitAbsentees(
                sharedPreferences?.getString(AppConfig.COOKIE, ""),
                reqBody
            )
            call.enqueue(object : Callback<ResponseMarkBulkAbsent> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    call: Call<ResponseMarkBulkAbsent>,
                    response: Response<ResponseMarkBulkAbsent>
                ) {
                    // Callbacks can arrive after the fragment has been detached; in that case
                    // nothing is touched, including the flag and the dialog.
                    if (fragment.isAdded) {
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE
                        // Success is judged by a non-null routeId in the result rather than by a
                        // status string.
                        if (response.body()?.result != null && (response.body()?.result?.routeId) != null) {
                            //mark all unmarked students in list as absent
                            for (i in 0..(sectionStudent.students.size - 1)) {
                                if (sectionStudent.students[i].attendanceStatus.isEmpty()) {
                                    sectionStudent.students[i].attendanceStatus = "A"
                                }
                            }
                            // Statuses are copied into the fragment's sorted list as well, because
                            // hasUnmarkedAttendance and hasUnmarkedOrUndroppedStudents read that list
                            // and not sectionStudents. This pass also copies students who were
                            // already "A" before the call.
                            for (i in 0..(sectionStudent.students.size - 1)) {
                                if (sectionStudent.students[i].attendanceStatus == "A") {
                                    val sortedItem = fragment.sortedAttendance
                                        ?.find { it.lineId == sectionStudent.students[i].lineId }
                                    sortedItem?.attendanceStatus = "A"
                                }
                            }
                            // A fresh body adapter is bound to the holder passed in while it still
                            // shows this section; a holder recycled meanwhile is left alone and the
                            // section is rebound instead.
                            adapter = StudentDropSectionBodyRecyclerViewAdapter(
                                sectionStudent.students,
                                mListener,
                                fragment,
                                mainActivity
                            )

                            if (holder.adapterPosition == position) holder.item_list.adapter = adapter else notifyItemChanged(position)

                            alertDialog?.dismiss()

                            fragment.showSnackbar("Attendance submitted.")
                        } else {
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Something went wrong. Please try after sometime.")
                        }

                    }
                }

                // A transport failure clears the flag and dismisses the dialog, and no student
                // statuses are changed.
                override fun onFailure(call: Call<ResponseMarkBulkAbsent>, t: Throwable) {
                    Log.e("ResponseMarkBulkAbsent",t.toString())
                    if (fragment.isAdded) {
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int = sectionStudents.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val rl_section: RelativeLayout = mView.findViewById(R.id.rl_section)
        val tv_label: TextView = mView.findViewById(R.id.tv_label)
        val item_list: RecyclerView = mView.findViewById(R.id.item_list)
        val btn_confirm: Button = mView.findViewById(R.id.btn_confirm_bp_atten)
    }

    /**
     * Formats the current instant as "yyyy-MM-dd HH:mm:ss" in GMT. Locale.US keeps the digits and
     * separators ASCII whatever the device locale is.
     */
    fun getCurrentTimeGMT(): String {
        val now = Date()

        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        df.timeZone = TimeZone.getTimeZone("GMT")
        return df.format(now)

    }

    /**
     * Reads the fragment's sortedAttendance, not sectionStudents, and treats a whitespace-only
     * status as unmarked because of the trim.
     */
    fun hasUnmarkedAttendance(): Boolean {
        return fragment.sortedAttendance!!.any { 0 == it.attendanceStatus.trim().length }
    }

    /**
     * True when any student is unmarked, or is marked "P" (any case) with both isDropped and
     * isUpdated false. For example, "p" with both flags false gives true, while "A" gives false
     * for that student.
     */
    fun hasUnmarkedOrUndroppedStudents(): Boolean {
        return fragment.sortedAttendance!!.any { it.attendanceStatus.trim().isEmpty() || if(it.attendanceStatus.trim().equals("P",true)) { !it.isDropped && !it.isUpdated } else false }
    }

    /**
     * Entry point for a scanned card id; all the work happens in getStudentDetails.
     */
    fun nfcDetected(id:String) {
        getStudentDetails(id)
    }

    //get student details using NFC Id
    fun getStudentDetails(id: String) {
        // While a lookup is in flight, further scans are dropped rather than queued.
        if(!isApiRequestingStudentDetails) {
            progressbar?.visibility = View.VISIBLE
            isApiRequestingStudentDetails = true
            val apiInterface: ApiInterface =
                ApiClient.getClient().create(ApiInterface::class.java)
            val reqBody = NfcStudentDetailsRequestBody()
            val params = com.cyvidex.smarttrack.pojo.students.nfc_student_details.Params()
            params.nfcId = id
            reqBody.params = params
            val sharedPreferences = fragment.sharedPreferences
            val call =
                apiInterface.getNfcDetails(sharedPreferences?.getString(AppConfig.COOKIE, ""), reqBody)
            call.enqueue(object : Callback<ResponseNfcStudentDetails> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    call: Call<ResponseNfcStudentDetails>,
                    response: Response<ResponseNfcStudentDetails>
                ) {
                    if (fragment.isAdded) {
                        isApiRequestingStudentDetails = false
                        progressbar?.visibility = View.GONE
                        // The lookup counts as valid only when result.status equals "success",
                        // ignoring case; anything else is reported as an invalid card.
                        if (response.body()?.result != null && response.body()?.result?.status.equals(
                                "success",
                                true
                            )
                        ) {
                            val result = response.body()?.result
                            // Matches the returned attendanceLine against every section's
                            // students. When no section holds it, filterSection is null and
                            // indexOf gives -1.
                            val filterSection = sectionStudents.find { it.students.any { line -> result?.attendanceLine == line.lineId } }
                            val position = sectionStudents.indexOf(filterSection)
                            // The manager is only set through setLayoutManager(); if that was never
                            // called, no scroll happens.
                            manager?.scrollToPosition(position);
                            // The student details are shown before the status is checked, so an
                            // already-marked card still shows its details.
                            fragment.showNfcStudentDetails(result)
                            val scannedStatus = filterSection?.students?.find { it.lineId == result?.attendanceLine }?.attendanceStatus
                            // When no section holds the returned attendanceLine, find yields null
                            // and the sections are left as they are. An empty status means not yet
                            // marked, so only then is the student marked present.
                            if(scannedStatus?.isEmpty() ?: return) {
                                // Marks the scanned line present with reason "Present". The lookup
                                // flag has already been cleared, and the present call uses its own
                                // flag.
                                result?.let { markPresent(it, "P" ,"Present") }
                            } else {
                                fragment.showSnackbar("Attendance already marked.")
                            }
                            alertDialog?.dismiss()
                        } else {
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Invalid student id. Please use valid id card.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseNfcStudentDetails>, t: Throwable) {
                    Log.e("ResponseNfcStdntDetails",t.toString())
                    if (fragment.isAdded) {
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
     * Shows the student details first on every call, even when a present request is already in
     * flight and this call sends nothing. On success, the status is written to both
     * sortedAttendance and the matching section item, then every section is rebound.
     */
    fun markPresent(result: com.cyvidex.smarttrack.pojo.students.nfc_student_details.Result, status:String, reason:String) {
        fragment.showNfcStudentDetails(result)
        // A second scan during an in-flight present call only updates the details view.
        if(!isApiRequestingMarkNfcPresent) {
            progressbar?.visibility = View.VISIBLE
            isApiRequestingMarkNfcPresent = true
            val apiInterface: ApiInterface =
                ApiClient.getClient().create(ApiInterface::class.java)
            val reqBody = MarkAttendanceRequestBody()
            val params = MarkAttendanceRequestParams()
            params.lineId = result.attendanceLine
            params.status = status
            params.reason = reason
            params.time = getCurrentTimeGMT()
            reqBody.params = params
            val sharedPreferences = fragment.sharedPreferences

            val call = apiInterface.markAttendanceRequest(
                sharedPreferences?.getString(AppConfig.COOKIE, ""),
                reqBody
            )
            call.enqueue(object : Callback<ResponseMarkAttendance> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    call: Call<ResponseMarkAttendance>,
                    response: Response<ResponseMarkAttendance>
                ) {
                    if (fragment.isAdded) {
                        isApiRequestingMarkNfcPresent = false
                        progressbar?.visibility = View.GONE
                        // A null body or a null status compares as not equal to "success", so it
                        // falls through to the error snackbar; otherwise the status is trimmed and
                        // compared ignoring case.
                        if (response.body()?.result?.status?.trim()
                                .equals("success", true)
                        ) {
                            val sortedItem =
                                fragment.sortedAttendance?.find { it.lineId == result.attendanceLine }
                            sortedItem?.attendanceStatus = status
                            val filterSection = sectionStudents.find { it.students.any { line -> result.attendanceLine == line.lineId } }
                            val student: AttendanceLinesItem? = filterSection?.students?.find { it.lineId == result.attendanceLine }
                            student?.attendanceStatus = status
                            // A full rebind is used because the matching section's position is not
                            // looked up here; each bind builds a fresh body adapter with the new
                            // status.
                            notifyDataSetChanged()
                            alertDialog?.dismiss()

                            fragment.showSnackbar("Attendance submitted.")
                        } else {
                            alertDialog?.dismiss()
                            fragment.showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                // A failure leaves both status copies unchanged, so the same card can be scanned
                // again once the flag clears.
                override fun onFailure(call: Call<ResponseMarkAttendance>, t: Throwable) {
                    Log.e("ResponseMarkAttendance",t.toString())
                    if (fragment.isAdded) {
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
