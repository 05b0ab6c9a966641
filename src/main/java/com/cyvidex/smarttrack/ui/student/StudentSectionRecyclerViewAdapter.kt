/*
 * Lists attendance sections, each showing its bp label, a nested list of students and a confirm
 * button, and lets the user mark attendance in two ways. The confirm button opens a dialog whose
 * submit sends one bulk request for the section's students with no status. An NFC id is looked up
 * on the server, and if that student is unmarked, one mark-present request follows. Each network
 * path has its own in-flight flag, so repeated taps or scans are ignored while its request runs.
 * On success, statuses are changed in place in the section's students and in
 * fragment.sortedAttendance, and the lists are redrawn.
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
import androidx.core.content.ContextCompat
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
import com.cyvidex.smarttrack.pojo.students.nfc_student_details.Result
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
 * sectionStudents is handed to every nested StudentRecyclerViewAdapter and its students are
 * changed in place, so the outer and nested lists read the same objects.
 */
class StudentSectionRecyclerViewAdapter(private val sectionStudents: ArrayList<Section>, private val mListener: StudentFragment.OnListFragmentInteractionListener?,
                                        private val fragment: StudentFragment, private val mainActivity: MainActivity) : RecyclerView.Adapter<StudentSectionRecyclerViewAdapter.ViewHolder>() {
    /**
     * Holds only the most recently created confirm dialog; every callback dismisses it through ?.,
     * so a callback that runs when no dialog was ever shown does nothing here.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Replaced on every bind and after a bulk submit, so it refers only to the nested adapter
     * created last, not to one per section.
     */
    var adapter: StudentRecyclerViewAdapter? = null
    /**
     * Taken from the dialog layout in showdialog, so it stays null until a dialog has been shown;
     * until then NFC requests run with no visible spinner.
     */
    private var progressbar: ProgressBar? = null
    /**
     * In-flight guard for markAbsent. Like the two guards below, it is set before enqueue and
     * cleared only inside the fragment.isAdded branch of a callback.
     */
    private var isApiRequesting = false
    private var isApiRequestingStudentDetails = false
    private var manager: RecyclerView.LayoutManager? = null
    private var isApiRequestingMarkNfcPresent = false

    /**
     * Index 0 is a placeholder; showdialog selects index 1 and hides the spinner, so the reason
     * sent is "Not at the boarding point".
     */
    private var absentMessages: ArrayList<String> = arrayListOf("Select reason", "Not at the boarding point", "Informed by parent",
            "Dropped by parent", "Contacted but no response")

    /**
     * Needed for the NFC path to scroll to the matched section; without it, manager stays null and
     * no scroll happens.
     */
    fun setLayoutManager(manager: RecyclerView.LayoutManager) {
        this.manager = manager
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mark_attendance_section, parent, false)
        return ViewHolder(view)
    }

    /**
     * Runs for each visible section and again after every notifyDataSetChanged, which is how the
     * confirm button's color and enabled state refresh after marking.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = sectionStudents[position]
        holder.tv_label.text = item.bp

        val studentsInBp: List<AttendanceLinesItem> = item.students
        // hasUnmarkedAttendanceInBp returns true while any student is still unmarked, so the
        // confirm button is enabled only when some student has no status, and disabled (gray) once
        // every student is marked.
        if (!hasUnmarkedAttendanceInBp(studentsInBp)) {
            holder.btn_confirm.background = ContextCompat.getDrawable(mainActivity, R.drawable.btn_bg_gray)
            holder.btn_confirm.isEnabled = false
            holder.btn_confirm.isClickable = false
        } else {
            holder.btn_confirm.background = ContextCompat.getDrawable(mainActivity, R.drawable.btn_bg_yellow)
            holder.btn_confirm.isEnabled = true
            holder.btn_confirm.isClickable = true
        }

        // The inner list does not take part in nested scrolling, so the outer list handles
        // scrolling.
        holder.item_list.setHasFixedSize(true)
        holder.item_list.isNestedScrollingEnabled = false

        // A fresh nested adapter is built on every bind, so the nested rows always reflect the
        // current statuses in item.students.
        adapter = StudentRecyclerViewAdapter(item.students, sectionStudents, mListener, fragment, mainActivity)
        holder.item_list.adapter = adapter

        // The listener captures the bind-time position and always passes status "A"; the list is
        // redrawn with notifyDataSetChanged, which rebinds and replaces this listener.
        holder.btn_confirm.setOnClickListener {
            showdialog(position, holder, "A")
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so it closes only through the close
     * button or one of the request callbacks.
     */
    fun showdialog(position: Int, holder: ViewHolder, status: String) {
        val builder = AlertDialog.Builder(fragment.requireActivity())
        val view = fragment.layoutInflater.inflate(R.layout.dialog_confirm, null)
        builder.setView(view)
        builder.setCancelable(false)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
        val imbClose = view.findViewById<ImageButton>(R.id.imb_close)
        imbClose.setOnClickListener {
            alertDialog?.dismiss()
        }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "Confirm"

        // The reason field and the spinner are hidden, but the spinner is still filled and
        // preselected, because submit reads its selectedIndex to choose the reason.
        view.findViewById<EditText>(R.id.et_reason).setText("")
        view.findViewById<EditText>(R.id.et_reason).visibility = View.GONE
        view.findViewById<MaterialSpinner>(R.id.spinner_reason).visibility = View.GONE

        view.findViewById<MaterialSpinner>(R.id.spinner_reason).setItems(absentMessages)
        view.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex = 1

        val btnSubmit = view.findViewById<Button>(R.id.btn_submit)
        btnSubmit.setOnClickListener {
            // A second tap while the bulk request is running is ignored by the isApiRequesting
            // check in markAbsent.
            fragment.hideKeyboard(view.windowToken)
            val reason = absentMessages[view.findViewById<MaterialSpinner>(R.id.spinner_reason).selectedIndex]
            markAbsent(position, status, reason.trim(), holder)
        }
        // Overwrites the shared progress bar with this dialog's one, so a later NFC request shows
        // its spinner inside this dialog.
        progressbar = view.findViewById(R.id.progressbar)
    }

    // Marks every student of the section that has no status yet with the given status.
    fun markAbsent(position: Int, status: String, reason: String, holder: ViewHolder) {
        // A call made while a bulk request is in flight does nothing at all; it neither queues nor
        // reports.
        if (!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val body = MarkBulkAbsentRequestBody()
            val params = Params()
            val item = sectionStudents[position]
            // Collects the lineIds of students whose status is the empty string. Example: statuses
            // "", "P", "" send the first and third lineIds. If none are empty, an empty list is
            // still sent.
            val absentList: ArrayList<Int> = arrayListOf()
            for (i in item.students.indices) {
                if (item.students[i].attendanceStatus.isEmpty()) {
                    absentList.add(item.students[i].lineId)
                }
            }
            params.lineIds = absentList
            params.reason = reason
            params.status = status
            // Time is sent as "yyyy-MM-dd HH:mm:ss" in GMT, not in the device's zone.
            params.time = getCurrentTimeGMT()
            body.params = params
            // The session cookie comes from shared preferences with "" as its default; if
            // sharedPreferences is null, null is passed.
            val call = apiService.submitAbsentees(fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), body)
            call.enqueue(object : Callback<ResponseMarkBulkAbsent> {
                override fun onResponse(call: Call<ResponseMarkBulkAbsent>, response: Response<ResponseMarkBulkAbsent>) {
                    // When the fragment is no longer added, nothing is touched, including the
                    // in-flight flag, so it stays true for this adapter.
                    if (fragment.isAdded) {
                        isApiRequesting = false
                        progressbar?.visibility = View.GONE

                        // Success here means a non-null result carrying a non-null routeId; any
                        // other body, including an HTTP error with no body, falls through to the
                        // generic error message.
                        if (response.body()?.result != null) {
                            val routeId: Int? = response.body()?.result?.routeId
                            if (routeId != null) {
                                // Local statuses become "A", the only status showdialog passes,
                                // and only for students still empty, so the students sent in the
                                // request are the ones changed.
                                for (i in item.students.indices) {
                                    val absent: Boolean = item.students[i].attendanceStatus.isEmpty()
                                    if (absent) {
                                        item.students[i].attendanceStatus = "A"
                                    }
                                }

                                // Mirrors the change into the fragment's flat list by lineId.
                                // Students already "A" before this submit are rewritten with the
                                // same value.
                                for (i in item.students.indices) {
                                    if (item.students[i].attendanceStatus == "A") {
                                        fragment.sortedAttendance?.find { it.lineId == item.students[i].lineId }?.attendanceStatus = "A"
                                    }
                                }

                                // Rebinds this holder's nested list now; notifyDataSetChanged then
                                // rebinds all sections, so this section's button turns gray.
                                adapter = StudentRecyclerViewAdapter(item.students, sectionStudents, mListener, fragment, mainActivity)
                                holder.item_list.adapter = adapter
                                notifyDataSetChanged()

                                alertDialog?.dismiss()
                                fragment.showSnackbar("Attendance submitted.")

                                return
                            }
                        }
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }

                // Network or parse failures clear the flag and the spinner, close the dialog and
                // leave every status unchanged.
                override fun onFailure(call: Call<ResponseMarkBulkAbsent>, t: Throwable) {
                    Log.e("ResponseMarkBulkAbsent", t.toString())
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

    /**
     * Builds a new formatter per call; Locale.US keeps ASCII digits and HH gives a 24-hour clock.
     */
    fun getCurrentTimeGMT(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        return dateFormat.format(Date())
    }

    /**
     * Checks the fragment's whole attendance list rather than one section, and throws if
     * sortedAttendance is null.
     */
    fun hasUnmarkedAttendance(): Boolean {
        val studentsInBp: List<AttendanceLinesItem> = fragment.sortedAttendance!!
        return hasUnmarkedAttendanceInBp(studentsInBp)
    }

    // True when at least one student in the list has no attendance status yet.
    fun hasUnmarkedAttendanceInBp(studentsInBp: List<AttendanceLinesItem>): Boolean {
        for (i in studentsInBp.indices) {
            // Trimmed, so a status of only spaces counts as unmarked here.
            if (studentsInBp[i].attendanceStatus.trim().isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Entry point for a scanned tag id; it only forwards to the lookup.
     */
    fun nfcDetected(id: String) {
        getStudentDetails(id)
    }

    fun getStudentDetails(id: String) {
        // Scans that arrive while a lookup is running are dropped, not queued.
        if (!isApiRequestingStudentDetails) {
            progressbar?.visibility = View.VISIBLE
            isApiRequestingStudentDetails = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val body = NfcStudentDetailsRequestBody()
            val params = com.cyvidex.smarttrack.pojo.students.nfc_student_details.Params()
            params.nfcId = id
            body.params = params
            val call = apiService.getNfcDetails(fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), body)
            call.enqueue(object : Callback<ResponseNfcStudentDetails> {
                override fun onResponse(call: Call<ResponseNfcStudentDetails>, response: Response<ResponseNfcStudentDetails>) {
                    if (fragment.isAdded) {
                        isApiRequestingStudentDetails = false
                        progressbar?.visibility = View.GONE

                        // The lookup counts as valid only when the result exists and its status
                        // equals "success", ignoring case.
                        if (response.body()?.result != null && response.body()?.result?.status.equals("success", true)) {
                            val result = response.body()?.result
                            // The section holding the student's attendance line is found. If none
                            // matches, indexOf returns -1, and the sections are left as they are.
                            val sectionItem = sectionStudents.find { item ->
                                item.students.any { result != null && it.lineId == result.attendanceLine }
                            }
                            val index = sectionStudents.indexOf(sectionItem)
                            // The outer list scrolls only when a LayoutManager was supplied
                            // through setLayoutManager(manager).
                            manager?.scrollToPosition(index)

                            // Details are shown before the status check, so they appear for
                            // already-marked students too.
                            fragment.showNfcStudentDetails(result)

                            // Null when no section or student matches the attendance line; then
                            // the "?: return" leaves onResponse early, with no snackbar and no
                            // dialog dismiss.
                            val studentStatus = sectionItem?.students?.find { result != null && it.lineId == result.attendanceLine }?.attendanceStatus
                            if (studentStatus?.isEmpty() ?: return) {
                                // An unmarked student is marked present; this is the only caller
                                // in this adapter that passes "P".
                                if (result != null) markPresent(result, "P", "Present")
                            } else {
                                fragment.showSnackbar("Attendance already marked.")
                            }

                            alertDialog?.dismiss()
                            return
                        }
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Invalid student id. Please use valid id card.")
                    }
                }

                override fun onFailure(call: Call<ResponseNfcStudentDetails>, t: Throwable) {
                    Log.e("ResponseNfcStdntDetails", t.toString())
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
     * Shows the details again, after getStudentDetails already did, and shows them even when a
     * mark request is already in flight and this call sends nothing.
     */
    fun markPresent(result: Result, status: String, reason: String) {
        fragment.showNfcStudentDetails(result)

        if (!isApiRequestingMarkNfcPresent) {
            progressbar?.visibility = View.VISIBLE
            isApiRequestingMarkNfcPresent = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val body = MarkAttendanceRequestBody()
            val params = MarkAttendanceRequestParams()
            params.lineId = result.attendanceLine
            params.status = status
            params.reason = reason
            // Same GMT timestamp format as the bulk request.
            params.time = getCurrentTimeGMT()
            body.params = params
            val call = apiService.markAttendanceRequest(fragment.sharedPreferences?.getString(AppConfig.COOKIE, ""), body)
            call.enqueue(object : Callback<ResponseMarkAttendance> {
                override fun onResponse(call: Call<ResponseMarkAttendance>, response: Response<ResponseMarkAttendance>) {
                    if (fragment.isAdded) {
                        isApiRequestingMarkNfcPresent = false
                        progressbar?.visibility = View.GONE

                        // A null result or status makes the left side null, and the nullable
                        // equals returns false, so those responses fall to the error message.
                        if (response.body()?.result?.status?.trim().equals("success", true)) {
                            // Both the fragment's flat list and the section's student are updated,
                            // keeping hasUnmarkedAttendance and the confirm buttons in agreement.
                            fragment.sortedAttendance?.find { it.lineId == result.attendanceLine }?.attendanceStatus = status

                            val section: Section? = sectionStudents.find { sec -> sec.students.any { it.lineId == result.attendanceLine } }
                            val item = section?.students?.find { it.lineId == result.attendanceLine }
                            item?.attendanceStatus = status

                            // Rebinding recreates the nested adapters, so the student's row and
                            // the section's button both show the new status.
                            notifyDataSetChanged()

                            alertDialog?.dismiss()

                            fragment.showSnackbar("Attendance submitted.")

                            return
                        }
                        alertDialog?.dismiss()
                        fragment.showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }

                // On failure nothing local changes, so a second scan of the same card tries again.
                override fun onFailure(call: Call<ResponseMarkAttendance>, t: Throwable) {
                    Log.e("ResponseMarkAttendance", t.toString())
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

    /**
     * Row views are looked up once per holder and reused across binds; the button id is
     * btn_confirm_bp_atten in the section layout.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val rl_section: RelativeLayout = mView.findViewById(R.id.rl_section)
        val tv_label: TextView = mView.findViewById(R.id.tv_label)
        val item_list: RecyclerView = mView.findViewById(R.id.item_list)
        val btn_confirm: Button = mView.findViewById(R.id.btn_confirm_bp_atten)
    }
}
