/*
 * Shows a form where a parent picks a day, an ECP type and a from and to date, then submits them
 * as one request. Once the view exists, two date pickers fill the date fields, two requests load
 * the day and ECP type spinners, and the spinner listeners copy each pick's id into fields. The
 * submit button checks those fields in a fixed order and then calls sendEcpRequest, which adds the
 * student id and cookie from shared preferences and sends the request in the background. All three
 * requests use the same progress bar, and isApiRequestingNotify blocks resubmits. When a success
 * message is dismissed, the flag is cleared and ParentActivity is asked to show fragment 0.
 */
package com.cyvidex.smarttrack.ui.parent.ecp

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
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.EmptyRequestBody
import com.cyvidex.smarttrack.pojo.parent.ecp_days.ResponseEcpDays
import com.cyvidex.smarttrack.pojo.parent.ecp_days.ResultItem
import com.cyvidex.smarttrack.pojo.parent.ecp_request.EcpRequestBody
import com.cyvidex.smarttrack.pojo.parent.ecp_request.Params
import com.cyvidex.smarttrack.pojo.parent.ecp_request.ResponseEcpRequest
import com.cyvidex.smarttrack.pojo.parent.ecp_types.ResponseEcpTypes
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.OkEventListener
import com.google.android.material.snackbar.Snackbar

import java.util.Calendar

import kotlinx.android.synthetic.main.ecp_request_fullscreen_dialog.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ECPRequestDialogFragment : Fragment() {

    private var okEventListener: OkEventListener? = null
    var sharedPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.ecp_request_fullscreen_dialog, container, false)
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)

        // Back navigation is handed to the host activity, so this fragment must be hosted by
        // ParentActivity or the cast throws.
        toolbar.setNavigationOnClickListener {
            (activity as ParentActivity).onBackPressed()
        }
        toolbar.title = "Extra Curricular Program"
        // Preferences are read here because onViewCreated runs after this and starts requests that
        // need the stored cookie.
        sharedPreferences = activity?.getSharedPreferences(
            AppConfig.SHARED_PREF,
            Context.MODE_PRIVATE
        )

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // TYPE_NULL stops the soft keyboard from opening on this field. It takes no focus on touch,
        // so the first tap already reaches the click listener, and the value comes only from the
        // date picker.
        requireView().et_datepicker_from.isFocusable = true;
        requireView().et_datepicker_from.isFocusableInTouchMode = false;
        requireView().et_datepicker_from.inputType = InputType.TYPE_NULL;

        // Each tap opens a new picker that starts on today's date.
        requireView().et_datepicker_from.setOnClickListener {
            val cal:Calendar = Calendar.getInstance()
            val currentYear = cal.get(Calendar.YEAR)
            val currentMonth = cal.get(Calendar.MONTH)
            val currentDay = cal.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                { view, year, monthOfYear, dayOfMonth ->
                    val month = monthOfYear + 1
                    // stored as year-month-day, shown as day-month-year
                    selectedDateFrom =  ""+year+"-"+month+"-"+dayOfMonth
                    val selectedDate = ""+dayOfMonth+"-"+month+"-"+year
                    requireView().et_datepicker_from.setText(selectedDate)
                }, currentYear, currentMonth, currentDay
            )
            // Days before today cannot be picked. Each picker is bounded only by the current time.
            datePickerDialog.datePicker.minDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        }



        requireView().et_datepicker_to.isFocusable = true;
        requireView().et_datepicker_to.isFocusableInTouchMode = false;
        requireView().et_datepicker_to.inputType = InputType.TYPE_NULL;

        requireView().et_datepicker_to.setOnClickListener {
            val cal: Calendar = Calendar.getInstance()
            val currentYear = cal.get(Calendar.YEAR)
            val currentMonth = cal.get(Calendar.MONTH)
            val currentDay = cal.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                { view, year, monthOfYear, dayOfMonth ->
                    val month = monthOfYear + 1
                    // Submit treats an empty selectedDateTo as no end date chosen.
                    selectedDateTo =  ""+year+"-"+month+"-"+dayOfMonth
                    val selectedDate = ""+dayOfMonth+"-"+month+"-"+year
                    requireView().et_datepicker_to.setText(selectedDate)
                }, currentYear, currentMonth, currentDay
            )
            datePickerDialog.datePicker.minDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        }


        // The two loaders run at the same time. Neither waits for the other.
        getEcpTypes()
        getEcpDays()

        // The item is cast to the day ResultItem type, which matches the list that getEcpDays puts
        // in this spinner. A nonzero id marks a day as picked.
        requireView().spinner_day.setOnItemSelectedListener { view, position, id, item ->
            val dayItem = item as com.cyvidex.smarttrack.pojo.parent.ecp_days.ResultItem
             selectedDay = dayItem.id!!
        }

        // The item is cast to the ECP type ResultItem loaded by getEcpTypes. Its id is what
        // sendEcpRequest sends as ecpTypeId.
        requireView().spinner_ecp.setOnItemSelectedListener { view, position, id, item ->
            val ecpTypeItem = item as com.cyvidex.smarttrack.pojo.parent.ecp_types.ResultItem
            selectedEcp = ecpTypeItem.id!!
        }

        requireView().btn_submit.setOnClickListener {
            // The keyboard is hidden first so it does not cover the snackbar.
            hideKeyboard(view.windowToken)

            // Only the first missing value is reported. For example, with no day and no type
            // picked, selectedDay is still 0, so only "Please select day." appears.
            if (selectedDay <= 0) {
                showSnackbar("Please select day.")
            }else if (selectedEcp <= 0) {
                showSnackbar("Please select Ecp type.")
            } else if (selectedDateFrom.equals("")) {
                showSnackbar("Please select date from.")
            } else if (selectedDateTo.equals("")) {
                showSnackbar("Please select date to.")
            } else {
                sendEcpRequest()
            }

        }
    }

    var isApiRequesting: Boolean = false
    var isApiRequestingNotify: Boolean = false
    /**
     * In the four selection fields below, 0 means no spinner pick and an empty string means no
     * date picked. These are the values the submit checks test for.
     */
    var selectedEcp: Int = 0
    var selectedDay: Int = 0
    var selectedDateFrom: String = ""
    var selectedDateTo: String = ""
    fun sendEcpRequest(){
        // Ignores repeat taps while a submit is in flight, and after a success until its message
        // is dismissed.
        if (!isApiRequestingNotify) {
            val progressCircular: ProgressBar? = requireView().findViewById(R.id.progressbar_message)
            progressCircular?.visibility = View.VISIBLE
            isApiRequestingNotify = true
            // A new Retrofit service is created from ApiClient each time a request is sent.
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody =EcpRequestBody()
            val params = Params()
            params.dateFrom =selectedDateFrom
            params.dateTo = selectedDateTo
            params.ecpTypeId = selectedEcp
            params.dayId = selectedDay
            // If the current student id is missing from preferences, the default 0 is sent.
            params.studentId = sharedPreferences?.getInt(AppConfig.currentStudentId,0)!!
            requestBody.params = params

            // The stored cookie is passed with the request. If no cookie is stored, an empty
            // string is passed.
            val ecpExtracurricularApi = apiInterface.submitExtracurricularProgram(
                sharedPreferences?.getString(
                    AppConfig.COOKIE, ""
                ), requestBody
            )
            ecpExtracurricularApi.enqueue(object : Callback<ResponseEcpRequest> {
                override fun onResponse(
                    call: Call<ResponseEcpRequest>,
                    response: Response<ResponseEcpRequest>
                ) {
                    // A success shown to the user keeps the flag set until its message is dismissed.
                    isApiRequestingNotify = isAdded && response.body()?.result?.status?.trim().equals("success", true)
                    // A reply can arrive after the fragment has left its activity, and requireView
                    // would throw then, so all UI work is skipped in that case.
                    if (isAdded) {
                        val progressCircular: ProgressBar? =
                            requireView().findViewById(R.id.progressbar_message)
                        progressCircular?.visibility = View.GONE
                        if (response.body()?.result?.status?.trim()
                                .equals("success", true)
                        ) {
                            if (response.body()?.result?.message != null) {
                                // The server's own message is shown when it sends one. Otherwise a
                                // fixed success text is used.
                                showSnackbar(response.body()?.result?.message!!).addCallback(object : Snackbar.Callback(){
                                    override fun onDismissed(
                                        transientBottomBar: Snackbar?,
                                        event: Int
                                    ) {
                                        super.onDismissed(transientBottomBar, event)
                                        isApiRequestingNotify = false
                                        // The user may have left the screen meanwhile.
                                        (activity as? ParentActivity)?.setFragment(
                                            0,
                                            Bundle()
                                        )

                                    }
                                })
                            } else {
                                showSnackbar("Ecp request submitted successfully.").addCallback(object : Snackbar.Callback(){
                                    override fun onDismissed(
                                        transientBottomBar: Snackbar?,
                                        event: Int
                                    ) {
                                        super.onDismissed(transientBottomBar, event)
                                        isApiRequestingNotify = false
                                        // The user may have left the screen meanwhile.
                                        (activity as? ParentActivity)?.setFragment(
                                            0,
                                            Bundle()
                                        )

                                    }
                                })
                            }
                        } else {
                            // Here the flag is already false from the assignment above, so the
                            // user can correct the form and submit again.
                            if (response.body()?.result?.message != null) {
                                showSnackbar(response.body()?.result?.message!!)
                            } else {
                                showSnackbar("Something went wrong. Please try after sometime.")
                            }
                        }
                    }
                }

                // This runs on network errors, or when the reply cannot be turned into a
                // ResponseEcpRequest. The flag is cleared before the isAdded check, so it is reset
                // even if the view is gone.
                override fun onFailure(call: Call<ResponseEcpRequest>, t: Throwable) {
                    Log.e("ResponseEcpRequest", t.toString())
                    isApiRequestingNotify = false
                    if (isAdded) {
                        val progressCircular: ProgressBar? =
                            requireView().findViewById(R.id.progressbar_message)
                        progressCircular?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    /**
     * Fills the ECP type spinner from the server. The request sends an empty body with the cookie.
     */
    fun getEcpTypes(){
        val progressCircular: ProgressBar? = requireView().findViewById(R.id.progressbar_message)
        progressCircular?.visibility = View.VISIBLE
        isApiRequesting = true
        val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        val requestBody = EmptyRequestBody()
        val ecpTypesApi = apiInterface.getAllEcpType(sharedPreferences?.getString(
            AppConfig.COOKIE,
            ""
        ), requestBody)
        ecpTypesApi.enqueue(object : Callback<ResponseEcpTypes> {
            override fun onResponse(
                call: Call<ResponseEcpTypes>,
                response: Response<ResponseEcpTypes>
            ) {
                if (isAdded) {
                    // A reply with no result leaves the spinner as it was, but the progress bar is
                    // still hidden.
                    if(response.body()?.result!= null){
                        requireView().spinner_ecp.setItems(response.body()?.result as ArrayList<com.cyvidex.smarttrack.pojo.parent.ecp_types.ResultItem>)
                    }
                    // The progress bar is shared with getEcpDays, so whichever callback finishes
                    // first hides it while the other request may still be running.
                    isApiRequesting = false
                    val progressCircular: ProgressBar? =
                        requireView().findViewById(R.id.progressbar_message)
                    progressCircular?.visibility = View.GONE

                }
            }

            override fun onFailure(call: Call<ResponseEcpTypes>, t: Throwable) {
                Log.e("ResponseEcpTypes", t.toString())
                if (isAdded) {
                    isApiRequesting = false
                    val progressCircular: ProgressBar? =
                        requireView().findViewById(R.id.progressbar_message)
                    progressCircular?.visibility = View.GONE
                    // A failed load only shows a message. The spinner stays empty and no retry is
                    // made, so submit will keep asking for a type.
                    showSnackbar("Something went wrong. Please try after sometime.")
                }
            }

        })

    }

    /**
     * Loads the weekdays for the day spinner, following the same steps as getEcpTypes.
     */
    fun getEcpDays(){
        val progressCircular: ProgressBar? = requireView().findViewById(R.id.progressbar_message)
        progressCircular?.visibility = View.VISIBLE
        isApiRequesting = true
        val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        val requestBody = EmptyRequestBody()
        val ecpDaysApi = apiInterface.getWeekDays(sharedPreferences?.getString(
            AppConfig.COOKIE,
            ""
        ), requestBody)
        ecpDaysApi.enqueue(object : Callback<ResponseEcpDays> {
            override fun onResponse(
                call: Call<ResponseEcpDays>,
                response: Response<ResponseEcpDays>
            ) {
                if (isAdded) {
                    if(response.body()?.result!= null){
                        // ResultItem here is the ecp_days type imported at the top, which is the
                        // same type the day spinner listener casts to.
                        requireView().spinner_day.setItems(response.body()?.result as ArrayList<ResultItem>)
                    }
                    isApiRequesting = false
                    val progressCircular: ProgressBar? =
                        requireView().findViewById(R.id.progressbar_message)
                    progressCircular?.visibility = View.GONE

                }
            }

            override fun onFailure(call: Call<ResponseEcpDays>, t: Throwable) {
                Log.e("ResponseEcpDays", t.toString())
                if (isAdded) {
                    isApiRequesting = false
                    val progressCircular: ProgressBar? =
                        requireView().findViewById(R.id.progressbar_message)
                    progressCircular?.visibility = View.GONE
                    // This uses the same generic message as the type loader, so the user cannot
                    // tell which of the two lists failed.
                    showSnackbar("Something went wrong. Please try after sometime.")
                }
            }

        })

    }


    /**
     * Shows a long snackbar on the rl_main layout with the accent color as its background. It
     * returns the snackbar so sendEcpRequest can attach a dismiss callback. It needs both the view
     * and the activity, which is why callers check isAdded first.
     */
    fun showSnackbar(message: String): Snackbar {
        val snackBar =
            Snackbar.make(
                requireView().findViewById<RelativeLayout>(R.id.rl_main),
                message,
                Snackbar.LENGTH_LONG
            )
        val view = snackBar.view
        view.setBackgroundColor(
            ContextCompat.getColor(
                activity!!.applicationContext,
                R.color.colorAccent
            )
        )
        snackBar.show()
        return snackBar
    }

    /**
     * Closes the soft keyboard for the window that owns the given token. Flags 0 means no extra
     * hide options.
     */
    fun hideKeyboard(binder : IBinder){
        // The cast is not a safe cast, so it throws if the fragment has no activity.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
         imm.hideSoftInputFromWindow(binder, 0)
    }


    companion object {

        /**
         * Takes no arguments and sets none, so the fragment starts with empty selections every
         * time.
         */
        fun newInstance(): ECPRequestDialogFragment = ECPRequestDialogFragment()

        var TAG = "ECPRequestDialogFragment"
    }
}
