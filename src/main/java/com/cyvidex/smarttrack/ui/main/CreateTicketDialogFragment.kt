/*
 * Shows a full-screen form for opening a support ticket. Once the view exists it fetches ticket
 * types into a spinner. On submit it checks the chosen type, subject and description, then posts
 * them. Each of the two Retrofit calls has its own busy flag, so a repeat call while one is
 * pending is dropped, and both share one progress bar. Shared preferences, loaded in onCreateView,
 * supply the cookie sent with both requests and the partner id.
 */
package com.cyvidex.smarttrack.ui.main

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
import androidx.fragment.app.Fragment

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.ticket.CreateTicketRequestBody
import com.cyvidex.smarttrack.pojo.parent.ticket.Params
import com.cyvidex.smarttrack.pojo.parent.ticket.ResponseCreateTicket
import com.cyvidex.smarttrack.pojo.parent.tickettypes.ResponseTicketTypes
import com.cyvidex.smarttrack.pojo.parent.tickettypes.ResultItem
import com.cyvidex.smarttrack.pojo.parent.tickettypes.TicketTypesRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.OkEventListener
import com.google.android.material.snackbar.Snackbar
import com.jaredrummler.materialspinner.MaterialSpinner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateTicketDialogFragment : Fragment() {

    private var okEventListener: OkEventListener? = null

    /**
     * Server id of the ticket type picked in the spinner; 0 means nothing picked, and submit
     * rejects any value not above 0.
     */
    var selectedTicketType = 0


    /**
     * True while the create-ticket call is pending; set in sendMessage and cleared in either
     * callback, but only when the fragment is still added.
     */
    var isApiRequestingNotify: Boolean = false

    /**
     * Same guard for the ticket-types request made by getAllTicketTypes.
     */
    var isApiRequesting: Boolean = false

    /**
     * Null until onCreateView runs, and stays null if there is no activity then.
     */
    var sharedPreferences: SharedPreferences? = null

    companion object {
        var TAG = CreateTicketDialogFragment::class.java.simpleName

        fun newInstance() = CreateTicketDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Inflates the form and hides the activity's toolbar in favour of the layout's own. The casts
     * to MainActivity mean the fragment must be hosted by that activity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.create_ticket_fullscreen_message_dialog, container, false)

        (activity as MainActivity).hideToolBar()

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // The back arrow uses the activity's back handling, the same path taken after a ticket is
        // created.
        toolbar.setNavigationOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        toolbar.setTitle("Create Support Ticket")

        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called here rather than in onCreateView because getAllTicketTypes uses requireView,
        // which throws until a view has been returned.
        getAllTicketTypes()

        // The items are the ResultItem objects given to setItems, so the cast holds; the item's id
        // is stored, not its list position.
        requireView().findViewById<MaterialSpinner>(R.id.spinner_ticket_type).setOnItemSelectedListener { view, position, id, item ->
            selectedTicketType = (item as ResultItem).id
        }

        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {

            hideKeyboard(view.windowToken)

            // Checks run in this order and stop at the first failure, so only one message shows;
            // only a field that is exactly empty is rejected, so one holding just spaces passes.
            if (selectedTicketType <= 0) {
                showSnackbar("Please select ticket type.")
            } else if (requireView().findViewById<EditText>(R.id.et_title).text.toString() == "") {
                showSnackbar("Please enter subject.")
            } else if (requireView().findViewById<EditText>(R.id.et_message).text.toString() == "") {
                showSnackbar("Please enter description.")
            } else {
                sendMessage()
            }
        }

    }

    /**
     * Builds the request from the current field contents when called, not from earlier values.
     */
    fun sendMessage() {
        if (!isApiRequestingNotify) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequestingNotify = true

            val api = ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = CreateTicketRequestBody()
            val params = Params()
            // The monitor's own partner id, 0 when none is stored. sharedPreferences is assigned in
            // onCreateView, which runs before any submit click can reach this line.
            params.partnerId = sharedPreferences?.getInt(AppConfig.PARTNER_ID, 0)!!
            params.ticketType = selectedTicketType
            params.subject = requireView().findViewById<EditText>(R.id.et_title).text.toString()
            params.description = requireView().findViewById<EditText>(R.id.et_message).text.toString()
            requestBody.params = params

            // Sends the stored cookie alongside the body.
            val call = api.createSupportTicket(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseCreateTicket> {

                override fun onResponse(call: Call<ResponseCreateTicket>, response: Response<ResponseCreateTicket>) {
                    // When the fragment is no longer attached nothing runs, since requireView and
                    // activity would fail then.
                    if (isAdded) {
                        isApiRequestingNotify = false
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE

                        val createTicketResponse = response.body()

                        // Success needs a non-null body whose status, trimmed and compared
                        // ignoring case, is success; " SUCCESS " counts, while a null body from an
                        // HTTP error goes to the else branch.
                        if (createTicketResponse?.result?.status?.trim()?.equals("success", true) == true) {
                            showSnackbar("Support ticket created successfully.")

                            (activity as MainActivity).onBackPressed()

                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }

                }

                // Reached on transport or conversion failures; every such case is shown as a
                // connection problem.
                override fun onFailure(call: Call<ResponseCreateTicket>, t: Throwable) {
                    Log.e("ResponseNotify", t.toString())
                    if (isAdded) {
                        isApiRequestingNotify = false
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    /**
     * Fetches the ticket types and fills the spinner. A null body or result leaves the spinner as
     * it was but still clears the flag and the progress bar.
     */
    fun getAllTicketTypes() {
        if (!isApiRequesting) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequesting = true

            val api = ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = TicketTypesRequestBody()

            val call: Call<ResponseTicketTypes> = api.getTicketTypes(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)
            call.enqueue(object : Callback<ResponseTicketTypes> {
                override fun onResponse(call: Call<ResponseTicketTypes>, response: Response<ResponseTicketTypes>) {
                    if (isAdded) {
                        // The cast expects the result list to be an ArrayList at runtime; let runs
                        // only for a non-null result.
                        response.body()?.result?.let { requireView().findViewById<MaterialSpinner>(R.id.spinner_ticket_type).setItems(it as ArrayList<ResultItem>) }

                        isApiRequesting = false
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                    }
                }

                // After a failure the spinner stays empty and selectedTicketType stays 0, so
                // submit keeps asking for a type.
                override fun onFailure(call: Call<ResponseTicketTypes>, t: Throwable) {
                    Log.e("ResponseAlerts", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE

                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }
    }

    /**
     * Anchors the snackbar to rl_main inside this fragment's view and tints it the accent colour,
     * so it needs both the view and the activity to exist.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.rl_main), message, Snackbar.LENGTH_LONG)

        val sbView = snackbar.view

        sbView.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))

        snackbar.show()
    }

    /**
     * The cast needs an attached activity, because a null activity makes the cast to
     * InputMethodManager throw; passing 0 as the flags puts no limit on when the keyboard is
     * hidden.
     */
    fun hideKeyboard(windowToken: IBinder) {
        val imm: InputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(windowToken, 0)
    }

}
