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
import com.cyvidex.smarttrack.pojo.admin.alerts.AllRouteAlertsRequestBody
import com.cyvidex.smarttrack.pojo.admin.alerts.ResponseAllRouteAlerts
import com.cyvidex.smarttrack.pojo.admin.profile.AlertsItem
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.TimeUtils
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The alerts of all routes (the "Notifications" entries of AdminActivity): one row per route with
 * its latest alert and how many alerts it has; a tap opens that route's alerts (SubAlertsFragment,
 * screen 6).
 */
class AlertsFragment : Fragment() {

    var isApiRequesting = false

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var adminActivity: AdminActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.alerts_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if this fragment is hosted by any activity other than AdminActivity.
        adminActivity = activity as AdminActivity
        // The layout brings its own toolbar, which setCustomToolBar() wires to back and to the
        // drawer.
        adminActivity.hideToolBar()
        adminActivity.hideBottomNav()
        sharedPreferences = adminActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()
        // Runs on every view creation, so coming back to this screen loads the alerts again.
        getAlerts()
    }

    private fun setCustomToolBar() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Notifications"
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { adminActivity.onBackPressed() }
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (adminActivity.isDrawerOpen()) {
                adminActivity.closeDrawer()
            } else {
                adminActivity.openDrawer()
            }
        }
    }

    companion object {

        fun newInstance(): AlertsFragment {
            return AlertsFragment()
        }
    }

    fun getAlerts() {
        // Only one request at a time; both callbacks clear the flag while the fragment is added.
        if (!isApiRequesting) {

            // The progress overlay is shown until either callback runs while the fragment is
            // added.
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE

            isApiRequesting = true

            val apiService = ApiClient.getClient().create(ApiInterface::class.java)

            // The request has no params: the reply holds the alerts of every route.
            val call: Call<ResponseAllRouteAlerts> = apiService.getAllRouteAlerts(sharedPreferences.getString(AppConfig.COOKIE, ""), AllRouteAlertsRequestBody())

            call.enqueue(object : Callback<ResponseAllRouteAlerts> {
                override fun onResponse(
                    call: Call<ResponseAllRouteAlerts>,
                    response: Response<ResponseAllRouteAlerts>
                ) {
                    // requireView() would throw once the fragment is detached.
                    if (isAdded) {
                        val result = response.body()?.result
                        // An error reply or a body without a result list leaves the list as it is.
                        if (result != null) {
                            val routeAlerts = groupByRoute(result)
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
                            if (recyclerView != null) {
                                with(recyclerView) {
                                    // A new layout manager and adapter on every reply, so the list
                                    // shows only the latest reply.
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = RouteAlertsRecyclerViewAdapter(routeAlerts, adminActivity)
                                }
                            }
                            // Also empty when no alert has a route list, since those alerts are
                            // skipped.
                            if (routeAlerts.isEmpty()) {
                                showSnackbar("No alerts found.")
                            }
                        }
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseAllRouteAlerts>, t: Throwable) {
                    Log.e("ResponseAllRouteAlerts", t.toString())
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
     * One entry per route named in the alerts' route lists (an alert sent to several routes counts
     * for each), with its count and its latest alert; the routes with the newest alert come first.
     * Times are "yyyy-MM-dd HH:mm:ss" text, so comparing the strings orders them in time.
     */
    private fun groupByRoute(alerts: List<AlertsItem>): List<RouteAlerts> {
        val byRoute = LinkedHashMap<Int, RouteAlerts>()
        for (alert in alerts) {
            // Alerts with no route list count for no route.
            val routes = alert.routes ?: continue
            for (route in routes) {
                // Keyed by route id, so the same route from different alerts gathers into one
                // entry. A route listed twice in one alert counts twice.
                val routeAlerts = byRoute[route.id]
                if (routeAlerts == null) {
                    // The name comes from the first alert that lists the route. A null name is
                    // shown as empty.
                    byRoute[route.id] = RouteAlerts(route.id, route.name ?: "", 1, alert)
                } else {
                    routeAlerts.count++
                    if ((alert.time ?: "") > (routeAlerts.latest.time ?: "")) {
                        routeAlerts.latest = alert
                    }
                }
            }
        }
        // The sort is stable, so routes whose latest alerts have the same time keep the order in
        // which they first appeared.
        return byRoute.values.sortedByDescending { it.latest.time ?: "" }
    }

    /**
     * Anchors on the list view, so the layout must contain R.id.list.
     */
    fun showSnackbar(message: String) {
        val snackBar = Snackbar.make(
            requireView().findViewById(R.id.list), message, Snackbar.LENGTH_LONG)
        val snackBarView = snackBar.view
        snackBarView.setBackgroundColor(ContextCompat.getColor(adminActivity.applicationContext, R.color.colorAccent))
        snackBar.show()
    }

    /**
     * The alerts of one route: how many, and the latest one.
     */
    class RouteAlerts(val routeId: Int, val routeName: String, var count: Int, var latest: AlertsItem)

    /**
     * One row per route (layout item_all_alerts: route name with the count, then the latest
     * alert's title, message and date); a tap opens the route's own alert list.
     */
    class RouteAlertsRecyclerViewAdapter(
        private val mValues: List<RouteAlerts>,
        private val mActivity: AdminActivity
    ) : RecyclerView.Adapter<RouteAlertsRecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all_alerts, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Captured here so the click handler opens this row's route even after the holder is
            // reused.
            val item = mValues[position]
            // Singular for exactly one alert, e.g. "Route A (1 alert)", "Route A (3 alerts)".
            holder.tv_route.text = if (item.count == 1) "${item.routeName} (1 alert)" else "${item.routeName} (${item.count} alerts)"
            holder.tv_title.text = item.latest.title ?: ""
            holder.tv_message.text = item.latest.message ?: ""
            holder.tv_date.text = TimeUtils.getFormattedDateTimeLocalString(item.latest.time)
            holder.itemView.setOnClickListener {
                val bundle = Bundle()
                // The route id is taken from the row's entry, not from the alert, so it matches
                // the count shown.
                bundle.putInt(AppConfig.ROUTE_ID, item.routeId)
                bundle.putString(AppConfig.ROUTE_NAME, item.routeName)
                // 6 is the screen index of SubAlertsFragment, which reads exactly these two keys.
                mActivity.setFragment(6, bundle)
            }
        }

        override fun getItemCount(): Int = mValues.size

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val tv_route: TextView = mView.findViewById(R.id.tv_route)
            val tv_title: TextView = mView.findViewById(R.id.tv_title)
            val tv_message: TextView = mView.findViewById(R.id.tv_message)
            val tv_date: TextView = mView.findViewById(R.id.tv_date)
        }
    }
}
