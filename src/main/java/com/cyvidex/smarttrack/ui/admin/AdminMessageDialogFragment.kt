/*
 * Lets an admin write a titled message and send it to one or more routes in a single request.
 * onCreate reads the optional route argument. onViewCreated then either hides the route picker or
 * fills the picker through getAllRoutes, and wires the submit button. On submit the inputs are
 * checked, and sendMessage builds the request through getRouteIds. Retrofit callbacks arrive on
 * the main thread. Each one updates the views only while the fragment is still added, and clears
 * its own in-flight flag. The picked routes live in selectedItems. That field is written by the
 * spinner's OK listener and reset whenever a fresh route list is loaded.
 */
package com.cyvidex.smarttrack.ui.admin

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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.RouteSpinnerItem
import com.cyvidex.smarttrack.pojo.admin.message.AdminMessageRequestBody
import com.cyvidex.smarttrack.pojo.admin.message.Params
import com.cyvidex.smarttrack.pojo.admin.message.ResponseAdminMessage
import com.cyvidex.smarttrack.pojo.admin.message.Routes
import com.cyvidex.smarttrack.pojo.admin.routes.AllRoutesRequestBody
import com.cyvidex.smarttrack.pojo.admin.routes.ResponseAllRoutes
import com.cyvidex.smarttrack.pojo.admin.routes.ResultItem
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.MultiSelectionSpinner
import com.cyvidex.smarttrack.utils.OkEventListener
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Full-screen dialog in which the admin writes a message (title and text) to the parents of one
 * route (argument AppConfig.ROUTE_ID) or, without that argument, of the routes picked in a
 * multi-select spinner whose "All" entry (route id 0) sends to every route.
 */
class AdminMessageDialogFragment : DialogFragment() {

    /**
     * True while a send request is in flight. sendMessage sets it before enqueueing, and both of
     * its callbacks clear it.
     */
    private var isApiRequestingNotify = false
    /**
     * The same kind of in-flight guard, but for the route list request in getAllRoutes.
     */
    private var isApiRequesting = false
    /**
     * Assigned in onCreateView. It stays null without an activity, and then the cookie sent with
     * requests is null.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Kept as a field so the listener handed to the spinner can be reached again later.
     */
    private var okEventListener: OkEventListener? = null

    // The route given by the caller, or null when the routes are picked in the spinner.
    private var routeId: Int? = null
    /**
     * A copy of the spinner's checked items, taken when the user presses OK. It stays empty until
     * then, and the submit check relies on that.
     */
    private var selectedItems: ArrayList<RouteSpinnerItem> = ArrayList()

    companion object {
        var TAG = AdminMessageDialogFragment::class.java.simpleName
    }

    /**
     * setStyle has to run before the dialog is created, which is why it sits in onCreate and not
     * in onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
        // containsKey tells a missing argument apart from a passed 0. Without it, getInt's default
        // of 0 would always set routeId, and getRouteIds would treat every message as sent to all
        // routes.
        if (arguments?.containsKey(AppConfig.ROUTE_ID) == true) {
            routeId = arguments!!.getInt(AppConfig.ROUTE_ID, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_admin_message, container, false)
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { dismiss() }
        toolbar.title = "Send Message"
        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // routeId was already decided in onCreate, which runs before this method.
        if (routeId != null) {
            // One route is already chosen by the caller, so there is nothing to pick.
            requireView().findViewById<LinearLayout>(R.id.ll_routes).visibility = View.GONE
        } else {
            val spinner = requireView().findViewById<MultiSelectionSpinner>(R.id.spinner_routes)
            // The spinner opens its dialog from its items and calls the listener on OK, so both
            // are set before the routes arrive: a tap meanwhile shows an empty list, not a crash.
            spinner.setItems(ArrayList())
            // Copies the spinner's selection at the moment OK is pressed. A later change the user
            // cancels does not reach selectedItems.
            okEventListener = OkEventListener {
                selectedItems = spinner.getSelectedItems()
            }
            spinner.setListener(okEventListener!!)
            // Called here, not earlier, because getAllRoutes uses requireView(), which only works
            // once the view exists.
            getAllRoutes()
        }
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            hideKeyboard(view.windowToken)
            // The checks run in order: route, then title, then message. Only the first failure is
            // shown. Text made only of spaces trims to empty, so it counts as missing.
            if (routeId == null && selectedItems.isEmpty()) {
                showSnackbar("Please select route.")
            } else if (requireView().findViewById<EditText>(R.id.et_title).text.toString().trim().isEmpty()) {
                showSnackbar("Please enter title.")
            } else if (requireView().findViewById<EditText>(R.id.et_message).text.toString().trim().isEmpty()) {
                showSnackbar("Please enter message.")
            } else {
                sendMessage(requireView().findViewById<EditText>(R.id.et_title).text.toString().trim(), requireView().findViewById<EditText>(R.id.et_message).text.toString().trim())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so setting its size to fill the screen works
        // here.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * The routes as the server expects them (as in the admin tracking request): filter "all" with
     * no ids when "All" (route id 0) is chosen, else filter "" and the chosen route ids.
     */
    private fun getRouteIds(): Routes {
        val routes = Routes()
        // routeId!! is needed because Kotlin cannot smart-cast a mutable property.
        val ids: List<Int> = if (routeId != null) listOf(routeId!!) else selectedItems.map { it.route.routeId }
        // For example, ids [0, 4] give filter "all" with no ids, and ids [3, 5] give filter ""
        // with ids [3, 5]. Ids below 1 are dropped from the specific list.
        if (ids.any { it == 0 }) {
            routes.filter = "all"
            routes.routes = ArrayList()
        } else {
            routes.filter = ""
            routes.routes = ids.filter { it > 0 }.toMutableList()
        }
        return routes
    }

    fun sendMessage(title: String, message: String) {
        // This guard drops repeat taps on send while a request is in flight.
        if (!isApiRequestingNotify) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequestingNotify = true
            // ApiClient hands out one shared Retrofit instance. A fresh service proxy is made from
            // it on each call.
            val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val body = AdminMessageRequestBody()
            val params = Params()
            params.routeIds = getRouteIds()
            params.title = title
            params.message = message
            body.params = params
            // The session cookie comes from preferences, with "" when it was never stored.
            apiInterface.adminSendMessage(sharedPreferences?.getString(AppConfig.COOKIE, ""), body).enqueue(
                object : Callback<ResponseAdminMessage> {
                    override fun onResponse(call: Call<ResponseAdminMessage>, response: Response<ResponseAdminMessage>) {
                        // Without this check, requireView() would throw if the dialog had been
                        // closed before the reply arrived.
                        if (isAdded) {
                            isApiRequestingNotify = false
                            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                            val result = response.body()?.result
                            // Kotlin's nullable equals returns false when status is null, and the
                            // comparison ignores case. For example, " Success " trims and matches.
                            if (result?.status?.trim().equals("success", true)) {
                                // The send button stays disabled until the dialog closes, so the
                                // same message is not sent twice.
                                requireView().findViewById<Button>(R.id.btn_submit).isEnabled = false
                                // showSnackbar returns the Snackbar, so the dismiss callback can
                                // be attached after it is shown. onDismissed fires on timeout, on
                                // a swipe, or when another snackbar replaces it.
                                showSnackbar(result?.message ?: "Message sent successfully.").addCallback(object : Snackbar.Callback() {
                                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                        super.onDismissed(transientBottomBar, event)
                                        // Closed only after the confirmation has been seen, and
                                        // only if the user has not closed it already.
                                        if (isAdded) {
                                            dismiss()
                                        }
                                    }
                                })
                            } else if (result?.message != null) {
                                showSnackbar(result.message)
                            } else {
                                showSnackbar("Something went wrong. Please try after sometime.")
                            }
                        }
                    }

                    // Retrofit calls onFailure for network errors and for replies it cannot
                    // convert. Either way the flag is cleared so the user can retry.
                    override fun onFailure(call: Call<ResponseAdminMessage>, t: Throwable) {
                        Log.e("ResponseAdminMessage", t.toString())
                        if (isAdded) {
                            isApiRequestingNotify = false
                            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                            showSnackbar("Please check your internet connection.")
                        }
                    }
                })
        }
    }

    fun getAllRoutes() {
        if (!isApiRequesting) {
            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            // The request body carries no filters, so the reply lists every route.
            apiInterface.getAllRoutes(sharedPreferences?.getString(AppConfig.COOKIE, ""), AllRoutesRequestBody()).enqueue(
                object : Callback<ResponseAllRoutes> {
                    override fun onResponse(call: Call<ResponseAllRoutes>, response: Response<ResponseAllRoutes>) {
                        if (isAdded) {
                            val result = response.body()?.result
                            // A missing result leaves the empty list that onViewCreated set on the
                            // spinner, but the flag and progress bar are still reset below.
                            if (result != null) {
                                // "All" (route id 0) comes first, as in the admin tracker's spinner;
                                // checking it checks every route.
                                val all = ResultItem()
                                all.routeName = "All"
                                all.routeId = 0
                                val routes = ArrayList<ResultItem>()
                                routes.add(all)
                                routes.addAll(result)
                                val routeSpinnerItems = ArrayList<RouteSpinnerItem>()
                                for (route in routes) {
                                    val routeSpinnerItem = RouteSpinnerItem()
                                    routeSpinnerItem.route = route
                                    // Every route starts unchecked, "All" included.
                                    routeSpinnerItem.setValue(false)
                                    routeSpinnerItems.add(routeSpinnerItem)
                                }
                                // The items are replaced and selectedItems is cleared together.
                                // That way no selection made against an earlier list is ever sent.
                                requireView().findViewById<MultiSelectionSpinner>(R.id.spinner_routes).setItems(routeSpinnerItems)
                                selectedItems = ArrayList()
                            }
                            // Cleared whether or not a result came, so a retry stays possible.
                            isApiRequesting = false
                            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        }
                    }

                    // On failure the spinner keeps whatever list it already had.
                    override fun onFailure(call: Call<ResponseAllRoutes>, t: Throwable) {
                        Log.e("ResponseAllRoutes", t.toString())
                        if (isAdded) {
                            isApiRequesting = false
                            requireView().findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                })
        }
    }

    fun showSnackbar(message: String): Snackbar {
        // The snackbar is anchored on rl_main, so the dialog layout must contain that view.
        val snackBar = Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.rl_main), message, Snackbar.LENGTH_LONG)
        snackBar.view.setBackgroundColor(ContextCompat.getColor(requireActivity().applicationContext, R.color.colorAccent))
        snackBar.show()
        return snackBar
    }

    fun hideKeyboard(windowToken: IBinder) {
        // The token passed in picks the window whose soft keyboard is hidden. Flag 0 means no
        // extra hide conditions.
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
