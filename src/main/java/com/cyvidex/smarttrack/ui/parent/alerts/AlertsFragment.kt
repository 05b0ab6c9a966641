/*
 * Fetches the alerts of the child stored as current in shared preferences and lists them with the
 * dashboard's alert rows. onViewCreated hides the activity's own toolbar and bottom navigation,
 * keeps parentActivity and sharedPreferences, and wires the fragment's toolbar. Only then does it
 * call getAlerts, which reads both. getAlerts shows the progress overlay and sends one request at
 * a time, guarded by isApiRequesting. A reply with a result list swaps in a new adapter, and a
 * failed call hides the overlay and shows a snackbar anchored on the list.
 */
package com.cyvidex.smarttrack.ui.parent.alerts

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.alerts.AlertsRequestBody
import com.cyvidex.smarttrack.pojo.parent.alerts.Params
import com.cyvidex.smarttrack.pojo.parent.alerts.ResponseAlerts
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.ui.parent.dashboard.DashboardAlertsRecyclerViewAdapter
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The selected child's alerts (the "Notifications" entries of ParentActivity). Rows are those of
 * the dashboard's alert card; a tap opens AlertDetailDialogFragment.
 */
class AlertsFragment : Fragment() {

    /**
     * True from just before a request is enqueued until a callback clears it; any getAlerts call
     * in between returns without sending anything.
     */
    var isApiRequesting = false

    /**
     * Both are assigned in onViewCreated; reading either earlier throws because they are lateinit.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var parentActivity: ParentActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.alerts_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if this fragment is hosted by any activity other than ParentActivity.
        parentActivity = activity as ParentActivity
        // The layout brings its own title, back and drawer buttons, set up in setCustomToolBar, so
        // the activity's bars are hidden while this screen shows.
        parentActivity.hideToolBar()
        parentActivity.hideBottomNav()
        sharedPreferences = parentActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()
        getAlerts()
    }

    private fun setCustomToolBar() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Notifications"
        // Back is handed to the activity, so its back stack decides which screen comes next.
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { parentActivity.onBackPressed() }
        // One button both opens and closes the activity's drawer, depending on its current state.
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (parentActivity.isDrawerOpen()) {
                parentActivity.closeDrawer()
            } else {
                parentActivity.openDrawer()
            }
        }
    }

    companion object {

        /**
         * Takes no arguments: the child comes from shared preferences when the request is built.
         */
        fun newInstance(): AlertsFragment {
            return AlertsFragment()
        }
    }

    fun getAlerts() {
        // Only one request at a time; both callbacks clear the flag while the fragment is added.
        if (!isApiRequesting) {

            // The safe call skips the overlay if the layout has no progressbar view.
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE

            isApiRequesting = true

            // A service is created from ApiClient's Retrofit client for each request.
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)

            val alertsRequestBody = AlertsRequestBody()
            val paramsAlerts = Params()
            // The child chosen on the dashboard; 0 when none is stored.
            paramsAlerts.studentId = sharedPreferences.getInt(AppConfig.currentStudentId, 0)
            // The first page of 15 alerts, as the other alert lists ask.
            paramsAlerts.limit = 15
            paramsAlerts.offset = 1
            alertsRequestBody.params = paramsAlerts

            // The session cookie saved under AppConfig.COOKIE travels with the request.
            val call: Call<ResponseAlerts> = apiService.getAllAlerts(sharedPreferences.getString(AppConfig.COOKIE, ""), alertsRequestBody)

            call.enqueue(object : Callback<ResponseAlerts> {
                override fun onResponse(
                    call: Call<ResponseAlerts>,
                    response: Response<ResponseAlerts>
                ) {
                    // requireView() would throw once the fragment is detached.
                    if (isAdded) {
                        // Retrofit gives a null body for non-2xx replies, so result is null then.
                        val result = response.body()?.result
                        // An error reply or a body without a result list leaves the list as it is.
                        if (result != null) {
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
                            if (recyclerView != null) {
                                with(recyclerView) {
                                    // A fresh layout manager and adapter are set on each reply, so
                                    // a second load replaces the rows instead of adding to them.
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = DashboardAlertsRecyclerViewAdapter(result, parentActivity)
                                }
                            }
                        }
                        // The overlay is hidden both for a filled reply and for an unusable one.
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseAlerts>, t: Throwable) {
                    Log.e("ResponseAlerts", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }
    }

    /**
     * Anchors on the list view, so the layout must contain R.id.list.
     */
    fun showSnackbar(message: String) {
        val snackBar = Snackbar.make(
            requireView().findViewById(R.id.list), message, Snackbar.LENGTH_LONG)
        val snackBarView = snackBar.view
        snackBarView.setBackgroundColor(ContextCompat.getColor(parentActivity.applicationContext, R.color.colorAccent))
        snackBar.show()
    }
}
