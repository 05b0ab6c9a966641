/*
 * Shows a full-screen support ticket form: once the view exists it fetches ticket types into a
 * spinner, then checks the chosen type, subject and description before posting them. Both requests
 * read the session cookie from shared preferences loaded in onCreateView, which runs before
 * onViewCreated starts the first request. Each request has its own in-flight flag, but both share
 * one progress bar. Every callback checks isAdded before touching the view. A successful post
 * shows a snackbar and pops back to the previous screen.
 */
package com.cyvidex.smarttrack.ui.parent.ticket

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
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cyvidex.smarttrack.ParentActivity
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

    companion object {
        var TAG = "CreateTicketDialogFragment"

        fun newInstance(): CreateTicketDialogFragment {
            return CreateTicketDialogFragment()
        }
    }

    var isApiRequesting = false
    /**
     * Blocks sendMessage while a ticket post is in flight, so extra taps on submit send nothing
     * until a callback clears it.
     */
    var isApiRequestingNotify = false
    private var okEventListener: OkEventListener? = null
    var sharedPreferences: SharedPreferences? = null
    /**
     * Holds the ID of the ticket type picked in the spinner. A value of 0 means no type has been
     * chosen, and submit rejects any value of 0 or below.
     */
    var selectedTicketType = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.create_ticket_fullscreen_message_dialog, container, false)

        val myToolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        myToolbar.setNavigationIcon(R.drawable.ic_back)
        myToolbar.setNavigationOnClickListener {
            (activity as ParentActivity).onBackPressed()
        }
        myToolbar.title = "Create Support Ticket"
        // Supplies the cookie for both requests and the partner ID for the ticket post. It is null
        // if the fragment has no activity at this point.
        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This call sits here, not in onCreateView, because it uses requireView(), which throws
        // until onCreateView has returned its view.
        getAllTicketTypes()


        // The cast assumes the spinner items are ResultItem objects, as getAllTicketTypes supplies
        // them.
        requireView().findViewById<MaterialSpinner>(R.id.spinner_ticket_type).setOnItemSelectedListener { _, _, _, item ->
            selectedTicketType = (item as ResultItem).id
        }

        // The checks run in order: type, then subject, then description. The first one that fails
        // shows its message and stops. Only an exactly empty string fails, so text made only of
        // spaces passes.
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            if (selectedTicketType <= 0) {
                hideKeyboard(view.windowToken)
                showSnackbar("Please select ticket type.")
            } else if (requireView().findViewById<EditText>(R.id.et_title).text.toString() == "") {
                hideKeyboard(view.windowToken)
                showSnackbar("Please enter subject.")
            } else if (requireView().findViewById<EditText>(R.id.et_message).text.toString() == "") {
                hideKeyboard(view.windowToken)
                showSnackbar("Please enter description.")
            } else {
                hideKeyboard(view.windowToken)
                sendMessage()
            }
        }
    }

    /**
     * Builds the request body from the saved partner ID, the selected type and both text fields,
     * then posts it asynchronously.
     */
    fun sendMessage() {
        if (!isApiRequestingNotify) {

            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequestingNotify = true

            val apiService = ApiClient.getClient().create(ApiInterface::class.java)

            var ticketRequestBody = CreateTicketRequestBody()
            var params = Params()
            // A missing partner ID becomes 0 through the default value. The !! throws only when
            // sharedPreferences itself is null.
            params.partnerId = sharedPreferences?.getInt(AppConfig.currentPartnerId, 0)!!;
            params.ticketType = selectedTicketType
            params.subject = requireView().findViewById<EditText>(R.id.et_title).text.toString();
            params.description = requireView().findViewById<EditText>(R.id.et_message).text.toString();
            ticketRequestBody.params = params;

            // The cookie goes in as the first argument. It is an empty string when none has been
            // saved.
            val call = apiService.createSupportTicket(
                sharedPreferences?.getString(AppConfig.COOKIE, ""),
                ticketRequestBody
            )

            call.enqueue(object : Callback<ResponseCreateTicket> {
                override fun onResponse(call: Call<ResponseCreateTicket>, response: Response<ResponseCreateTicket>) {
                    // A response can arrive after the fragment is removed, and requireView would
                    // then throw. In that case the flag is left set.
                    if (isAdded) {
                        isApiRequestingNotify = false

                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE

                        // Check for response status
                        if (response.body()?.result?.status?.trim().equals("success", ignoreCase = true)) {
                            showSnackbar("Support ticket created successfully.")
                            (activity as ParentActivity).onBackPressed()
                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                // Runs on a network error or when the response cannot be converted. It always
                // shows the connection message, whatever the cause.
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
     * Fills the type spinner from the server. isApiRequesting keeps a second fetch from starting
     * while one is pending.
     */
    fun getAllTicketTypes() {
        if (!isApiRequesting) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequesting = true

            val apiService = ApiClient.getClient().create(ApiInterface::class.java)

            var ticketTypesRequestBody = TicketTypesRequestBody()
            val call = apiService.getTicketTypes(
                sharedPreferences?.getString(AppConfig.COOKIE, ""),
                ticketTypesRequestBody
            )

            call.enqueue(object : Callback<ResponseTicketTypes> {
                override fun onResponse(call: Call<ResponseTicketTypes>, response: Response<ResponseTicketTypes>) {
                    if (isAdded) {
                        // Check for response status
                        if (response.body()?.result != null) {
                            // This assumes the parsed result is a java.util.ArrayList, because the
                            // cast throws for any other list type.
                            val ticketTypes = response.body()?.result as java.util.ArrayList<ResultItem>

                            requireView().findViewById<MaterialSpinner>(R.id.spinner_ticket_type).setItems(ticketTypes);
                        }

                        // The flag and the progress bar are reset whether or not a result came
                        // back. A null result just leaves the spinner empty.
                        isApiRequesting = false
                        requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                    }
                }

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
     * The snackbar is anchored on rl_main and tinted with the accent colour. It needs both an
     * attached view and an activity, or it throws.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(requireView().findViewById(R.id.rl_main), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    /**
     * This uses the window token of the fragment's root view. The cast throws if the fragment has
     * no activity.
     */
    fun hideKeyboard(windowToken: IBinder) {
        val imm = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
