/*
 * Shows the students on one route, loaded by the route QR passed in the arguments, and takes the
 * driver through confirming and ending the trip. getStudents runs when the view is created and on
 * every swipe refresh. It stores routeType and attendanceId, toggles the end-trip bar and installs
 * one of three adapters: sectioned pickup, flat drop, or sectioned drop once confirmTrip succeeds.
 * The bar button leads pickup trips to the End Trip dialog, and drop trips first to Confirm Trip
 * and then End Trip. Ending needs two QR scans, both routed through onActivityResult: the bus QR
 * goes to verifyVehicle and the route QR must match the argument before endTrip runs. All four
 * requests share isApiRequesting, and the dialog fields point at whichever dialog was opened last.
 */
package com.cyvidex.smarttrack.ui.student

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance.ConfirmDropAttendanceRequestBody
import com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance.Params
import com.cyvidex.smarttrack.pojo.students.confirm_drop_attendance.ResponseConfirmDropAttendance
import com.cyvidex.smarttrack.pojo.students.create_attendance.AttendanceLinesItem
import com.cyvidex.smarttrack.pojo.students.create_attendance.ResponseStudents
import com.cyvidex.smarttrack.pojo.students.create_attendance.Section
import com.cyvidex.smarttrack.pojo.students.create_attendance.StudentListRequestBody
import com.cyvidex.smarttrack.pojo.students.create_attendance.StudentListRequestParams
import com.cyvidex.smarttrack.pojo.students.end_trip.EndTripRequestBody
import com.cyvidex.smarttrack.pojo.students.end_trip.ResponseEndTrip
import com.cyvidex.smarttrack.pojo.verify_vehicle.ResponseVerifyVehicle
import com.cyvidex.smarttrack.pojo.verify_vehicle.VerifyVehicleRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.FragmentIntentIntegrator
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.integration.android.IntentIntegrator

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The host must be a MainActivity that also implements OnListFragmentInteractionListener:
 * onCreateView casts the activity and onAttach throws otherwise. Implementing OnRefreshListener
 * lets the swipe layout call onRefresh directly.
 */
class StudentFragment : Fragment() , SwipeRefreshLayout.OnRefreshListener{

    /**
     * Read from the arguments in onCreate. A value of 1 or less gives a LinearLayoutManager and
     * anything larger gives a grid with that many columns.
     */
    private var columnCount = 1
    /**
     * Set in onAttach and cleared in onDetach; it is handed to every adapter this fragment builds.
     */
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Assigned in onCreateView and read only for the saved cookie string sent with each request.
     */
    var sharedPreferences: SharedPreferences? = null

    /**
     * Busy flag shared by getStudents, confirmTrip, endTrip and verifyVehicle. A call made while
     * it is true returns without doing anything or giving feedback, and each request's callbacks
     * clear it.
     */
    var isApiRequesting: Boolean = false
    /**
     * Filled from the students response and compared after trimming, ignoring case, against "pick"
     * and "drop". Any other value leaves the bar button, adapter choice and NFC forwarding with no
     * branch to take.
     */
    var routeType = ""
    /**
     * Becomes the activity title after each load: "Pickup" or "Drop".
     */
    var routeTitle = ""
    /**
     * Stays 0 until a students response carries an id. Both dialogs' confirm buttons and
     * showdialogNotify do nothing useful until it is above 0.
     */
    private var attendanceId:Int = 0
    /**
     * Taken from a successful verifyVehicle response.
     */
    var vehicleId = 0
    /**
     * Holds the second scan's text, which endTrip sends as the route QR.
     */
    var routeQr = ""
    /**
     * Tells onActivityResult which of the two end-trip scans it is handling: false means bus QR,
     * true means route QR.
     */
    var isVehicleQrVerified: Boolean = false
    /**
     * Used only for drop routes. Each load resets it to false and a successful confirmTrip sets it
     * to true; it decides which adapter class the bar button and nfcDetected cast to.
     */
    var isConfirmTrip: Boolean = false
    /**
     * Lines from the last load, ordered by bpSequence. confirmTrip regroups them into sections
     * without fetching again.
     */
    var sortedAttendance: List<AttendanceLinesItem>? = null

    /**
     * Progress bar inside whichever dialog was opened last. confirmTrip and endTrip show and hide
     * it.
     */
    private var progressbarDialog: ProgressBar?= null
    /**
     * Last dialog created by showdialog or showdialogConfirmTrip. Request callbacks dismiss this
     * one.
     */
    private var alertDialog: AlertDialog?= null
    private var mainActivity: MainActivity? = null
    /**
     * A new Handler is made on every showNfcStudentDetails call, so only the most recent one is
     * reachable from onDestroy.
     */
    private var mDelayHandler: Handler? = null
    /**
     * Delay in milliseconds before the NFC student card is hidden, so 3 seconds.
     */
    private val DELAY = 3000L
    /**
     * Posted by showNfcStudentDetails. The isAdded check stops it touching the view after the
     * fragment has been removed.
     */
    internal val mRunnable: Runnable = Runnable {
        if (isAdded) {
            hideNfcStudentDetails()
        }
    }

    /**
     * fragment life cycle functions
     * oncreate, oncreateview, onviewcreated, onattach, ondetach
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the message action never appears.
        setHasOptionsMenu(true);
        arguments?.let {
            // getInt returns 0 when the key is absent, and 0 falls into the linear-layout branch.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_student_list, container, false)
        // Kept for the adapters, hideKeyboard and the preferences lookup; the cast fails if
        // another activity hosts the fragment.
        mainActivity = activity as MainActivity
        (activity as MainActivity).showToolBar()
        (activity as MainActivity).showHomeAsUp()
        sharedPreferences =
            mainActivity!!.getSharedPreferences(
                AppConfig.SHARED_PREF,
                Context.MODE_PRIVATE
            )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /*
        * on pick route the button ends the trip, on drop route it first confirms
        * the trip and then ends it
         */
        requireView().findViewById<LinearLayout>(R.id.ll_end_trip).setOnClickListener {
            // Pickup: all students must be marked on the sectioned adapter before End Trip opens.
            // Drop, unconfirmed: all must be marked on the flat adapter before Confirm Trip opens.
            // Drop, confirmed: the sectioned drop adapter must report nobody unmarked or undropped
            // before End Trip opens.
            if(routeType.trim().equals("pick", true)){
                // The adapter is null until the first successful load, and that case gets the same
                // snackbar as unmarked students.
                if(requireView().findViewById<RecyclerView>(R.id.list).adapter!=null){
                    // This cast relies on getStudents having installed the pickup adapter for a
                    // pick route.
                    val adapter = requireView().findViewById<RecyclerView>(R.id.list).adapter as StudentSectionRecyclerViewAdapter
                    if(!adapter.hasUnmarkedAttendance()){
                        showdialog()
                    }else{
                        showSnackbar("Please mark attendance of all students before ending trip.")
                    }
                }else{
                    showSnackbar("Please mark attendance of all students before ending trip.")
                }
            }else if(routeType.trim().equals("drop", true)){
                // After confirmTrip succeeds the list holds the section-head adapter, so the check
                // and the cast differ from the unconfirmed branch.
                if(isConfirmTrip) {
                    if (requireView().findViewById<RecyclerView>(R.id.list).adapter != null) {
                        val adapter =
                            requireView().findViewById<RecyclerView>(R.id.list).adapter as StudentDropSectionHeadRecyclerViewAdapter
                        if (!adapter.hasUnmarkedOrUndroppedStudents()) {
                            showdialog()
                        } else {
                            showSnackbar("Please mark attendance of all students before ending trip.")
                        }
                    } else {
                        showSnackbar("Please mark attendance of all students before ending trip.")
                    }
                }else {
                    if (requireView().findViewById<RecyclerView>(R.id.list).adapter != null) {
                        // Before confirmation the drop list is the flat adapter built in
                        // getStudents.
                        val adapter = requireView().findViewById<RecyclerView>(R.id.list).adapter as StudentDropRecyclerViewAdapter
                        if (!adapter.hasUnmarkedAttendance()) {
                            showdialogConfirmTrip()
                        } else {
                            showSnackbar("Please mark attendance of all students before confirm trip.")
                        }
                    } else {
                        showSnackbar("Please mark attendance of all students before confirm trip.")
                    }
                }
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(this)
        // Must be attached before loading so the refresh gesture is limited from the first scroll.
        setRecyclerScrollFocus()
        // Starts the first load by the same path as a manual pull.
        onRefresh()
    }

    private fun setRecyclerScrollFocus(){
        // Pull-to-refresh is allowed only when the first item is fully visible. Position 0 enables
        // it, position 3 disables it, and -1 (no item fully visible, as with an empty list) also
        // enables it because -1 <= 0.
        requireView().findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for both
                // layouts getStudents may set.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isEnabled = (firstVisibleItem <= 0)
            }
        })
    }

    /**
     * end trip dialog
     */
    fun showdialog(){
        // The dialog is not cancelable: only the close button or a request's callback dismisses
        // it.
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        val alertView = layoutInflater.inflate(R.layout.dialog_confirm_common, null)
        alertDialogBuilder.setView(alertView)
        alertDialogBuilder.setCancelable(false)

        // Replaces the previous dialog reference, so later callbacks dismiss this dialog.
        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
        alertView.findViewById<ImageButton>(R.id.imb_dialog_close).setOnClickListener {
            alertDialog?.dismiss()
        }
        alertView.findViewById<TextView>(R.id.tv_dialog_title).text = "End Trip"
        alertView.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
            // No end-trip flow starts until a load has supplied an attendance id.
            if(attendanceId > 0){
                // Each confirm starts over with the bus QR, also after a wrong or cancelled scan.
                isVehicleQrVerified = false
                // Opens the bus QR scan. Its result comes back through onActivityResult, which
                // calls verifyVehicle.
                scan("Please scan bus safety QR code")
            }else{
                showSnackbar("Something went wrong. Please try after sometime.")
            }
        }

        // progressbarDialog now points into this dialog. confirmTrip and endTrip show it while
        // their requests run.
        progressbarDialog = alertView.findViewById(R.id.dialog_progressbar)
    }

    /**
     * drop route confirm trip dialog
     */
    fun showdialogConfirmTrip(){
        // Same layout and dismissal rules as showdialog, but the confirm button calls confirmTrip
        // directly with no QR scan.
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        val alertView = layoutInflater.inflate(R.layout.dialog_confirm_common, null)
        alertDialogBuilder.setView(alertView)
        alertDialogBuilder.setCancelable(false)

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
        alertView.findViewById<ImageButton>(R.id.imb_dialog_close).setOnClickListener {
            alertDialog?.dismiss()
        }

        alertView.findViewById<TextView>(R.id.tv_dialog_title).text = "Confirm Trip"
        alertView.findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
            if(attendanceId > 0){
                confirmTrip()
            }else{
                showSnackbar("Something went wrong. Please try after sometime.")
            }
        }

        // Points the shared progress field at this dialog so confirmTrip's spinner shows inside
        // it.
        progressbarDialog = alertView.findViewById(R.id.dialog_progressbar)
    }

    /**
     * message dialog for the current attendance
     */
    fun showdialogNotify(){      //show a dialog
        // Nothing opens until attendanceId is known; the id is passed to MessageDialogFragment in
        // its arguments.
        if(attendanceId > 0){
            val dialogFragment: MessageDialogFragment = MessageDialogFragment()
            val ft: FragmentTransaction? = activity?.getSupportFragmentManager()?.beginTransaction()
            var bundle = Bundle()
            bundle.putInt(AppConfig.ATTENDANCE_ID, attendanceId)
            dialogFragment.setArguments(bundle)
            // ft is null when the fragment has no activity, and the !! then throws.
            dialogFragment.show(ft!!, MessageDialogFragment.TAG)
        }
    }

    fun hideKeyboard(windowToken: IBinder){
        val inputMethodManager = mainActivity!!.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Flags of 0 hide the keyboard whatever way it was opened.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * options menu for showing different options in overflow
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_students, menu)
        // Adds R.menu.menu_students to the menu; onOptionsItemSelected handles its message item.
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Returning true consumes the tap; other items go to the default handling.
        if (item.itemId == R.id.action_message) {
            //show a dialog
            showdialogNotify()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time instead of later, when adapters would receive a null listener.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Prevents holding the detached activity; adapters built later get null.
        listener = null
    }

    /**
     * get students list (section, bp, students) by api request
     */
    fun getStudents() {
        // A pull made while another request runs is dropped, and the spinner it turned on stays
        // until that request's own callback ends it.
        if(!isApiRequesting) {
            // A manual pull already shows the spinner; this turns it on for the initial load.
            if(!requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = true
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService =
                ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = StudentListRequestBody()
            val params = StudentListRequestParams()

            // The route QR the fragment was opened with; an empty string is sent when the argument
            // is missing.
            params.setRouteQr(arguments?.getString(AppConfig.ROUTE_QR, ""))

            requestBody.setParams(params)
            // The first argument is the cookie string saved under AppConfig.COOKIE, or empty if
            // none is stored.
            val call = apiService.studentsRequest(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseStudents> {
                override fun onResponse(
                    call: Call<ResponseStudents>,
                    response: Response<ResponseStudents>
                ) {
                    // Cleared before the isAdded check so a response arriving after removal does
                    // not leave later loads blocked.
                    isApiRequesting = false
                    if (isAdded && response.body() != null) {
                        // routeType keeps its earlier value when the response has none, and the
                        // branches below use it.
                        response.body()?.result?.routeType?.let { routeType = it }
                        response.body()?.result?.let { (activity as MainActivity).setRouteId(it.routeId) }

                        // Sets the title and bar label by route type. A drop route returns to the
                        // unconfirmed state on every load, so the bar reads "Confirm" again and
                        // the flat adapter is installed below.
                        if(routeType.trim().equals("pick", true)){
                            routeTitle = "Pickup"
                            requireView().findViewById<TextView>(R.id.tv_end_trip).text = "End Trip"
                        }else if(routeType.trim().equals("drop", true)){
                            routeTitle = "Drop"
                            isConfirmTrip = false
                            requireView().findViewById<TextView>(R.id.tv_end_trip).text = "Confirm"
                        }
                        (activity as MainActivity).setTitle(routeTitle)

                        val attendance = response.body()?.result?.attendanceLines
                        if (attendance != null) {
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
                            if (recyclerView != null) {
                                with(recyclerView) {
                                    // Replaced on every load, so the scroll listener and the
                                    // adapter always see a fresh manager.
                                    layoutManager =
                                        if (columnCount <= 1) {
                                            LinearLayoutManager(context)
                                        } else {
                                            GridLayoutManager(context, columnCount)
                                        }

                                    // Stable sort: lines with the same bpSequence keep the
                                    // server's order.
                                    sortedAttendance = attendance.sortedWith(compareBy(AttendanceLinesItem::bpSequence))
                                    // Groups lines into one Section per bpSequence, in ascending
                                    // order. Example: sequences [1, 1, 2] give a section for 1
                                    // holding two students and a section for 2 holding one. The
                                    // any check skips a sequence already grouped, and the inner
                                    // loop scans every line for each new stop.
                                    val attendanceList = ArrayList<Section>()
                                    val sortedLines = sortedAttendance
                                    val size = sortedLines!!.size
                                    if (sortedLines.size > 0) {
                                        for (i in 0 until size) {
                                            if (!attendanceList.any { it.bp_id == sortedLines[i].bpSequence }) {
                                                val sect = Section()
                                                sect.bp_id = sortedLines[i].bpSequence
                                                // The section's label is the bpLocation of the first
                                                // line seen with that sequence.
                                                sect.bp = sortedLines[i].bpLocation  //bp_location
                                                sect.students = ArrayList<AttendanceLinesItem>()
                                                for (j in 0 until size) {
                                                    if (sortedLines[i].bpSequence == sortedLines[j].bpSequence) {
                                                        // Each section holds new AttendanceLinesItem objects
                                                        // built from the lines, not the list entries
                                                        // themselves.
                                                        sect.students.add(AttendanceLinesItem(sortedLines[j]))
                                                    }
                                                }
                                                attendanceList.add(sect)
                                            }
                                        }
                                    }

                                    if (routeType.trim().equals("pick", true)) {
                                        // Pickup gets the sections plus the layout manager; the
                                        // drop branch below ignores the sections.
                                        adapter = StudentSectionRecyclerViewAdapter(attendanceList, listener, this@StudentFragment, mainActivity!!)
                                        (adapter as StudentSectionRecyclerViewAdapter).setLayoutManager(layoutManager!!)

                                    } else if (routeType.trim().equals("drop", true)) {
                                        // Drop routes show one flat list ordered by
                                        // attendanceStatus, highest first. Because the sort is
                                        // stable, equal statuses stay in stop order.
                                        val sortedAttendanceState = sortedLines.sortedWith(compareByDescending { it.attendanceStatus }).toMutableList()
                                        adapter = StudentDropRecyclerViewAdapter(sortedAttendanceState, listener, this@StudentFragment, mainActivity!!)
                                    }
                                }
                            }
                        }
                        // Skipped when result is null, so attendanceId and the bar keep their
                        // previous values.
                        if(response.body()?.result!=null) {
                            response.body()?.result?.attendanceId?.let { attendanceId = it }
                            val state = response.body()?.result?.state?.trim()
                            // A trip whose state is "Confirm" (trimmed, any case) hides the bar,
                            // so neither dialog can be opened from this screen.
                            if (state.equals("Confirm", true)) {
                                requireView().findViewById<LinearLayout>(R.id.ll_end_trip).visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_end_trip).visibility = View.VISIBLE
                            }
                        }

                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        if(requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                    } else if (isAdded) {
                        // An HTTP error status gives no body: the list stays as it was.
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        // The error path turns the spinner off without first checking whether it
                        // is on.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }

                override fun onFailure(call: Call<ResponseStudents>, t: Throwable) {
                    Log.e("responsestudents", t.toString())
                    if (isAdded) {
                        // Only reset while still attached; the refresh spinner is turned off if it
                        // is showing.
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")

                        if(requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                    }
                }
            })
        }
    }

    /**
     * confirm the drop trip by api request, then show the students grouped by boarding point
     */
    fun confirmTrip() {
        // progressbarDialog belongs to the Confirm Trip dialog that made this call.
        if(!isApiRequesting) {
            progressbarDialog?.visibility = View.VISIBLE
            isApiRequesting = true

            val apiService =
                ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = ConfirmDropAttendanceRequestBody()
            val params = Params()

            // Sends the loaded attendance id and the current GMT time from getCurrentTimeGMT.
            params.setAttendanceId(attendanceId)
            params.setTime(getCurrentTimeGMT())

            requestBody.setParams(params)

            val call = apiService.confirmDropAttendance(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseConfirmDropAttendance> {
                override fun onResponse(
                    call: Call<ResponseConfirmDropAttendance>,
                    response: Response<ResponseConfirmDropAttendance>
                ) {
                    if (isAdded) {
                        isApiRequesting = false
                        progressbarDialog?.visibility = View.GONE
                        val responseBody: ResponseConfirmDropAttendance? = response.body()
                        val status = responseBody?.result?.status?.trim()
                        // Only a trimmed status of "success" (any case) counts. A missing body or
                        // result gives a null status, which takes the failure branch.
                        if (status.equals("success", true)) {
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
                            if (recyclerView != null) {
                                with(recyclerView) {
                                    // Regroups the lines ordered by bpSequence with the same
                                    // grouping as getStudents, so the confirmed drop list shows
                                    // one header per stop. The status order used for the flat list
                                    // is not kept.
                                    layoutManager = if (columnCount <= 1) {
                                        LinearLayoutManager(context)
                                    } else {
                                        GridLayoutManager(context, columnCount)
                                    }
                                    val sortedLines = sortedAttendance
                                    if (sortedLines != null) {
                                        val attendanceList = ArrayList<Section>()
                                        val size = sortedLines.size
                                        if (sortedLines.size > 0) {
                                            for (i in 0 until size) {
                                                if (!attendanceList.any { it.bp_id == sortedLines[i].bpSequence }) {
                                                    val sect = Section()
                                                    sect.bp_id = sortedLines[i].bpSequence
                                                    sect.bp = sortedLines[i].bpLocation
                                                    sect.students = ArrayList<AttendanceLinesItem>()
                                                    for (j in 0 until size) {
                                                        if (sortedLines[i].bpSequence == sortedLines[j].bpSequence) {
                                                            sect.students.add(
                                                                AttendanceLinesItem(
                                                                    sortedLines[j]
                                                                )
                                                            )
                                                        }
                                                    }
                                                    attendanceList.add(sect)
                                                }
                                            }
                                        }
                                        // Swapping in this adapter is what the bar button and
                                        // nfcDetected detect through isConfirmTrip.
                                        adapter = StudentDropSectionHeadRecyclerViewAdapter(
                                            attendanceList,
                                            listener,
                                            this@StudentFragment,
                                            mainActivity!!
                                        )
                                        (adapter as StudentDropSectionHeadRecyclerViewAdapter).setLayoutManager(
                                            requireView().findViewById<RecyclerView>(R.id.list).layoutManager!!
                                        )
                                    }
                                }
                            }

                            // From now on the bar button checks hasUnmarkedOrUndroppedStudents and
                            // opens the End Trip dialog. A later refresh clears this again.
                            isConfirmTrip = true
                            requireView().findViewById<TextView>(R.id.tv_end_trip).text = "End Trip"

                            // The dialog is closed on success and on failure, so a retry needs a
                            // new tap on the bar.
                            alertDialog?.dismiss()
                            showSnackbar("Trip has confirmed.")
                        } else {
                            alertDialog?.dismiss()
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseConfirmDropAttendance>, t: Throwable) {
                    // Shares its log tag with endTrip's failure handler.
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

    /**
     * end the trip by api request once the route qr code is verified
     */
    fun endTrip() {
        // Reached only from onActivityResult after both scans passed; the progress bar is the End
        // Trip dialog's.
        if(!isApiRequesting) {
            progressbarDialog?.visibility = View.VISIBLE
            isApiRequesting = true

            val apiService =
                ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = EndTripRequestBody()
            val params = com.cyvidex.smarttrack.pojo.students.end_trip.Params()

            // Same value as the route QR argument, since onActivityResult compares them before
            // calling here.
            params.setRouteQr(routeQr)
            params.setAttendanceId(attendanceId)
            params.setTime(getCurrentTimeGMT())

            requestBody.setParams(params)

            val call = apiService.endTripRequest(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseEndTrip> {
                override fun onResponse(
                    call: Call<ResponseEndTrip>,
                    response: Response<ResponseEndTrip>
                ) {
                    if (isAdded) {
                        isApiRequesting = false
                        progressbarDialog?.visibility = View.GONE
                        val responseBody: ResponseEndTrip? = response.body()
                        val status = responseBody?.result?.status?.trim()
                        if (status.equals("success", true)) {
                            // On success the dialog closes and the activity is asked to switch
                            // with setFragment(3).
                            alertDialog?.dismiss()
                            showSnackbar("Trip has ended.")

                            (activity as MainActivity).setFragment(3)
                        } else {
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

    /**
     * verify the bus qr code before the route qr code is scanned to end the trip
     */
    fun verifyVehicle(qr: String) {
        // Uses the page overlay, not the dialog spinner, because the scanner was opened from the
        // dialog and the result returns to the fragment.
        if(!isApiRequesting) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.VISIBLE
            isApiRequesting = true

            val apiService =
                ApiClient.getClient().create(ApiInterface::class.java)

            val requestBody = VerifyVehicleRequestBody()
            val params = com.cyvidex.smarttrack.pojo.verify_vehicle.Params()

            params.setBusQr(qr)

            requestBody.setParams(params)

            val call = apiService.verifyVehicle(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)

            call.enqueue(object : Callback<ResponseVerifyVehicle> {
                override fun onResponse(
                    call: Call<ResponseVerifyVehicle>,
                    response: Response<ResponseVerifyVehicle>
                ) {
                    if (isAdded) {
                        requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.GONE
                        isApiRequesting = false
                        val responseBody: ResponseVerifyVehicle? = response.body()

                        val status = responseBody?.result?.status?.trim()
                        // Compared ignoring case; anything else shows the server message or a
                        // fallback.
                        if (status.equals("Success", true)) {
                            isVehicleQrVerified = true

                            // The !! throws if a success response carries no vehicleId.
                            vehicleId = response.body()?.result?.vehicleId!!

                            // The second scan opens at once, and its result arrives while
                            // isVehicleQrVerified is true.
                            scan("Please scan route QR Code")

                        } else {
                            val message = response.body()?.result?.message
                            if(message == null){
                                showSnackbar("Sorry, something went wrong. Try again after sometime.")
                            }else {
                                showSnackbar(message)
                            }
                        }

                    }
                }

                override fun onFailure(call: Call<ResponseVerifyVehicle>, t: Throwable) {
                    Log.e("ResponseVerifyVehicle", t.toString())
                    // Cleared before the attachment check so the busy flag cannot stay set after
                    // the fragment goes away.
                    isApiRequesting = false
                    if (!isAdded || view == null) return
                    requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.GONE
                    showSnackbar("Please check your internet connection.")
                }
            })
        }
    }

    /**
     * Anchored to the list view, so callers must still have a view; the request callbacks check
     * isAdded first.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(
            requireView().findViewById<RecyclerView>(R.id.list),
            message,
            Snackbar.LENGTH_LONG
        )

        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))

        snackbar.show()
    }

    /**
     * Returns the current time as "yyyy-MM-dd HH:mm:ss" in GMT, 24-hour, with no zone suffix. A
     * new formatter is made on each call.
     */
    fun getCurrentTimeGMT() : String{
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date())
    }

    //qr, nfc scanning

    fun scan(prompt: String = "Scan QR code") {
        // The fragment-bound integrator sends the scan result to this fragment's onActivityResult
        // rather than only to the activity.
        val integrator = FragmentIntentIntegrator.forSupportFragment(this)
        integrator.setPrompt(prompt)
        integrator.setBeepEnabled(true)
        // Limits the scanner to QR codes, locks orientation and keeps the barcode image with the
        // result.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        integrator.setOrientationLocked(true)
        integrator.setBarcodeImageEnabled(true)
        integrator.initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns null for results that do not come from the scanner, and those are ignored here.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null) {
            // The scanner leaves contents null when the scan is cancelled. No flag changes, so the
            // next confirm starts over.
            if (scanResult.contents == null) {
                showSnackbar("Something went wrong. Please scan qrcode again.")
            } else {
                val key = scanResult.contents
                if(key.isEmpty()){
                    showSnackbar("Something went wrong. Please scan qrcode again.")
                }else{
                    // Ending a trip takes two scans. While isVehicleQrVerified is false, the
                    // scanned text is sent to verifyVehicle as the bus QR. A successful
                    // verification sets the flag and opens the second scan, and that result must
                    // equal the route QR from the arguments. The End Trip dialog's confirm clears
                    // the flag, so every new attempt starts with the bus QR.
                    if(isVehicleQrVerified){
                        // Stored before the comparison, so a wrong code is kept too; only a
                        // matching one reaches endTrip.
                        routeQr = key
                        val route_qr = arguments?.getString(AppConfig.ROUTE_QR, "")
                        // On a mismatch the flag stays true and no new scan opens; pressing
                        // confirm again clears it and asks for the bus QR first.
                        if(route_qr == key){
                            endTrip()
                        }else{
                            showSnackbar("Incorrect route qrcode. Please scan qrcode again.")
                        }
                    }else{
                        // verifyVehicle opens the route QR scan by itself when the bus is
                        // accepted.
                        verifyVehicle(key)
                    }
                }
            }
        }
    }

    /**
     * Hands an NFC tag id to whichever adapter is showing, chosen by routeType and, for drop
     * routes, isConfirmTrip.
     */
    fun nfcDetected(id: String) {
        if (routeType.trim().equals("pick", true)) {
            // Nothing happens before the first successful load installs an adapter.
            if (requireView().findViewById<RecyclerView>(R.id.list).adapter != null) {
                (requireView().findViewById<RecyclerView>(R.id.list).adapter as StudentSectionRecyclerViewAdapter).nfcDetected(id)
            }
        } else if (routeType.trim().equals("drop", true)) {
            // A confirmed drop trip shows the sectioned adapter (see confirmTrip).
            if (isConfirmTrip) {
                (requireView().findViewById<RecyclerView>(R.id.list).adapter as StudentDropSectionHeadRecyclerViewAdapter).nfcDetected(id)
            } else if (requireView().findViewById<RecyclerView>(R.id.list).adapter != null) {
                (requireView().findViewById<RecyclerView>(R.id.list).adapter as StudentDropRecyclerViewAdapter).nfcDetected(id)
            }
        }
    }

    /**
     * Shows the student's name from an NFC lookup result and hides it after DELAY. Each call posts
     * another hide without cancelling earlier ones: two calls 1 s apart hide the card 3 s after
     * the first, only 2 s after the second.
     */
    fun showNfcStudentDetails(result: com.cyvidex.smarttrack.pojo.students.nfc_student_details.Result?) {
        requireView().findViewById<LinearLayout>(R.id.ll_nfc_student_details).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_student_name).text = result?.studentName

        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable, DELAY)
    }
    fun hideNfcStudentDetails(){
        requireView().findViewById<LinearLayout>(R.id.ll_nfc_student_details).visibility = View.GONE
    }

    /**
     * Called by the swipe layout and once from onViewCreated.
     */
    override fun onRefresh() {
        getStudents()
    }

    override fun onDestroy() {
        // Cancels a pending hide so it does not run after destruction; only posts on the last
        // handler are removed.
        mDelayHandler?.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    /**
     * The host activity must implement this, as onAttach enforces; it is passed on to the
     * adapters.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: AttendanceLinesItem)
    }

    companion object {
        /**
         * Bundle key that onCreate reads back into columnCount.
         */
        const val ARG_COLUMN_COUNT = "column-count"
        @JvmStatic
        fun newInstance(columnCount: Int) =
            StudentFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
