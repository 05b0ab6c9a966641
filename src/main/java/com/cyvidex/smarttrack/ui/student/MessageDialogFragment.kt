/*
 * A full-screen dialog in which the monitor types a message that is posted for the trip given in
 * its arguments. onCreate fixes the style, onCreateView builds the toolbar and opens shared
 * preferences, and onViewCreated wires submit. Submit hides the keyboard and then either rejects a
 * blank message or calls sendMessage. sendMessage sends the trimmed text with the attendance id
 * and the stored cookie, one request at a time under isApiRequestingNotify. A reply whose status
 * is success shows a snackbar and closes the dialog once that snackbar is gone. Any other reply,
 * or a failed call, shows a message and leaves the text in place to try again.
 */
package com.cyvidex.smarttrack.ui.student

import android.app.Activity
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
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.students.notify.NotifyRequestBody
import com.cyvidex.smarttrack.pojo.students.notify.Params
import com.cyvidex.smarttrack.pojo.students.notify.ResponseNotify
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lets the monitor send a message to the parents of the current trip. The trip comes in the
 * arguments as AppConfig.ATTENDANCE_ID.
 */
class MessageDialogFragment : DialogFragment() {

    /**
     * True while a notify request is in flight; sendMessage ignores calls until a callback resets
     * it.
     */
    var isApiRequestingNotify: Boolean = false

    /**
     * Null when no activity was attached at onCreateView; the cookie passed to notify is then null
     * as well.
     */
    var sharedPreferences: SharedPreferences? = null

    companion object {
        var TAG = MessageDialogFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the dialog exists, or the full screen style does not apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.dialog_message, container, false)

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // The back arrow dismisses the dialog without sending.
        toolbar.setNavigationOnClickListener { dismiss() }
        toolbar.title = "Send Message"

        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {

            // The keyboard is hidden first so it does not cover the snackbar.
            hideKeyboard(view.windowToken)

            // A whitespace-only message such as "   " trims to nothing and is rejected without any
            // request.
            if (requireView().findViewById<EditText>(R.id.et_message).text.toString().trim() == "") {
                showSnackbar("Please enter message.")
            } else {
                sendMessage()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretched here because the size set before the dialog is shown can be reset.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun sendMessage() {
        // Repeated taps on submit send only one request; both callbacks clear the flag.
        if (!isApiRequestingNotify) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequestingNotify = true

            val api = ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = NotifyRequestBody()
            val params = Params()
            // 0 when there are no arguments or the key is missing; the request still goes out with
            // that id.
            params.attendanceId = arguments?.getInt(AppConfig.ATTENDANCE_ID, 0) ?: 0
            // Read again here rather than passed in, and trimmed the same way as the check on
            // submit, so "  late  " is sent as "late".
            params.message = requireView().findViewById<EditText>(R.id.et_message).text.toString().trim()
            requestBody.params = params

            val call = api.notify(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseNotify> {

                override fun onResponse(call: Call<ResponseNotify>, response: Response<ResponseNotify>) {
                    // requireView() would throw once the dialog has gone.
                    if (isAdded) {
                        isApiRequestingNotify = false
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE

                        // A null body, as Retrofit gives for non-2xx replies, leaves result null
                        // and falls to the generic message below.
                        val result = response.body()?.result

                        // Sent only when status equals "success", ignoring case and surrounding
                        // spaces. The dialog closes once the confirmation has been seen.
                        if (result?.status?.trim()?.equals("success", true) == true) {
                            // showSnackbar returns the snackbar so this callback can be added to
                            // it. The callback fires when the snackbar times out or is swiped
                            // away, and isAdded guards against a dialog the user has already
                            // closed.
                            showSnackbar(result.message ?: "Message sent successfully.").addCallback(object : Snackbar.Callback() {
                                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                    super.onDismissed(transientBottomBar, event)
                                    if (isAdded) {
                                        dismiss()
                                    }
                                }
                            })
                        } else {
                            // The server's own message is shown when the reply carries one.
                            showSnackbar(result?.message ?: "Something went wrong. Please try after sometime.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseNotify>, t: Throwable) {
                    Log.e("ResponseNotify", t.toString())
                    if (isAdded) {
                        isApiRequestingNotify = false
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        // Any transport failure is reported as a connection problem; the flag is
                        // cleared above, so submit works again.
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    /**
     * Returns the shown snackbar so callers can attach callbacks to it.
     */
    fun showSnackbar(message: String): Snackbar {
        // Anchored to rl_main inside this dialog's layout.
        val snackbar = Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.rl_main), message, Snackbar.LENGTH_LONG)

        val sbView = snackbar.view

        sbView.setBackgroundColor(ContextCompat.getColor(requireActivity().applicationContext, R.color.colorAccent))

        snackbar.show()
        return snackbar
    }

    fun hideKeyboard(windowToken: IBinder) {
        // Needs an attached activity: without one the null service cannot be cast to
        // InputMethodManager, and this throws.
        val imm: InputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
