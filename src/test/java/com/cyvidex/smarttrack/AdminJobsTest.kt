/*
 * Robolectric tests that log in as the admin through the real login screen and check what
 * AdminActivity's screens show for the data in host.server.model(). Each test sets up trips with
 * tripToday where needed, logs in, and navigates by tapping views, drawer items or list rows. It
 * then lets the host settle so replies and UI work run, and reads the visible texts, dialogs,
 * outgoing intents or the model itself. The private helpers walk the view tree to find shown texts
 * and their list rows, and assertShows checks that texts appear in a given order. Every read or
 * write of the model here happens inside synchronized(model).
 */
package com.cyvidex.smarttrack

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.pojo.admin.RouteSpinnerItem
import com.cyvidex.smarttrack.start.Host
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.MultiSelectionSpinner
import com.cyvidex.smarttrack.utils.TimeUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate

/** Jobs A1-A12 and A14 (A13 is not joined): the admin's screens in AdminActivity, after a real login, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdminJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Host and nothing
     * carries over.
     */
    private val host = Host()
    private val model get() = host.server.model()
    /**
     * Days picked in the calendar and expected in the labels are all counted from this one value.
     */
    private val today = LocalDate.now()

    /**
     * Stops the host after every test, whether it passed or failed.
     */
    @After fun stop() = host.stop()

    /** Logs in as the admin from the login screen; AdminActivity opens on the dashboard. */
    private fun logIn(): AdminActivity {
        host.launch(LoginActivity::class.java)
        host.logIn("admin", "admin123")
        // The cast fails the test if the login ends on any other activity.
        return host.activity as AdminActivity
    }

    /** Today's trip of a route as its monitor opened it, with marks (student id to "P" / "A"). */
    private fun tripToday(routeId: Int, vararg marks: Pair<Int, String>) = synchronized(model) {
        val trip = model.tripToday(model.route(routeId))
        // Sets the status of each listed student's line on that trip.
        for ((student, status) in marks) model.line(trip, student).status = status
    }



    private fun drawer(item: Int, settle: Boolean = true) {
        // Runs the menu item as if it were chosen in the drawer; with settle false, the screen's
        // request is left pending.
        host.activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        if (settle) host.settle()
    }

    /** Opens a screen, leaves it for the lost-and-found list before its reply arrives, then goes back to it. */
    private fun leaveBeforeReply(open: () -> Unit) {
        val fragments = (host.activity as AdminActivity).supportFragmentManager
        open()
        // Commits the transaction now, so the screen's fragment exists and its request is sent
        // before it is replaced.
        fragments.executePendingTransactions()
        drawer(R.id.nav_lost, settle = false)
        fragments.executePendingTransactions()
        // Settling here delivers the first screen's reply while the lost-and-found list is
        // showing.
        host.settle()
        // Back returns to the first screen, and the settle after it lets that screen finish
        // loading.
        host.activity.onBackPressed()
        host.settle()
    }

    /**
     * The view followed by all its descendants, depth first.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * The first visible TextView whose text equals text exactly; first throws if none does.
     */
    private fun shown(text: String, root: View = host.activity.window.decorView): TextView =
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }

    private fun text(id: Int) = host.activity.findViewById<TextView>(id).text.toString()

    /** The list row showing this text. */
    private fun row(text: String): View {
        var v: View = shown(text)
        // Climbs from the text to the direct child of the RecyclerView, so the click goes to the
        // row itself.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun tapRow(text: String) {
        row(text).performClick()
        host.settle()
    }

    /** Taps the days of the dates in the calendar strip (today is in the middle of the five days shown), then waits. */
    private fun pickDay(vararg dates: LocalDate) {
        for (date in dates) {
            val day = TimeUtils.getFormattedDateDayLocal(date.toString())
            // first throws if no day in the strip carries that label, so only dates near today can
            // be picked.
            views(host.activity.findViewById(R.id.calendarView))
                .first { it.parent is RecyclerView && it.findViewById<TextView>(R.id.exSevenDateText).text == day }.performClick()
        }
        host.settle()
    }

    /** The texts appear in this order (not necessarily next to each other). */
    private fun assertShows(vararg expected: String) {
        val texts = host.texts()
        var i = 0
        // A subsequence check. For expected ("a", "c") and texts ("a", "b", "c"), i reaches 2 and
        // the check passes; for ("c", "a"), it stops at 1 and fails.
        for (t in texts) if (i < expected.size && t == expected[i]) i++
        assertTrue("${expected.toList()} in $texts", i == expected.size)
    }

    /**
     * The dialog Robolectric saw shown last; fails with a null pointer if none was shown.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()!!

    /** The map of the tracking screen shown now. */
    private fun map(): GoogleMap {
        // The fragment now in the activity's container is the tracking screen, and its map sits in
        // its child fragment manager.
        val tracker = (host.activity as AdminActivity).supportFragmentManager.findFragmentById(R.id.container)!!
        var map: GoogleMap? = null
        (tracker.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        host.settle()
        return map!!
    }

    private fun dialogTexts() = host.texts(dialog().window!!.decorView)

    /** Checks the routes in the multi-select dialog of the route spinner, then OK. */
    private fun chooseRoutes(vararg names: String) {
        val d = dialog() as AlertDialog
        val list = d.listView
        for (name in names) {
            val at = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == name }
            // Each click toggles that row's check, so a name given twice ends as it began.
            list.performItemClick(null, at, at.toLong())
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
    }

    /** A1, and the device registered for pushes (B1) on the way. */
    @Test fun dashboardShowsTodaysCountersAndAlerts() {
        // Student 1 is present and student 2 absent on today's route 1 trip.
        tripToday(1, 1 to "P", 2 to "A")
        logIn()
        assertEquals("John Mathew", text(R.id.tv_student_name))
        assertEquals("14", text(R.id.tv_student_id))
        assertEquals(listOf("1", "0", "0", "0"),
            listOf(R.id.tv_onRouteMorning, R.id.tv_onRouteAfternoon, R.id.tv_reachedMorning, R.id.tv_reachedAfternoon).map(::text))
        assertEquals(listOf("1", "0", "1", "0"),
            listOf(R.id.tv_presentMorning, R.id.tv_presentAfternoon, R.id.tv_absentMorning, R.id.tv_absentAfternoon).map(::text))
        assertEquals(listOf("1", "1", "1", "0"),
            listOf(R.id.tv_leaveTodayMorning, R.id.tv_leaveTodayAfternoon, R.id.tv_leaveTommorrowMorning, R.id.tv_leaveTommorrowAfternoon).map(::text))
        assertShows("Route 2 - Morning", "Earlier pick-up", "Route 1 - Morning", "Parent-teacher meeting",
            "Route 1 - Morning", "Student absent", "Route 1 - Morning", "Bus running late")
        // Logging in registers exactly one device, under uid 5.
        assertEquals(listOf(5), synchronized(model) { model.devices.map { it.uid } })
    }

    /** A2 */
    @Test fun aDashboardAlertOpensInDetail() {
        logIn()
        tapRow("Earlier pick-up")
        val alert = synchronized(model) { model.alert(4) }
        // The dialog lists the title, the formatted time, the message and the close button, in
        // that order.
        assertEquals(listOf("Earlier pick-up", TimeUtils.getFormattedDateTimeLocalString(alert.time), alert.message, "Close"), dialogTexts())
        host.tap(R.id.btn_close, dialog().window!!.decorView)
        assertFalse(dialog().isShowing)
    }

    /** A3: today has no trips yet, yesterday has. */
    @Test fun attendanceOfAllRoutesForADate() {
        logIn()
        host.tap(R.id.ll_dashboard_bus_status)
        // With no trips, the date label stays visible; once a day with trips is picked, it is
        // hidden.
        assertEquals(TimeUtils.getFormattedDateDayLocal(today.toString()), text(R.id.tv_date_day))
        assertShows("Attendance", "No trips on this day")

        pickDay(today.minusDays(1))
        assertFalse(host.texts().contains("No trips on this day"))
        assertFalse(host.activity.findViewById<View>(R.id.tv_date_day).isShown)
        val start = TimeUtils.getLocalTimeWithoutSeconds("03:00:00")
        // Expected times are built with the same TimeUtils calls, so they match whatever the
        // device's time zone is.
        assertShows("2", "Morning - reached", "Route 1 - Morning", "$start - ${TimeUtils.getLocalTimeWithoutSeconds("03:45:00")} = 00:45 HRS", "1/2",
            "Route 2 - Morning", "1/1", "1", "Afternoon - reached", "Route 1 - Afternoon", "2/3")
        assertFalse(host.texts().contains("Morning - on route"))
    }

    /** A4 */
    @Test fun oneRoutesAttendanceShowsPresentAbsentAndWaiting() {
        tripToday(2, 3 to "P", 1 to "A")
        logIn()
        host.tap(R.id.ll_dashboard_bus_status)
        // 1/3 comes from one present student out of the route's three; the others show below as
        // absent and waiting.
        assertShows("1", "Afternoon - on route", "Route 1 - Afternoon", "1/3")
        tapRow("Route 1 - Afternoon")
        assertShows("Route 1 - Afternoon", "1", "Present", "Lina Fernandes", "1", "Absent", "Aisha Ahmed", "1", "Waiting", "Omar Ahmed")
    }

    /** A5 */
    @Test fun callingAConductorOpensTheDialler() {
        logIn()
        host.tap(R.id.ll_dashboard_bus_status)
        pickDay(today.minusDays(1))
        row("Route 2 - Morning").findViewById<View>(R.id.imb_call).performClick()
        host.settle()
        assertEquals(Intent.ACTION_DIAL, host.external.last().action)
        // host.external collects intents that leave the app; the dial intent carries the
        // conductor's number.
        assertEquals("tel:+971503330013", host.external.last().data.toString())
    }

    /** A6 */
    @Test fun aMessageToARouteReachesItsParentsAndTheAlertLists() {
        logIn()
        host.tap(R.id.ll_dashboard_bus_status)
        pickDay(today.minusDays(1))
        row("Route 2 - Morning").findViewById<View>(R.id.imb_message).performClick()
        host.settle()
        val form = dialog().window!!.decorView
        // Opened from a route's row, the form hides its route chooser.
        assertFalse(form.findViewById<View>(R.id.ll_routes).isShown)
        host.tap(R.id.btn_submit, form)
        // Validation checks the title first, then the message, one error at a time.
        assertTrue(host.texts(form).contains("Please enter title."))
        host.type(R.id.et_title, "Bus breakdown", form)
        host.tap(R.id.btn_submit, form)
        assertTrue(host.texts(form).contains("Please enter message."))

        host.type(R.id.et_message, "Bus 12 is replaced by Bus 7 today.", form)
        host.tap(R.id.btn_submit, form)
        assertTrue(host.texts(form).contains("Message sent successfully."))
        // Four seconds outlasts a long snackbar, after which the dialog closes itself.
        host.settle(Duration.ofSeconds(4))
        assertFalse(dialog().isShowing)
        synchronized(model) {
            // The new alert heads student 3's list, while student 1's newest alert is unchanged.
            assertEquals("Bus breakdown", model.alertsFor(model.student(3)).first().title)
            assertEquals(listOf(3), model.alerts.last().routeIds)
            assertEquals("Parent-teacher meeting", model.alertsFor(model.student(1)).first().title)
        }

        drawer(R.id.nav_notification)
        assertShows("Route 2 - Morning (3 alerts)", "Bus breakdown", "Bus 12 is replaced by Bus 7 today.")
    }

    /** A7, and A4 from the bus's info window. */
    @Test fun trackingShowsTheBusesOfTheChosenRoutes() {
        tripToday(1, 1 to "P")
        tripToday(3)
        logIn()
        host.tap(R.id.ll_track_bus)
        // The dialog's OK button text is filtered out, leaving All and the routes in order.
        assertEquals(listOf("All", "Route 1 - Morning", "Route 1 - Afternoon", "Route 2 - Morning"), dialogTexts().filter { it != "OK" })
        chooseRoutes("Route 1 - Morning", "Route 2 - Morning")

        // Two chosen routes give two markers, at their buses' positions.
        assertEquals(listOf(LatLng(25.1179, 55.2102), LatLng(25.1601, 55.2251)), map().markers.map { it.position })
        assertShows("Route 2 - Morning", "0/1")

        var window: View = shown("Route 2 - Morning")
        // Climbs from the title to the first ancestor with a click listener, which is the info
        // window's clickable root.
        while (!window.hasOnClickListeners()) window = window.parent as View
        window.performClick()
        host.settle()
        assertShows("Route 2 - Morning", "0", "Present", "0", "Absent", "1", "Waiting", "Lina Fernandes")
    }

    /** A8, A9 */
    @Test fun alertsOverviewAndOneRoutesAlerts() {
        logIn()
        host.tap(R.id.imb_notification)
        assertShows("Route 2 - Morning (2 alerts)", "Earlier pick-up", "Route 1 - Morning (3 alerts)", "Parent-teacher meeting",
            "Route 1 - Afternoon (1 alert)", "Parent-teacher meeting")

        tapRow("Route 1 - Morning (3 alerts)")
        assertShows("Route 1 - Morning", "Parent-teacher meeting", "Student absent", "Bus running late")
        tapRow("Bus running late")
        assertTrue(dialogTexts().containsAll(listOf("Bus running late", synchronized(model) { model.alert(1).message })))
    }

    /** A10 */
    @Test fun absenteesForADate() {
        logIn()
        drawer(R.id.nav_absentees)
        assertShows("Absentees", "No absentees on this day")

        pickDay(today.minusDays(1))
        // The marking time is shown in local time without seconds.
        val marked = "Marked absent at " + TimeUtils.getLocalTimeWithoutSeconds("03:10:30")
        assertShows("1", "Morning - absent", "1", "Route 1 - Morning", "Omar Ahmed", "+971501110011", marked,
            "1", "Afternoon - absent", "1", "Route 1 - Afternoon", "Omar Ahmed")
    }

    /** A11 */
    @Test fun leavesAppliedForADate() {
        logIn()
        host.tap(R.id.ll_dashboard_leave_applied)
        assertShows("Leave Applied", "1", "Morning - leave applied", "Omar Ahmed", "Route 1 - Morning",
            "1", "Afternoon - leave applied", "Aisha Ahmed", "Route 1 - Afternoon")

        pickDay(today.minusDays(2))
        // Two days back has no leave, so the empty text shows and no earlier row stays.
        assertShows("No leave applied for this day")
        assertFalse(host.texts().contains("Omar Ahmed"))
    }

    /** A12 */
    @Test fun lostAndFoundListsTheItemsWithoutClaiming() {
        logIn()
        drawer(R.id.nav_lost)
        assertTrue(host.texts().containsAll(listOf("Lost and Found", "Blue water bottle", "Red lunch box", "Grey school sweater")))
        // The admin's list has no Claim button.
        assertFalse(host.texts().contains("Claim"))
    }

    /** A14 */
    @Test fun logOutAsksThenReturnsToLogin() {
        logIn()
        drawer(R.id.nav_logout)
        assertTrue(dialogTexts().containsAll(listOf("Logout", "Do you want to logout?")))
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.settle()
        // Cancelling keeps the admin signed in on the same activity.
        assertTrue(host.activity is AdminActivity)

        drawer(R.id.nav_logout)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
        assertTrue(host.activity is LoginActivity)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        // Logging out removes the saved cookie from shared preferences.
        assertFalse(prefs.contains(AppConfig.COOKIE))
    }

    /** A7 on the same screen after leaving it before the routes' reply, and again before a refresh's reply. */
    @Test fun trackingCarriesOnAfterTheScreenWasLeft() {
        tripToday(1, 1 to "P")
        logIn()
        leaveBeforeReply { drawer(R.id.nav_tracker, settle = false) }
        chooseRoutes("Route 1 - Morning")
        // Moves the route's bus after the routes have loaded, so only a refresh can show the new
        // latitude.
        synchronized(model) { model.vehicle(model.route(1).vehicleId).latitude = 25.2 }
        leaveBeforeReply { host.activity.findViewById<View>(R.id.imb_refresh).performClick() }
        // The marker shows the refreshed latitude, so the refresh reply that came while the screen
        // was away was applied on return.
        assertEquals(listOf(LatLng(25.2, 55.2102)), map().markers.map { it.position })
    }

    /** Routes cleared or preselected in code keep the spinner's summary and its "All" row in step. */
    @Test fun routesSetInCodeKeepTheSummaryAndAllInStep() {
        logIn()
        host.tap(R.id.ll_track_bus)
        chooseRoutes("Route 1 - Morning")
        val spinner = host.activity.findViewById<MultiSelectionSpinner>(R.id.spinner_routes)
        spinner.deSelectAll()
        // With nothing selected, the spinner's summary is empty.
        assertEquals("", spinner.selectedItem)
        // Rows match on their flag, false for every row here, so this checks them all.
        spinner.setSelection(arrayListOf(RouteSpinnerItem().apply { value = false }))
        spinner.performClick()
        // Unchecking and rechecking one route leaves every row checked, so the first selected item
        // is still All.
        chooseRoutes("Route 2 - Morning", "Route 2 - Morning")
        assertEquals("All", spinner.getSelectedItems()[0].route.routeName)
    }

    /** A8, A9 on a route's alerts after leaving them before their reply. */
    @Test fun aRoutesAlertsLoadAfterTheScreenWasLeft() {
        logIn()
        host.tap(R.id.imb_notification)
        leaveBeforeReply { row("Route 1 - Morning (3 alerts)").performClick() }
        assertShows("Route 1 - Morning", "Parent-teacher meeting", "Student absent", "Bus running late")
    }

    /** A10 after leaving the screen before its first reply: the last tapped day loads, a refused request says so. */
    @Test fun absenteesLoadTheLastTappedDayAfterTheScreenWasLeft() {
        logIn()
        leaveBeforeReply { drawer(R.id.nav_absentees, settle = false) }
        // Two days are tapped back to back, and only the last one's absentees must show.
        pickDay(today.minusDays(2), today.minusDays(1))
        assertShows("Morning - absent", "Omar Ahmed")
        assertFalse(host.texts().contains("Lina Fernandes"))
        // Clearing the sessions makes the server refuse the next request.
        synchronized(model) { model.sessions.clear() }
        pickDay(today)
        assertTrue(host.texts().contains("Something went wrong. Please try after sometime."))
    }

    /** A11: a day tapped while the one before loads is loaded too, and a refused request says so. */
    @Test fun leavesAppliedFollowTheLastTappedDay() {
        logIn()
        host.tap(R.id.ll_dashboard_leave_applied)
        // Today is tapped while two days back is still loading, and today's leaves must win.
        pickDay(today.minusDays(2), today)
        assertShows("Morning - leave applied", "Omar Ahmed")
        synchronized(model) { model.sessions.clear() }
        pickDay(today.minusDays(1))
        assertTrue(host.texts().contains("Something went wrong. Please try after sometime."))
    }

    /** A12 with the session gone. */
    @Test fun lostAndFoundSaysWhenItsRequestIsRefused() {
        logIn()
        synchronized(model) { model.sessions.clear() }
        drawer(R.id.nav_lost)
        // This screen's error wording differs from that of the other lists.
        assertTrue(host.texts().contains("Something went wrong. Please try again later."))
    }

    @Test fun trackingRoutesWithNoTripRunningSaysTheBusIsIdle() {
        logIn()
        host.tap(R.id.ll_track_bus)
        // With no trip running today on any route, choosing All yields the idle message.
        chooseRoutes("All")
        assertTrue(host.texts().contains("Vehicle is idle or location not available. Please try after sometime."))
    }

    /** Alerts (setFragment(4)) and a route's attendance (7) no longer share a back-stack tag. */
    @Test fun theDrawerOpensTheAlertsFromARoutesAttendance() {
        tripToday(2)
        logIn()
        host.tap(R.id.ll_dashboard_bus_status)
        // The drawer must still open the alerts after a route's attendance screen has been pushed.
        tapRow("Route 1 - Afternoon")
        drawer(R.id.nav_notification)
        // The Notifications title together with a route summary shows that the alerts screen
        // replaced the attendance one.
        assertShows("Notifications", "Route 2 - Morning (2 alerts)")
    }
}
