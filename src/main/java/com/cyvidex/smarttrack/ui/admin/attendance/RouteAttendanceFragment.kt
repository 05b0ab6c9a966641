/*
 * Shows one route's attendance for one date, split into Present, Absent and Waiting sections. When
 * its view is created, it hides the activity's own toolbar and bottom navigation, wires its custom
 * toolbar, and sends one attendance request. The request carries the date and route id from its
 * arguments and the cookie saved in shared preferences. A response with a result is turned into
 * three sections for RouteAttendanceRecyclerViewAdapter, while a failure is logged and reported in
 * a snackbar. isApiRequesting keeps requests from overlapping, and both callbacks check isAdded
 * before touching views.
 */
package com.cyvidex.smarttrack.ui.admin.attendance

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
import com.cyvidex.smarttrack.pojo.admin.route_attendance.Params
import com.cyvidex.smarttrack.pojo.admin.route_attendance.ResponseRouteAttendance
import com.cyvidex.smarttrack.pojo.admin.route_attendance.Result
import com.cyvidex.smarttrack.pojo.admin.route_attendance.RouteAttendanceRequestBody
import com.cyvidex.smarttrack.pojo.admin.route_attendance.Section
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RouteAttendanceFragment : Fragment() {

    companion object {
        fun newInstance(): RouteAttendanceFragment {
            return RouteAttendanceFragment()
        }
    }

    private lateinit var adminActivity: AdminActivity
    /**
     * Set to true just before the call is enqueued and cleared by whichever callback runs while
     * the fragment is still added. While it is true, getAttendance does nothing.
     */
    var isApiRequesting = false
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.route_attendance_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // adminActivity and sharedPreferences must be assigned before setCustomToolBar and
        // getAttendance run, since both use them. The cast throws if the fragment is hosted by any
        // other activity.
        adminActivity = requireActivity() as AdminActivity
        adminActivity.hideToolBar()
        adminActivity.hideBottomNav()
        sharedPreferences = adminActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()
        getAttendance()
    }

    private fun setCustomToolBar() {
        val toolbarTitle = requireView().findViewById<TextView>(R.id.tv_toolbar_title)
        // With no arguments the title becomes null and shows blank; with arguments but no name it
        // shows "".
        toolbarTitle.text = arguments?.getString(AppConfig.ROUTE_NAME,"")

        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { adminActivity.onBackPressed() }
        // Toggles the activity's drawer: closes it if open, opens it otherwise.
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (adminActivity.isDrawerOpen())
                adminActivity.closeDrawer()
            else
                adminActivity.openDrawer()
        }
    }

    /**
     * Shows the spinner, builds the request body from the fragment's arguments, and enqueues the
     * call on a background thread. Results come back through the callback below rather than as a
     * return value.
     */
    fun getAttendance() {
        if (!isApiRequesting) {
            // The lookup is nullable, so a layout without a progressbar is simply left alone.
            val progressBar = requireView().findViewById<RelativeLayout?>(R.id.progressbar)
            progressBar?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val body = RouteAttendanceRequestBody()
            val params = Params()

            // requireArguments throws if the fragment was created without arguments; missing keys
            // are sent as "" and 0.
            params.date = requireArguments().getString(AppConfig.ROUTE_ATTENDANCE_DATE, "")
            params.routeId = requireArguments().getInt(AppConfig.ROUTE_ID, 0)

            body.params = params
            // The stored cookie is passed as-is, or "" if none was saved.
            val call: Call<ResponseRouteAttendance?>? = apiService.getRouteAttendance(sharedPreferences.getString(AppConfig.COOKIE, ""), body)
            call?.enqueue(object : Callback<ResponseRouteAttendance?> {
                override fun onResponse(call: Call<ResponseRouteAttendance?>, response: Response<ResponseRouteAttendance?>) {
                    // The callback can arrive after the fragment is detached, where requireView
                    // would throw, so all view work is skipped then.
                    if (isAdded) {
                        // A missing body or a null result leaves the list as it was, but the
                        // spinner is still hidden and the flag cleared.
                        if (response.body()?.result!=null){
                            populateRecyclerView(response.body()!!.result)
                        }
                        isApiRequesting = false
                        val progressBar = requireView().findViewById<RelativeLayout>(R.id.progressbar)
                        progressBar?.visibility = View.GONE
                    }
                }

                // Runs on network or response-conversion errors. The error is logged even when the
                // fragment is gone.
                override fun onFailure(call: Call<ResponseRouteAttendance?>, t: Throwable) {
                    Log.e("ResponseRouteAttendance", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        val progressBar = requireView().findViewById<RelativeLayout>(R.id.progressbar)
                        progressBar?.visibility = View.GONE
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }
    }

    /**
     * Maps the three result groups into sections in a fixed order. The pending group is labelled
     * "Waiting", and the labels must match the strings RouteAttendanceRecyclerViewAdapter compares
     * to choose each section's colour.
     */
    private fun populateRecyclerView(result: Result) {
        val list = ArrayList<Section>()
        val presentSection = Section()
        presentSection.label = "Present"
        presentSection.count = result.present.count
        presentSection.students = result.present.students

        val absentSection = Section()
        absentSection.label = "Absent"
        absentSection.count = result.absent.count
        absentSection.students = result.absent.students

        val waitingSection = Section()
        waitingSection.label = "Waiting"
        waitingSection.count = result.pending.count
        waitingSection.students = result.pending.students

        list.add(presentSection)
        list.add(absentSection)
        list.add(waitingSection)

        // Each call sets a fresh layout manager and adapter, replacing whatever the list showed
        // before.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = RouteAttendanceRecyclerViewAdapter(list, adminActivity)
        }
    }

    /**
     * Anchors the snackbar on the list view and tints its background with colorAccent.
     */
    fun showSnackbar(message: String) {
        val snackBar = Snackbar.make(requireView().findViewById(R.id.list), message, Snackbar.LENGTH_LONG)
        val sbView = snackBar.view
        sbView.setBackgroundColor(ContextCompat.getColor(adminActivity.applicationContext, R.color.colorAccent))
        snackBar.show()
    }
}
