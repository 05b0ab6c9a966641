/*
 * A form where a parent marks the current student absent, dropped or picked-up for a chosen shift
 * and date. When the view is created, it sets up a date picker and fills the reason spinner from a
 * fixed list. It also fetches shifts from the server to fill the shift spinner. The picker and
 * spinner callbacks store the user's choices in selectedDate, selectedReason and selectedShift.
 * Submit checks those three values in order, then sendMessage posts them with the student id and
 * cookie read from shared preferences, and two flags stop each request type from being sent again
 * while one is pending.
 */
package com.cyvidex.smarttrack.ui.parent.absent

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.absent.CreateAbsentRequestBody
import com.cyvidex.smarttrack.pojo.parent.absent.Params
import com.cyvidex.smarttrack.pojo.parent.absent.ResponseCreateAbsent
import com.cyvidex.smarttrack.pojo.parent.shifts.ResponseShifts
import com.cyvidex.smarttrack.pojo.parent.shifts.ResultItem
import com.cyvidex.smarttrack.pojo.parent.shifts.ShiftsRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.OkEventListener
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.absent_fullscreen_message_dialog.view.*
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AbsentMessageDialogFragment : Fragment() {

    /**
     * True while the shifts request is pending, and getAllShifts does nothing while it is set.
     */
    var isApiRequesting = false
    /**
     * Guards sendMessage the same way, so a second tap on submit while the absent request is
     * pending is ignored.
     */
    var isApiRequestingNotify = false
    private lateinit var okEventListener: OkEventListener
    /**
     * Id of the chosen shift; 0 means none chosen, which the submit check rejects because it tests
     * for <= 0.
     */
    var selectedShift = 0
    /**
     * Assigned in onCreateView, before onViewCreated calls getAllShifts, which reads the cookie
     * from it.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * Request form year-month-day with no zero padding, so 5 March 2024 becomes "2024-3-5"; it
     * stays empty until the picker callback runs.
     */
    var selectedDate = ""
    /**
     * Display text of the chosen reason item, which is the value sent to the server; empty until
     * one is picked.
     */
    var selectedReason = ""
    private val absentMessages = ArrayList<String>()

    companion object {
        var TAG="AbsentMessageDialogFragment"
        fun newInstance(): AbsentMessageDialogFragment {
            return AbsentMessageDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val v: View =
            inflater.inflate(R.layout.absent_fullscreen_message_dialog, container, false)
        // The back arrow hands control to the host activity's back handling, cast as
        // ParentActivity.
        val toolbar = v.findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            (activity as ParentActivity).onBackPressed()
        })
        toolbar.title = "Mark Absent"

        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With inputType TYPE_NULL, typed input is suppressed, so the field's text is set from the
        // picker dialog opened on click.
        requireView().et_datepicker.isFocusable = true
        requireView().et_datepicker.isFocusableInTouchMode = true
        requireView().et_datepicker.inputType = InputType.TYPE_NULL
        requireView().et_datepicker.setOnClickListener(View.OnClickListener {
            // The dialog opens on today's date.
            val c = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                { view, year, monthOfYear, dayOfMonth ->
                    // Request format is year-month-day, the field shows day-month-year
                    selectedDate = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                    requireView().et_datepicker.setText("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
                },
                year,
                month,
                day
            )
            // minDate is the current time in milliseconds, so days before today cannot be chosen.
            datePickerDialog.datePicker.minDate = Calendar.getInstance().time.time
            datePickerDialog.show()
        })
        absentMessages.add("Child will be absent (P)")
        absentMessages.add("Child will be dropped (P)")
        absentMessages.add("Child will be picked-up (P)")
        requireView().spinner_reason.setItems(absentMessages)
        // Stores the item's text itself, not its position.
        requireView().spinner_reason.setOnItemSelectedListener { view, position, id, item ->
            selectedReason = item.toString()
        }
        // The shift spinner stays empty until this request's response arrives.
        getAllShifts()
        requireView().spinner_shift.setOnItemSelectedListener { view, position, id, item ->
            val shift = item as ResultItem
            selectedShift = shift.id
        }
        requireView().btn_submit.setOnClickListener {
            // Closes the keyboard before any snackbar appears.
            hideKeyboard(view.windowToken)
            // Checks run in the order shift, date, reason, and only the first missing value is
            // reported; sendMessage runs only when all three are set.
            if(selectedShift <= 0){
                showSnackbar("Please select shift.")
            }else if(selectedDate.equals("")){
                showSnackbar("Please select date.")
            }else if(selectedReason.equals("")){
                showSnackbar("Please select reason.")
            }else{
                sendMessage()
            }
        }
    }

    /**
     * Builds the request body from the stored choices, sends it asynchronously, and shows the
     * progress bar until a callback arrives.
     */
    fun sendMessage(){
        if(!isApiRequestingNotify){
            requireView().progressbar_message?.visibility = View.VISIBLE
            isApiRequestingNotify = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val requestCreateAbsent = CreateAbsentRequestBody()
            val params = Params()
            // Student id comes from preferences under AppConfig.currentStudentId, defaulting to 0.
            params.setStudentId(sharedPreferences?.getInt(AppConfig.currentStudentId,0)!!)
            params.setDate(selectedDate)
            params.setShiftId(selectedShift)
            params.setReason(selectedReason)
            requestCreateAbsent.setParams(params)
            // The stored cookie is passed as the first argument, or an empty string if none was
            // saved.
            val createAbsent: Call<ResponseCreateAbsent> = apiService.createAbsent(sharedPreferences?.getString(AppConfig.COOKIE,""),requestCreateAbsent)
            createAbsent.enqueue(object : Callback<ResponseCreateAbsent> {
                override fun onResponse(call: Call<ResponseCreateAbsent>, response: Response<ResponseCreateAbsent>) {
                    // The response can arrive after the fragment is detached, and requireView
                    // would throw then, so handling stops here.
                    if (!isAdded) {
                        return
                    }
                    // The flag is cleared before the result is checked, so a failed attempt can be
                    // submitted again.
                    isApiRequestingNotify = false
                    requireView().progressbar_message?.visibility = View.GONE
                    // Trimmed and compared ignoring case, so " Success " counts; a missing body
                    // gives null, which takes the error branch.
                    val status = response.body()?.result?.status?.trim()
                    if(status.equals("success",true)){
                        showSnackbar("Absent marked successfully.")
                        (activity as ParentActivity).setFragment(0)
                        return
                    }else{
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }

                override fun onFailure(call: Call<ResponseCreateAbsent>, t: Throwable) {
                    // Reached when no HTTP response was received, so the user is asked to check
                    // the connection.
                    Log.e("ResponseNotify",t.toString())
                    if (!isAdded) {
                        return
                    }
                    isApiRequestingNotify = false
                    requireView().progressbar_message?.visibility = View.GONE
                    showSnackbar("Please check your internet connection.")
                }
            }
            )
        }
    }

    /**
     * Fetches the shift list with the stored cookie and an empty ShiftsRequestBody, and fills the
     * shift spinner on success.
     */
    fun getAllShifts(){
        if(!isApiRequesting){
            requireView().progressbar_message?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val requestShifts = ShiftsRequestBody()
            val responseShifts: Call<ResponseShifts> = apiService.getShifts(sharedPreferences?.getString(AppConfig.COOKIE,""),requestShifts)
            responseShifts.enqueue(object : Callback<ResponseShifts> {
                override fun onResponse(call: Call<ResponseShifts>, response: Response<ResponseShifts>) {
                    if(!isAdded){
                        return
                    }
                    // A null body or result leaves the spinner unfilled without a message, but the
                    // flag and progress bar are still reset below.
                    response.body()?.result?.let {
                        requireView().spinner_shift.setItems(it as ArrayList<ResultItem>)
                    }
                    isApiRequesting = false
                    requireView().progressbar_message?.visibility = View.GONE
                }
                override fun onFailure(call: Call<ResponseShifts>, t: Throwable) {
                    Log.e("ResponseAlerts",t.toString())
                    if(!isAdded){
                        return
                    }
                    isApiRequesting = false
                    requireView().progressbar_message?.visibility = View.GONE
                    showSnackbar("Something went wrong. Please try after sometime.")
                }
            })
        }
    }

    /**
     * Shows a long snackbar over rl_main with the accent colour as its background.
     */
    fun showSnackbar(message: String) {
        val snackbar =
            Snackbar.make(requireView().rl_main, message, Snackbar.LENGTH_LONG)
        val sbView: View = snackbar.view
        sbView.setBackgroundColor(
            ContextCompat.getColor(
                activity!!.applicationContext,
                R.color.colorAccent
            )
        )
        snackbar.show()
    }

    /**
     * Takes the token of the window whose input should close, here the form's root view.
     */
    fun hideKeyboard(windowToken: IBinder){
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
