/*
 * Shows the monitor's students in a pull-to-refresh list, and ends the current trip once a scanned
 * QR code matches the route. After the view is created, getStudents fetches the list through
 * Retrofit, using the partner id and cookie kept in shared preferences. It then picks a linear or
 * grid layout from columnCount and hands the result to StudentListRecyclerViewAdapter. Ending a
 * trip runs showdialog, then scan, then onActivityResult, which checks the scanned text against
 * the ROUTE_QR argument before endTrip posts the end time in GMT. getStudents and endTrip share
 * the isApiRequesting flag, so neither starts while the other's call is pending.
 */
package com.cyvidex.smarttrack.ui.student

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.monitor_studlist.MonitorStudentListRequestBody
import com.cyvidex.smarttrack.pojo.monitor_studlist.Params
import com.cyvidex.smarttrack.pojo.monitor_studlist.ResponseMonitorStudentList
import com.cyvidex.smarttrack.pojo.students.create_attendance.AttendanceLinesItem
import com.cyvidex.smarttrack.pojo.students.end_trip.EndTripRequestBody
import com.cyvidex.smarttrack.pojo.students.end_trip.ResponseEndTrip
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.integration.android.IntentIntegrator
import com.cyvidex.smarttrack.utils.FragmentIntentIntegrator
import com.google.zxing.integration.android.IntentResult

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [StudentListFragment.OnListFragmentInteractionListener] interface.
 */
class StudentListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from ARG_COLUMN_COUNT; a value of 1 or less gives a vertical list, and a larger value
     * gives a grid with that many columns.
     */
    private var columnCount = 1
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Set when getStudents or endTrip enqueues a call and cleared in that call's callbacks; while
     * it is true, both methods return without doing anything.
     */
    var isApiRequesting:Boolean = false
    /**
     * Set in onCreateView; getStudents dereferences it with !!, so it must not run before the view
     * is created.
     */
    var sharedPreferences: SharedPreferences? = null
    private var mainActivity: MainActivity? = null
    /**
     * Progress bar inside the End Trip dialog; it stays null until showdialog runs, so endTrip's
     * visibility changes do nothing before then.
     */
    private var progressbarDialog: ProgressBar? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Bundle.getInt returns 0 when ATTENDANCE_ID is absent, and the end-trip paths treat 0 as
     * having no trip.
     */
    private var attendanceId: Int = 0
    var routeType: String = ""
    var routeTitle: String = ""
    /**
     * Holds the text of the last accepted scan, and endTrip sends it as params.routeQr.
     */
    var routeQr: String = ""

    /**
     * Called both by the swipe gesture and directly from onViewCreated; while a request is
     * pending, getStudents ignores the call.
     */
    override fun onRefresh() {
        getStudents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Missing keys read as 0; a columnCount of 0 still gives the linear layout, because the
        // check is columnCount <= 1.
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            attendanceId = it.getInt(AppConfig.ATTENDANCE_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_student_list_update_board, container, false)

        // The host is cast to MainActivity here and again in endTrip, so any other host activity
        // throws ClassCastException.
        mainActivity = activity as MainActivity
        (activity as MainActivity).showToolBar()
        (activity as MainActivity).showHomeAsUp()
        (activity as MainActivity).setTitle("Update Location")

        sharedPreferences = mainActivity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The refresh listener is attached before the first load, so the spinner that getStudents
        // turns on belongs to a working SwipeRefreshLayout.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(this)
        setRecyclerScrollFocus()
        onRefresh()
    }

    private fun setRecyclerScrollFocus() {
        requireView().findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // GridLayoutManager extends LinearLayoutManager, so this cast works for both
                // layouts. When no item is fully visible, findFirstCompletelyVisibleItemPosition
                // returns -1, which also passes the <= 0 check.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val position: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Pull-to-refresh only while the list is scrolled to the top
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setEnabled(position <= 0)
            }
        })
    }

    /**
     * Builds a non-cancelable confirm dialog and keeps it in alertDialog, so the endTrip callbacks
     * can close it once the request ends.
     */
    fun showdialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        val viewOptions = layoutInflater.inflate(R.layout.dialog_confirm_common, null)
        builder.setView(viewOptions)
        builder.setCancelable(false)
        alertDialog = builder.create()
        alertDialog?.show()
        val btnClose: ImageButton = viewOptions.findViewById(R.id.imb_dialog_close)
        btnClose.setOnClickListener { alertDialog?.dismiss() }
        val tvTitle = viewOptions.findViewById<TextView>(R.id.tv_dialog_title)
        tvTitle.text = "End Trip"
        val btnConfirm = viewOptions.findViewById<Button>(R.id.btn_dialog_confirm)
        btnConfirm.setOnClickListener {
            // attendanceId comes from the ATTENDANCE_ID argument (0 when none is given), so the
            // scanner opens only for a trip that was passed in.
            if (attendanceId > 0)
                scan()
            else
                showSnackbar("Something went wrong. Please try after sometime.")
        }

        // Captured after the dialog is shown, so endTrip can show and hide this bar while the
        // request runs.
        progressbarDialog = viewOptions.findViewById(R.id.dialog_progressbar)
    }

    fun showdialogNotify() {
        // Does nothing when no attendance id was passed in; otherwise it passes the id to
        // MessageDialogFragment through its arguments.
        if (attendanceId > 0) {
            val dialog = MessageDialogFragment()
            val ft = activity?.supportFragmentManager?.beginTransaction()
            val bundle = Bundle()
            bundle.putInt(AppConfig.ATTENDANCE_ID, attendanceId)
            dialog.arguments = bundle
            dialog.show(ft!!, MessageDialogFragment.TAG)
        }
    }

    fun hideKeyboard(windowToken: IBinder) {
        // Hides the soft keyboard for the given window token, using no extra flags.
        val imm = mainActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            windowToken,
            0
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * No item is handled here; every selection falls through to the default Fragment handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId

        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            // The listener is handed to each adapter that getStudents builds, and onDetach clears
            // it.
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: AttendanceLinesItem)
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int): StudentListFragment {
            return StudentListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
        }
    }

    fun getStudents() {

        if (!isApiRequesting) {
            // Turns the spinner on only if the swipe gesture has not already done so, so the same
            // refresh path serves both the gesture and the first load.
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = true
            }
            val progressBar = requireView().findViewById<RelativeLayout>(R.id.progressbar)
            progressBar?.setVisibility(View.VISIBLE)
            isApiRequesting = true
            val apiService: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val studentRequestBody = MonitorStudentListRequestBody()
            val params = Params()

            // PARTNER_ID falls back to 0 when it is missing, and that 0 is sent as monitorId.
            params.monitorId = sharedPreferences!!.getInt(AppConfig.PARTNER_ID, 0)
            studentRequestBody.params = params
            // Passes the value stored under AppConfig.COOKIE, or an empty string when there is
            // none.
            val call = apiService.getMonitorStudentList(sharedPreferences?.getString(AppConfig.COOKIE, ""), studentRequestBody)
            call.enqueue(object : Callback<ResponseMonitorStudentList> {
                override fun onResponse(
                    call: Call<ResponseMonitorStudentList>,
                    response: Response<ResponseMonitorStudentList>
                ) {
                    // Skips all view work once the fragment is detached, because requireView would
                    // throw there.
                    if (isAdded) {
                        // A response with no result keeps the current adapter, but the spinner
                        // below is still cleared.
                        if (response.body()?.result != null && requireView().findViewById<RecyclerView>(R.id.list) != null) {
                            val view = requireView().findViewById<RecyclerView>(R.id.list)
                            // For example, columnCount 2 gives a two-span grid, while 1 or 0 gives
                            // a single vertical list.
                            view.layoutManager = when {
                                columnCount <= 1 -> LinearLayoutManager(view.context)
                                else -> GridLayoutManager(view.context, columnCount)
                            }
                            // A fresh adapter is built on each successful load and replaces the
                            // previous one; it also receives this fragment and the host activity.
                            view.adapter = StudentListRecyclerViewAdapter(
                                response.body()?.result!!,
                                listener,this@StudentListFragment,
                                mainActivity!!
                            )
                        }
                        // Cleared for both filled and empty responses, so a bad HTTP status also
                        // ends the request.
                        isApiRequesting = false
                        val progressBar: RelativeLayout? = requireView().findViewById(R.id.progressbar)
                        progressBar?.setVisibility(View.GONE)

                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                        }
                    }
                }

                // Transport failures only log and clear state; the previous list stays on screen.
                override fun onFailure(call: Call<ResponseMonitorStudentList>, t: Throwable) {
                    Log.e("responsestudents", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        val progressBar: RelativeLayout? = requireView().findViewById(R.id.progressbar)
                        progressBar?.setVisibility(View.GONE)
                        showSnackbar("Please check your internet connection.")

                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                        }
                    }
                }
            })
        }
    }

    fun endTrip() {
        if (!isApiRequesting) {
            // Shows the progress bar inside the dialog rather than the list's overlay, because the
            // confirm dialog is still open.
            progressbarDialog?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService: ApiInterface =
                ApiClient.getClient().create(ApiInterface::class.java)
            val endTripRequestBody = EndTripRequestBody()
            val params = com.cyvidex.smarttrack.pojo.students.end_trip.Params()
            params.routeQr = routeQr
            params.attendanceId = attendanceId
            // The end time is formatted in GMT, not in the device's local zone.
            params.time = getCurrentTimeGMT()
            endTripRequestBody.params = params
            val call: Call<ResponseEndTrip> =
                apiService.endTripRequest(sharedPreferences?.getString(AppConfig.COOKIE, ""), endTripRequestBody)
            call.enqueue(object : Callback<ResponseEndTrip> {
                override fun onResponse(
                    call: Call<ResponseEndTrip>,
                    response: Response<ResponseEndTrip>
                ) {
                    if (isAdded) {
                        isApiRequesting = false
                        progressbarDialog?.visibility = View.GONE
                        // The status is trimmed and compared ignoring case, so " Success " counts
                        // as success. A null status makes equals return false and takes the error
                        // branch.
                        val status: String? = response.body()?.result?.status?.trim()
                        if (status.equals("success", ignoreCase = true)) {
                            alertDialog?.dismiss()
                            showSnackbar("Trip has ended.")
                            (activity as MainActivity).setFragment(3)
                        } else {
                            // The dialog is dismissed on every outcome, so the user must open it
                            // again to retry.
                            alertDialog?.dismiss()
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseEndTrip>, t: Throwable) {
                    Log.e("ResponseEndTrip", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        progressbarDialog?.visibility = View.GONE
                        alertDialog?.dismiss()
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    fun showSnackbar(message: String) {

        // Anchored to the list view, so the fragment's view must exist when this is called.
        val snackbar = Snackbar
            .make(requireView().findViewById(R.id.list), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    fun getCurrentTimeGMT(): String {
        // Locale.US keeps the digits ASCII on any device; the pattern gives a four-digit year,
        // month and day, then 24-hour time.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"))
        return sdf.format(Date())
    }

    fun scan() {
        // Starts the scanner; its result comes back through onActivityResult below.
        FragmentIntentIntegrator.forSupportFragment(this).initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results are ignored.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        result?.let {
            // No contents means the scan returned without a code, so the user is asked to scan
            // again.
            if (it.getContents() == null) {
                showSnackbar("Something went wrong. Please scan qrcode again.")
            } else {
                val content: String = it.getContents()
                if (content.isEmpty()) {
                    showSnackbar("Something went wrong. Please scan qrcode again.")
                } else {
                    // The field is overwritten before the check, so even a rejected scan replaces
                    // the earlier value.
                    routeQr = content
                    // This local shadows the field. Because empty scans are rejected above, a
                    // missing ROUTE_QR argument (read as "") never matches. For example, with
                    // ROUTE_QR "R12", a scan of "R12" calls endTrip and a scan of "R13" shows the
                    // incorrect-code snackbar.
                    val routeQr = arguments?.getString(AppConfig.ROUTE_QR,"")
                    if(routeQr == this.routeQr){
                        endTrip()
                    }else{
                        showSnackbar("Incorrect qrcode. Please scan qrcode again.")
                    }
                }
            }
        }
    }
}
