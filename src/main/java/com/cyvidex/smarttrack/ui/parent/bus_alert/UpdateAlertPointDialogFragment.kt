/*
 * Lets a parent view a student's pickup and drop boarding points and choose which boarding
 * sequence sets off each bus alert. Once the view exists, getAllBoardingPoints loads the current
 * points, alert values and selectable sequences, then shows or hides the pick and drop rows. The
 * spinners record choices in selectedPickSeq and selectedDropSeq, and the submit button checks
 * them against the visible rows before calling sendMessage. The disable buttons zero one current
 * value and call disableAlert. Both update calls reload the points when they succeed, and all
 * three requests read the student id and cookie from shared preferences.
 */
package com.cyvidex.smarttrack.ui.parent.bus_alert

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.boarding_sequence.BoardingSequenceRequestBody
import com.cyvidex.smarttrack.pojo.parent.boarding_sequence.ResponseBoardingSequence
import com.cyvidex.smarttrack.pojo.parent.boarding_sequence.Sequence
import com.cyvidex.smarttrack.pojo.parent.update_alert_point.Params
import com.cyvidex.smarttrack.pojo.parent.update_alert_point.ResponseUpdateAlertPoint
import com.cyvidex.smarttrack.pojo.parent.update_alert_point.UpdateAlertPointRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.OkEventListener
import com.google.android.material.snackbar.Snackbar
import com.jaredrummler.materialspinner.MaterialSpinner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the screen's state in plain fields, which every asynchronous callback reads and writes on
 * return.
 */
class UpdateAlertPointDialogFragment : Fragment() {

    /**
     * Assigned in onCreateView. Each request method dereferences it with !!, so it must be set
     * before any request starts.
     */
    var sharedPreferences: SharedPreferences? = null

    /**
     * Each flag blocks only its own kind of request: this one covers reloads, and
     * isApiRequestingNotify covers updates. Both kinds show and hide the same progress bar.
     */
    var isApiRequesting: Boolean = false
    var isApiRequestingNotify: Boolean = false

    /**
     * A value of 0 means nothing is picked on that side. For any side still at 0, sendMessage
     * falls back to the current alert value.
     */
    var selectedPickSeq: Int = 0
    var selectedDropSeq: Int = 0

    /**
     * These hold the alert values last loaded from the server, where 0 means the alert is off.
     * Each disable button zeroes one of them before disableAlert sends both.
     */
    var currentPickSeq: Int = 0
    var currentDropSeq: Int = 0

    private var okEventListener:OkEventListener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        fun newInstance(): UpdateAlertPointDialogFragment {
            return UpdateAlertPointDialogFragment()
        }

        var TAG = "UpdateAlertPointDialogFragment"
    }

    /**
     * Inflates the layout and wires the toolbar's back arrow to the host activity. The cast means
     * the host must be a ParentActivity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.update_alert_point_fullscreen_dialog, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            (activity as ParentActivity).onBackPressed()
        }
        toolbar.title = "Update Alert Point"
        // This must happen here, before onViewCreated starts the first load, because that load
        // reads the student id and cookie from these preferences.
        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

        return view
    }

    /**
     * The load starts before the listeners are attached. The spinners get their items only when
     * the response arrives, so no selection can happen earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getAllBoardingPoints()
        // The item is cast to Sequence because setItems is given the server's list of sequences;
        // only its no is kept.
        requireView().findViewById<MaterialSpinner>(R.id.spinner_pick_seq).setOnItemSelectedListener { _, _, _, item ->
            selectedPickSeq = (item as Sequence).no
        }
        requireView().findViewById<MaterialSpinner>(R.id.spinner_drop_seq).setOnItemSelectedListener { _, _, _, item ->
            selectedDropSeq = (item as Sequence).no
        }
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            hideKeyboard(view.windowToken)
            // The rows that are visible decide the check. With only the pick row shown, a pick
            // choice is required; for example, selectedPickSeq 0 shows a snackbar and sends
            // nothing. With only the drop row shown, a drop choice is required. With both shown,
            // either choice will do. With neither shown, the user is told to contact the admin.
            if (requireView().findViewById<LinearLayout>(R.id.ll_pick_seq).visibility == View.VISIBLE
                    && requireView().findViewById<LinearLayout>(R.id.ll_drop_seq).visibility != View.VISIBLE) {
                if (selectedPickSeq <= 0) {
                    showSnackbar("Please select pick sequence.")
                } else {
                    sendMessage()
                }
            } else if (requireView().findViewById<LinearLayout>(R.id.ll_drop_seq).visibility == View.VISIBLE
                    && requireView().findViewById<LinearLayout>(R.id.ll_pick_seq).visibility != View.VISIBLE) {
                if (selectedDropSeq <= 0) {
                    showSnackbar("Please select drop sequence.")
                } else {
                    sendMessage()
                }
            } else if (requireView().findViewById<LinearLayout>(R.id.ll_drop_seq).visibility == View.VISIBLE
                    && requireView().findViewById<LinearLayout>(R.id.ll_pick_seq).visibility == View.VISIBLE) {
                // With both spinners shown, one chosen value is enough, and the other keeps its
                // current alert. selectedPickSeq and selectedDropSeq are never reset after a
                // successful send, so an earlier choice counts as selected here.
                if (selectedPickSeq <= 0 && selectedDropSeq <= 0) {
                    showSnackbar("Please select pick or drop sequence.")
                } else {
                    sendMessage()
                }
            } else if (requireView().findViewById<LinearLayout>(R.id.ll_drop_seq).visibility != View.VISIBLE
                    && requireView().findViewById<LinearLayout>(R.id.ll_pick_seq).visibility != View.VISIBLE) {
                showSnackbar("Please contact admin to update boarding point sequence.")
            }
        }
        // The drop value is left as it is, so a current pick of 3 and drop of 5 sends pick 0 and
        // drop 5.
        requireView().findViewById<Button>(R.id.btn_disable_pick_alert).setOnClickListener {
            currentPickSeq = 0
            disableAlert()
        }
        requireView().findViewById<Button>(R.id.btn_disable_drop_alert).setOnClickListener {
            currentDropSeq = 0
            disableAlert()
        }
    }

    /**
     * Sends both alert values, and for each side a value above 0 chosen in the spinner wins over
     * the current one. For example, selected pick 4, selected drop 0 and current drop 7 send pick
     * 4 and drop 7. While an update is in flight, the flag makes further calls do nothing.
     */
    fun sendMessage() {
        if (!isApiRequestingNotify) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequestingNotify = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val updateAlertPointRequestBody = UpdateAlertPointRequestBody()
            val params = Params()
            // If the key is missing, getInt returns 0 and that id is sent.
            params.studentId = sharedPreferences?.getInt(AppConfig.currentStudentId, 0)!!
            params.pickAlert = if (selectedPickSeq > 0) selectedPickSeq else currentPickSeq
            params.dropAlert = if (selectedDropSeq > 0) selectedDropSeq else currentDropSeq
            updateAlertPointRequestBody.params = params

            // The stored cookie string is passed with the request, or an empty string if none is
            // stored.
            val updateAlertPointCall = apiService.updateAlertPoint((sharedPreferences?.getString(AppConfig.COOKIE, "")), updateAlertPointRequestBody)
            updateAlertPointCall.enqueue(object : Callback<ResponseUpdateAlertPoint> {
                override fun onResponse(call: Call<ResponseUpdateAlertPoint>, response: Response<ResponseUpdateAlertPoint>) {
                    // The callback can arrive after the fragment has been removed. Without this
                    // check, requireView() would throw; the busy flag is cleared before it, so the
                    // screen can send again when the user comes back to it.
                    isApiRequestingNotify = false
                    if (isAdded) {
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        // The status is trimmed and compared without regard to case, so " Success
                        // " counts. A null body, result or status gives false and takes the
                        // failure branch.
                        if (response.body()?.result?.status?.trim().equals("success", true)) {
                            if (response.body()?.result?.message != null) {
                                showSnackbar(response.body()?.result?.message!!)
                            } else {
                                showSnackbar("Alert point updated successfully.")
                            }
                            // The reload updates the point texts, the current values and the
                            // spinner lists to match what the server now holds.
                            getAllBoardingPoints()
                        } else {
                            if (response.body()?.result?.message != null) {
                                showSnackbar(response.body()?.result?.message!!)
                            } else {
                                showSnackbar("Something went wrong. Please try after sometime.")
                            }
                        }
                    }
                }

                // This covers failures where no HTTP response is parsed, such as no network. The
                // flag is cleared before the isAdded check, so a later call can proceed.
                override fun onFailure(call: Call<ResponseUpdateAlertPoint>, t: Throwable) {
                    Log.e("RnseUpteAlertPoint", t.toString())
                    isApiRequestingNotify = false
                    if (isAdded) {
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")

                    }
                }
            })
        }
    }

    /**
     * Sends currentPickSeq and currentDropSeq exactly as they stand and ignores any spinner
     * selection. Only the side that the caller zeroed changes on the server.
     */
    fun disableAlert() {
        if (!isApiRequestingNotify) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequestingNotify = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val updateAlertPointRequestBody = UpdateAlertPointRequestBody()
            val params = Params()
            params.studentId = sharedPreferences?.getInt(AppConfig.currentStudentId, 0)!!
            params.pickAlert = currentPickSeq
            params.dropAlert = currentDropSeq
            updateAlertPointRequestBody.params = params

            val updateAlertPointCall = apiService.updateAlertPoint((sharedPreferences?.getString(AppConfig.COOKIE, "")), updateAlertPointRequestBody)
            updateAlertPointCall.enqueue(object : Callback<ResponseUpdateAlertPoint> {
                override fun onResponse(call: Call<ResponseUpdateAlertPoint>, response: Response<ResponseUpdateAlertPoint>) {
                    // Handled the same way as in sendMessage: a trimmed, case-insensitive success
                    // check, then the server message or a fallback, and a reload on success.
                    isApiRequestingNotify = false
                    if (isAdded) {
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        if (response.body()?.result?.status?.trim().equals("success", true)) {
                            if (response.body()?.result?.message != null) {
                                showSnackbar(response.body()?.result?.message!!)
                            } else {
                                showSnackbar("Alert point updated successfully.")
                            }
                            getAllBoardingPoints()

                        } else {
                            if (response.body()?.result?.message != null) {
                                showSnackbar(response.body()?.result?.message!!)
                            } else {
                                showSnackbar("Something went wrong. Please try after sometime.")
                            }
                        }
                    }
                }

                // The flag is cleared whether or not the fragment is still added, so update
                // requests can start again afterwards.
                override fun onFailure(call: Call<ResponseUpdateAlertPoint>, t: Throwable) {
                    Log.e("RnseUpteAlertPoint", t.toString())
                    isApiRequestingNotify = false
                    if (isAdded) {
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")

                    }
                }
            })
        }
    }

    /**
     * Fetches the student's boarding points and fills the screen from them. It is called once from
     * onViewCreated and again after each successful update. A call made while a load is in flight
     * is dropped instead of queued.
     */
    fun getAllBoardingPoints() {
        if (!isApiRequesting) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val boardingSequenceRequestBody = BoardingSequenceRequestBody()
            val params = com.cyvidex.smarttrack.pojo.parent.boarding_sequence.Params()
            params.studentId = sharedPreferences?.getInt(AppConfig.currentStudentId, 0)!!
            boardingSequenceRequestBody.params = params

            val responseCall = apiService.getBoardingPoints((sharedPreferences?.getString(AppConfig.COOKIE, "")), boardingSequenceRequestBody)
            responseCall.enqueue(object : Callback<ResponseBoardingSequence> {

                override fun onResponse(call: Call<ResponseBoardingSequence>, response: Response<ResponseBoardingSequence>) {
                    isApiRequesting = false
                    if (isAdded) {
                        // If the result is null, the texts, rows and current values keep what they
                        // showed before, and only the progress bar is hidden further down.
                        if (response.body()?.result != null) {
                            val result: com.cyvidex.smarttrack.pojo.parent.boarding_sequence.Result? = response.body()?.result
                            // A null pick or drop object makes this show the text "null - null",
                            // and its alert counts as 0 (off) on the next two lines.
                            requireView().findViewById<TextView>(R.id.tv_your_pickup_point).text = "${result?.pick?.pickSeq} - ${result?.pick?.pickSeqName}"
                            requireView().findViewById<TextView>(R.id.tv_your_drop_point).text = "${result?.drop?.dropSeq} - ${result?.drop?.dropSeqName}"
                            currentPickSeq = result!!.pick?.pickAlert ?: 0
                            currentDropSeq = result.drop?.dropAlert ?: 0
                            // A row is shown only when its list is non-null and non-empty.
                            // Otherwise it is hidden, which the submit checks then treat as that
                            // side not being selectable.
                            if (result.pick?.pickAllSeq != null) {
                                if (result.pick?.pickAllSeq!!.size > 0) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_pick_seq).visibility = View.VISIBLE
                                    // setItems replaces the list, but selectedPickSeq keeps
                                    // whatever was chosen earlier.
                                    requireView().findViewById<MaterialSpinner>(R.id.spinner_pick_seq).setItems(result.pick?.pickAllSeq!!)
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_pick_seq).visibility = View.GONE
                                }
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_pick_seq).visibility = View.GONE
                            }
                            if (result.drop?.dropAllSeq != null) {
                                if (result.drop?.dropAllSeq!!.size > 0) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_drop_seq).visibility = View.VISIBLE
                                    // The same rule as the pick row, applied to the drop list.
                                    requireView().findViewById<MaterialSpinner>(R.id.spinner_drop_seq).setItems(result.drop?.dropAllSeq!!)
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_drop_seq).visibility = View.GONE
                                }
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_drop_seq).visibility = View.GONE
                            }

                            // Only when neither pick nor drop sequences are available
                            if (result.pick?.pickAllSeq == null || result.pick?.pickAllSeq!!.size <= 0) {
                                if (result.drop?.dropAllSeq == null || result.drop?.dropAllSeq!!.size <= 0) {
                                    showSnackbar("Please contact admin to update boarding point sequence.")
                                }
                            }

                        }
                        // This is reached even when the body or its result is null, so the
                        // spinner always clears on a response while the fragment is added.
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                    }
                }

                // A failed load leaves the texts and rows as they were. The user sees a generic
                // error, and the next load can start.
                override fun onFailure(call: Call<ResponseBoardingSequence>, t: Throwable) {
                    Log.e("RespseardingSequence", t.toString())
                    isApiRequesting = false
                    if (isAdded) {
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        showSnackbar("Something went wrong. Please try after sometime.")

                    }
                }
            })
        }
    }

    /**
     * Shows a long snackbar anchored on the rl_main layout with the accent colour as its
     * background. It needs both the view and the activity; the callbacks call it only after
     * checking isAdded.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.rl_main), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    /**
     * Hides the soft keyboard for the window whose token is passed in; the submit handler passes
     * the fragment view's token.
     */
    fun hideKeyboard(windowToken: IBinder) {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
    }
}
