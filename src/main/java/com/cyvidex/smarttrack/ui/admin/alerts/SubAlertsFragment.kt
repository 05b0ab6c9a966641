/*
 * Shows the alerts for one route, taken from the fragment's arguments. onViewCreated hides the
 * host activity's toolbar and bottom nav, stores the activity and its shared preferences, fills in
 * the fragment's own toolbar and then calls getAlerts. getAlerts sends one request for the route
 * with the stored cookie. A successful reply installs a new adapter over the returned list; an
 * error or failure shows a snackbar instead. Both lateinit fields must be set before getAlerts
 * runs, which the order in onViewCreated ensures.
 */
package com.cyvidex.smarttrack.ui.admin.alerts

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
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.route_alerts.Params
import com.cyvidex.smarttrack.pojo.admin.route_alerts.ResponseRouteAlerts
import com.cyvidex.smarttrack.pojo.admin.route_alerts.RouteAlertsRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubAlertsFragment : Fragment() {


    /**
     * Public, so outside code can read or set it. It is true from the moment a request is queued
     * until either callback runs.
     */
    var isApiRequesting = false

    /**
     * Both lateinit fields are assigned in onViewCreated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var adminActivity: AdminActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.alerts_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be an AdminActivity, since every toolbar, drawer and back action goes
        // through it.
        adminActivity = activity as AdminActivity
        adminActivity.hideToolBar()
        adminActivity.hideBottomNav()
        // This must be set before getAlerts below, which reads the cookie from it.
        sharedPreferences = adminActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()
        getAlerts()
    }

    private fun setCustomToolBar() {
        // The "Alerts" default applies only when a bundle exists but has no string under the key;
        // with no bundle at all the title is set to null.
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = arguments?.getString(AppConfig.ROUTE_NAME, "Alerts")
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { adminActivity.onBackPressed() }
        // Flips the drawer: it closes if open and opens otherwise.
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (adminActivity.isDrawerOpen()){
                adminActivity.closeDrawer()
            }else{
                adminActivity.openDrawer()
            }
        }
    }

    companion object {

        /**
         * Returns a fragment with no arguments, so the route id and name read later come from
         * whatever bundle the caller attaches afterwards.
         */
        fun newInstance(): SubAlertsFragment {
            return SubAlertsFragment()
        }
    }

    fun getAlerts(){
        // The flag drops repeat calls while one request is in flight; both callbacks clear it
        // first, also when the reply arrives after detach.
        if (!isApiRequesting){

            // Shown before the request is sent; each callback hides it again while the fragment is
            // added.
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE

            isApiRequesting = true

            val apiService = ApiClient.getClient().create(ApiInterface::class.java)

            val alertsRequestBody = RouteAlertsRequestBody()
            val paramsAlerts = Params()
            // Page size 15 and offset 1 are fixed, so each call fetches the same single page. The
            // route id is 0 when the key is absent.
            paramsAlerts.limit = 15
            paramsAlerts.offset = 1
            paramsAlerts.routeId = arguments!!.getInt(AppConfig.ROUTE_ID, 0)
            alertsRequestBody.params = paramsAlerts

            // The stored cookie goes with the request, or an empty string if none is saved.
            val call: Call<ResponseRouteAlerts> = apiService.getRouteAlerts(sharedPreferences.getString(AppConfig.COOKIE,""),alertsRequestBody)

            // Retrofit's enqueue runs the call in the background and on Android delivers these
            // callbacks on the main thread, so the view can be touched here.
            call.enqueue(object: Callback<ResponseRouteAlerts>{
                override fun onResponse(
                    call: Call<ResponseRouteAlerts>,
                    response: Response<ResponseRouteAlerts>
                ) {
                    isApiRequesting = false
                    // A reply that arrives after detach skips all view work, because requireView
                    // would throw.
                    if (isAdded){
                        val result = response.body()
                        // An error reply or a body without a result list leaves the current list
                        // untouched, shows the error and still hides the progress bar below.
                        if (result?.result != null){

                            if (requireView().findViewById<RecyclerView>(R.id.list) != null){
                                val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
                                // Each successful reply replaces both the layout manager and the
                                // adapter, so the list shows only the latest result rather than
                                // appending to it.
                                with(recyclerView) {
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = SubAlertsRecyclerViewAdapter(response.body()!!.result, adminActivity)
                                }
                            }
                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseRouteAlerts>, t: Throwable) {
                    // Network and conversion errors end up here and are logged under the tag
                    // "ResponseAlerts".
                    Log.e("ResponseAlerts", t.toString())
                    isApiRequesting = false
                    if (isAdded){
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }
    }

    fun showSnackbar(message: String){
        // The snackbar is anchored to the list view and given the accent colour as its background.
        val snackBar = Snackbar.make(
            requireView().findViewById(R.id.list), message, Snackbar.LENGTH_LONG)
        val snackBarView = snackBar.view
        snackBarView.setBackgroundColor(ContextCompat.getColor(adminActivity.applicationContext, R.color.colorAccent))
        snackBar.show()
    }
}
