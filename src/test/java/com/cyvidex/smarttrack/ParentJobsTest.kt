/*
 * Drives the parent side of the app under Robolectric: each test logs in through LoginActivity,
 * lands on ParentActivity, then taps, picks and types through Host while checking both the texts
 * on screen and the records in the server's Model. Server replies can be bent per test: fails
 * drops a route from the StubServer's private endpoint map, and changes wraps one in a proxy that
 * edits its JSON result; both act on every later request. Model data is set before logIn so the
 * first screens load it, and every direct model change here is made inside synchronized(model).
 */
package com.cyvidex.smarttrack

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.server.Model
import com.cyvidex.smarttrack.server.StubServer
import com.cyvidex.smarttrack.start.Host
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.lang.reflect.Proxy
import java.time.LocalDate

/** Jobs P1-P17, P19 and B1: a parent's screens in ParentActivity, from a real login, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ParentJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host, server and model;
     * host must be declared first because model and endpoints are read from it during
     * construction.
     */
    private val host = Host()
    private val model: Model = host.server.model()
    /**
     * Read after the flow under test to check what the app stored, such as the current student and
     * partner ids or the cookie removed on logout.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After fun stop() = host.stop()

    private fun logIn(login: String = "parent", password: String = "parent123") {
        host.launch(LoginActivity::class.java)
        host.logIn(login, password)
        // Fails at once if the login landed anywhere else, so every later step can cast
        // host.activity to ParentActivity.
        assertTrue(host.activity is ParentActivity)
    }

    private fun drawer(item: Int) {
        // Fires the menu item as if the user chose it from the drawer; the flag 0 passes no extra
        // behaviour.
        host.activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        host.settle()
    }

    private fun pick(id: Int, text: String) = host.pick(host.activity.findViewById(id), text)

    /**
     * Opens the date dialog by tapping the field, then confirms a date on the newest dialog shown.
     */
    private fun pickDate(field: Int, date: LocalDate) {
        host.tap(field)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so a date in March passes 2 here.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
    }

    /** The row of a list that shows this text. */
    private fun row(list: Int, text: String): View {
        val rv = host.activity.findViewById<RecyclerView>(list)
        // Searches only the children the RecyclerView has attached, so a row scrolled out of view
        // is not found; first throws when no attached row holds the text.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { host.texts(it).contains(text) }
    }

    /**
     * Both !! fail the test when no dialog has been shown yet.
     */
    private fun dialogTexts() = host.texts(ShadowDialog.getLatestDialog()!!.window!!.decorView)

    /**
     * On failure the message lists every text on screen, which shows what was there instead.
     */
    private fun shows(vararg texts: String) = assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    /** A message the user reads, then waits for it to go, so that the next one is not queued behind it. */
    private fun reads(message: String) {
        shows(message)
        host.settle(Duration.ofSeconds(3))
    }

    /**
     * Reads the StubServer's private endpoints map by reflection; the test edits that same map
     * object, so fails and changes affect the running server's later answers.
     */
    @Suppress("UNCHECKED_CAST")
    private val endpoints = StubServer::class.java.getDeclaredField("endpoints").apply { isAccessible = true }.get(host.server) as MutableMap<String, Any>

    /** From now on the server answers this call with an HTTP error. */
    private fun fails(path: String) = endpoints.remove(path)

    /** From now on the server's result for this call goes through [change]. */
    private fun changes(path: String, change: (JsonObject) -> Unit) {
        // getValue throws when the path is absent, so changes cannot follow fails on the same
        // path.
        val real = endpoints.getValue(path)
        // The proxy implements the same interfaces as the real endpoint, calls the real method
        // with the same arguments, and hands the resulting JsonObject to change before returning
        // it; the cast fails for an endpoint whose result is not a JsonObject.
        endpoints[path] = Proxy.newProxyInstance(real.javaClass.classLoader, real.javaClass.interfaces) { _, method, args ->
            (method.apply { isAccessible = true }.invoke(real, *args) as JsonObject).also(change)
        }
    }

    /** Comes to a screen by [open], leaves it for the attendance before its reply has come, and goes back to it. */
    private fun leaveWhileLoading(open: () -> Unit) {
        // executePendingTransactions commits each fragment change at once, so the screen is left
        // before settle lets the server's reply arrive; that reply then comes back while the
        // attendance screen is shown.
        val fragments = (host.activity as ParentActivity).supportFragmentManager
        open()
        fragments.executePendingTransactions()
        host.activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_attendance, 0)
        fragments.executePendingTransactions()
        host.settle()
        // Back returns to the screen opened by open, which must then load again on its own.
        host.activity.onBackPressed()
        host.settle()
    }

    /** Taps a day of the attendance calendar. */
    private fun day(date: LocalDate, settle: Boolean = true) {
        val calendar = host.activity.findViewById<RecyclerView>(R.id.calendarView)
        val cells = (0 until calendar.childCount).map { calendar.getChildAt(it) }
        // Calendar cells show two-digit days, so the 7th is matched as "07"; the first attached
        // cell with that text is tapped.
        cells.first { host.texts(it).contains("%02d".format(date.dayOfMonth)) }.performClick()
        // Passing false lets the test tap another day before this day's reply has arrived.
        if (settle) host.settle()
    }

    /** Today's run of a route, as the monitor opens it, with the child's line marked. */
    private fun tripToday(routeId: Int, studentId: Int, status: String) = synchronized(model) {
        // Takes today's trip of the route and the child's line on it; status "P" makes the
        // dashboard show a boarding time, and "A" makes it show the child absent and the bus
        // missed.
        val line = model.line(model.tripToday(model.route(routeId)), studentId)
        line.status = status
        line.markedTime = Model.now()
    }

    @Test fun startRegistersThePhoneForPush() {
        logIn()
        // Starting the parent screen must not raise any dialog.
        assertNull(ShadowDialog.getLatestDialog())
        val device = model.devices.single()
        // Exactly one device record must exist after login, stored with the uid 2, the platform
        // "android" and the phone's current Firebase token.
        assertEquals(2, device.uid)
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result.token, device.token)
        assertEquals("android", device.device)
    }

    @Test fun dashboardShowsTheFirstChildsTripStatusAndAlerts() {
        tripToday(1, 1, "P")
        logIn()
        shows("Aisha Ahmed", "GVS-1001", "Morning Trip", "Al Barsha Park Gate 2", "Parent-teacher meeting", "Bus running late")
        // The boarding line carries a time in hh:mm form, taken from the markedTime set by
        // tripToday.
        assertTrue(host.texts().any { it.matches(Regex("Boarded : \\d\\d:\\d\\d.*")) })
        // contains compares whole strings, so these check for exact texts on screen.
        assertFalse(host.texts().contains("No active trip"))
        assertFalse(host.texts().contains("Student absent"))
        assertEquals(1, prefs.getInt(AppConfig.currentStudentId, 0))
    }

    @Test fun switchingChildShowsTheOtherChild() {
        tripToday(1, 2, "A")
        logIn()
        // Adapter position 1 is the second child in the profile strip; the !! fails if its view
        // holder is not laid out.
        host.activity.findViewById<RecyclerView>(R.id.rv_profiles).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        host.settle()
        shows("Omar Ahmed", "GVS-1002", "Student absent")
        assertTrue(host.texts().any { it.startsWith("Bus Missed : ") })
        // Switching child also stores the partner id 22 in shared preferences.
        assertEquals(22, prefs.getInt(AppConfig.currentPartnerId, 0))
    }

    @Test fun contactsOpenTheDialler() {
        logIn()
        for ((row, number) in listOf(R.id.ll_driver to "+971505550021", R.id.ll_supervisor to "+971503330013", R.id.ll_admin to "+971504440014")) {
            host.tap(row)
            // Each row tap must send a new ACTION_DIAL intent whose data is the tel: URI of that
            // contact's number.
            assertEquals(Intent.ACTION_DIAL, host.external.last().action)
            assertEquals("tel:$number", host.external.last().dataString)
        }
    }

    @Test fun anAlertOpensItsDetail() {
        logIn()
        row(R.id.list, "Bus running late").performClick()
        host.settle()
        assertTrue(dialogTexts().containsAll(listOf("Bus running late", model.alert(1).message)))
    }

    @Test fun profileDetailsOfTheChild() {
        logIn()
        host.tap(R.id.imv_pro_pic)
        shows("Aisha Ahmed", "GVS-1001", "Villa 14, Street 23, Al Barsha 2", "784-2014-1234567-1", "+971501110011",
            "Al Barsha South 1, Hessa Street", "Grade 4", "A")
    }

    /** Today (no trip yet), a past day with both trips, then today again. */
    @Test fun attendanceOfAPickedDay() {
        logIn()
        drawer(R.id.nav_attendance)
        // Today's cell shows its day number in two digits, while the list is empty because no trip
        // has run yet.
        shows("No trips on this day", "%02d".format(LocalDate.now().dayOfMonth))
        day(LocalDate.now().minusDays(1))
        shows("Morning Trip", "Evening Trip", "Al Barsha Park Gate 2")
        assertFalse(host.texts().contains("No trips on this day"))
        // The date header must be hidden once a day with trips is shown.
        assertFalse(host.activity.findViewById<View>(R.id.tv_date_day).isShown)
        assertEquals(2, host.texts().count { it.startsWith("Boarded : ") })
        day(LocalDate.now())
        shows("No trips on this day")
        assertEquals(0, host.texts().count { it.startsWith("Boarded : ") })

        // A day tapped before the reply for the day tapped before it shows its own attendance.
        day(LocalDate.now().minusDays(1), settle = false)
        // The reply for yesterday may come after this tap; the checks below make sure that today's
        // empty result is still what stays on screen.
        day(LocalDate.now())
        shows("No trips on this day")
        assertEquals(0, host.texts().count { it.startsWith("Boarded : ") })
        // Every later attendance request now gets an HTTP error, so the next tap must show the
        // generic error text.
        fails("dataset/getStudentAttendance")
        day(LocalDate.now().minusDays(1))
        shows("Something went wrong. Please try after sometime.")
    }

    @Test fun trackingShowsTheBusOfTheRunningTrip() {
        logIn()
        drawer(R.id.nav_tracker)
        reads("Vehicle is idle or location not available. Please try after sometime.")

        // The child is marked on today's morning run, so the refresh finds a running trip and a
        // vehicle position.
        tripToday(1, 1, "P")
        host.tap(R.id.imb_refresh)
        // The map sits inside the fragment shown in the container, so it is looked up in that
        // fragment's childFragmentManager.
        val map = (host.activity as ParentActivity).supportFragmentManager.findFragmentById(R.id.container)!!
            .childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var googleMap: GoogleMap? = null
        // The callback only stores the map; settle below lets it run before the marker is read.
        map.getMapAsync { googleMap = it }
        host.settle()
        // single fails unless exactly one marker, the bus, is on the map; its position must match
        // vehicle 1 to within 1e-9 degrees.
        val bus = googleMap!!.markers.single().position
        assertEquals(model.vehicle(1).latitude, bus.latitude, 1e-9)
        assertEquals(model.vehicle(1).longitude, bus.longitude, 1e-9)
    }

    @Test fun alertsListOfTheChild() {
        logIn()
        host.tap(R.id.imb_notification)
        shows("Notifications", "Parent-teacher meeting", "Bus running late")
        assertFalse(host.texts().contains("Student absent"))
    }

    @Test fun feesDueAndPaidWithTotals() {
        logIn()
        host.tap(R.id.ll_fee_payment)
        // Both forms of the amount, "2500.0" and "2500", must be on the due screen.
        shows("Fee Details", "2500.0", "2500")
        host.tap(R.id.btn_paid_payments)
        // The paid tab totals its two records: 5000 paid and 0 due.
        assertEquals("5000", host.activity.findViewById<TextView>(R.id.tv_total_amount).text)
        assertEquals("0", host.activity.findViewById<TextView>(R.id.tv_due_amount).text)
        assertEquals(2, host.activity.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test fun markAbsent() {
        logIn()
        drawer(R.id.nav_mark_absent)
        host.tap(R.id.btn_submit)
        // The checks run in order, shift, then date, then reason, and each message must clear
        // before the next tap.
        reads("Please select shift.")
        pick(R.id.spinner_shift, "Afternoon")
        host.tap(R.id.btn_submit)
        reads("Please select date.")
        val tomorrow = LocalDate.now().plusDays(1)
        pickDate(R.id.et_datepicker, tomorrow)
        host.tap(R.id.btn_submit)
        reads("Please select reason.")
        pick(R.id.spinner_reason, "Child will be dropped (P)")
        host.tap(R.id.btn_submit)
        shows("Absent marked successfully.", "Aisha Ahmed")
        // A pick of the Afternoon shift is expected to be stored under the shift name "drop" for
        // student 1 and tomorrow's ISO date.
        assertEquals("Child will be dropped (P)", model.absence(1, tomorrow.toString(), "drop").reason)
    }

    @Test fun supportTicket() {
        logIn()
        drawer(R.id.nav_create_ticket)
        pick(R.id.spinner_ticket_type, "Bus delay") // the first type: the spinner starts on its hint
        host.type(R.id.et_title, "Loud music")
        host.type(R.id.et_message, "The radio is very loud in the morning.")
        host.tap(R.id.btn_submit)
        shows("Support ticket created successfully.", "Aisha Ahmed")
        val ticket = model.tickets.single()
        // The ticket stores the first type id, the child's partner id 21, the creator id 11 and
        // the typed title.
        assertEquals(listOf(1, 21, 11, "Loud music"), listOf(ticket.typeId, ticket.partnerId, ticket.createdBy, ticket.subject))
    }

    @Test fun ecpRequest() {
        logIn()
        drawer(R.id.nav_ecp_request)
        host.tap(R.id.btn_submit)
        reads("Please select day.")
        pick(R.id.spinner_day, "Tuesday")
        host.tap(R.id.btn_submit)
        reads("Please select Ecp type.")
        pick(R.id.spinner_ecp, "Swimming")
        host.tap(R.id.btn_submit)
        reads("Please select date from.")
        pickDate(R.id.et_datepicker_from, LocalDate.now().plusDays(1))
        host.tap(R.id.btn_submit)
        reads("Please select date to.")
        pickDate(R.id.et_datepicker_to, LocalDate.now().plusDays(30))
        host.tap(R.id.btn_submit)
        shows("ECP request submitted for Aisha Ahmed.")
        host.tap(R.id.btn_submit) // again, while the message shows: nothing more is sent
        host.settle(Duration.ofSeconds(4))
        shows("Aisha Ahmed", "GVS-1001")
        val request = model.ecpRequests.single()
        // Tuesday is stored as day 2 and Swimming as ECP type 2; single also proves the second tap
        // sent no second request.
        assertEquals(listOf(1, 2, 2, LocalDate.now().plusDays(30).toString()), listOf(request.studentId, request.ecpTypeId, request.dayId, request.dateTo))
    }

    @Test fun alertPointUpdateAndDisabling() {
        logIn()
        drawer(R.id.nav_update_alert_point)
        // Spinner entries read "sequence - stop name", and both lists start on the child's current
        // alert points.
        shows("1 - Al Barsha Park Gate 2", "3 - Al Barsha Park Gate 2")
        host.tap(R.id.btn_submit)
        reads("Please select pick or drop sequence.")
        pick(R.id.spinner_pick_seq, "2 - Mall of the Emirates Metro")
        pick(R.id.spinner_drop_seq, "2 - Mall of the Emirates Metro")
        host.tap(R.id.btn_submit)
        shows("Alert point updated successfully.")
        // Choosing the same stop for both sides sets both alerts to sequence 2.
        assertEquals(2 to 2, model.student(1).pickAlert to model.student(1).dropAlert)
        // Disabling the pick alert sets it to 0 and leaves the drop alert as it was.
        host.tap(R.id.btn_disable_pick_alert)
        assertEquals(0 to 2, model.student(1).pickAlert to model.student(1).dropAlert)
    }

    @Test fun lostAndFoundListAndAClaim() {
        logIn()
        drawer(R.id.nav_lost)
        shows("Lost and Found", "Blue water bottle", "Red lunch box")
        assertFalse(host.texts().contains("Grey school sweater"))
        assertFalse(host.texts().contains("Claimed"))

        host.tap(R.id.btn_claim, row(R.id.list, "Red lunch box"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Submitting an empty description must be refused inside the dialog.
        host.tap(R.id.btn_submit, dialog.window!!.decorView)
        reads("Please enter description.")
        host.type(R.id.et_message, "Omar's lunch box, the dinosaur sticker is his.", dialog.window!!.decorView)
        host.tap(R.id.btn_submit, dialog.window!!.decorView)
        shows("Your claim has been sent to the school.")
        // Exactly one claim is stored on lost item 2, from partner 11.
        assertEquals(listOf(11), model.lostItem(2).claims.map { it.partnerId })

        drawer(R.id.nav_dashboard)
        drawer(R.id.nav_lost)
        // The list is reloaded by going to the dashboard and back; the claimed row shows "Claimed"
        // while other rows still show "Claim", and contains matches whole texts, so "Claim" does
        // not match "Claimed".
        assertTrue(host.texts(row(R.id.list, "Red lunch box")).contains("Claimed"))
        assertTrue(host.texts(row(R.id.list, "Blue water bottle")).contains("Claim"))
    }

    @Test fun feedbackQuestions() {
        logIn()
        drawer(R.id.nav_feedback)
        // Every feedback question held in the model must appear on screen.
        shows("Feedback", *model.feedbackQuestions.map { it.question }.toTypedArray())
    }

    @Test fun logoutGoesBackToLogin() {
        logIn()
        drawer(R.id.nav_logout)
        assertTrue(dialogTexts().containsAll(listOf("Logout", "Do you want to logout?")))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
        assertTrue(host.activity is LoginActivity)
        // Logging out must remove the stored cookie, so the null default comes back.
        assertNull(prefs.getString(AppConfig.COOKIE, null))
    }

    /** Each parent sees only their own children, and the found items of their routes. */
    @Test fun aParentSeesOnlyTheirOwnChildren() {
        logIn("parent2", "parent234")
        shows("Lina Fernandes", "No active trip")
        // The second parent's strip has one child, and the dashboard shows no active trip for that
        // child.
        assertEquals(1, host.activity.findViewById<RecyclerView>(R.id.rv_profiles).adapter!!.itemCount)
        drawer(R.id.nav_lost)
        shows("Grey school sweater", "Claimed")
        assertFalse(host.texts().contains("Red lunch box"))
    }

    /** The alert-point rows follow the child's stops: with a drop stop only, a drop point must be chosen. */
    @Test fun alertPointOfAChildWithADropStopOnly() {
        // With no pick stop, only the drop row is shown, and submitting without a choice names the
        // drop sequence alone.
        synchronized(model) { model.student(1).pick = null }
        logIn()
        drawer(R.id.nav_update_alert_point)
        host.tap(R.id.btn_submit)
        shows("Please select drop sequence.")
        assertFalse(host.texts().contains("Alert me when the pick-up bus reaches"))
    }

    /** With both rows shown, choosing only a pick point keeps the drop alert; boarding points without a pick part at all still load. */
    @Test fun alertPointOfOneSide() {
        // Starting from drop alert 3 shows that a pick-only update leaves the drop side unchanged:
        // the result is 2 to 3.
        synchronized(model) { model.student(1).dropAlert = 3 }
        logIn()
        drawer(R.id.nav_update_alert_point)
        pick(R.id.spinner_pick_seq, "2 - Mall of the Emirates Metro")
        host.tap(R.id.btn_submit)
        assertEquals(2 to 3, model.student(1).pickAlert to model.student(1).dropAlert)

        // From now on every boarding-points reply lacks its "pick" part; going to the dashboard
        // and back makes the screen load it again.
        changes("dataset/getBoardingPoints") { it.remove("pick") }
        drawer(R.id.nav_dashboard)
        drawer(R.id.nav_update_alert_point)
        pick(R.id.spinner_drop_seq, "2 - Mall of the Emirates Metro")
        host.tap(R.id.btn_submit)
        assertEquals(2, model.student(1).dropAlert)
    }

    /** A child with no trip assigned and a photo that came cut short. */
    @Test fun dashboardAndProfileOfAChildWithoutRouteOrWholePhoto() {
        // Every child in the profile reply loses its route, so the dashboard must fall back to "No
        // active trip".
        changes("dataset/getStudentProfile") { it.getAsJsonArray("stu_lst").forEach { kid -> kid.asJsonObject.remove("route") } }
        // Keeps only the first 9 characters of the stored photo, so the app gets a truncated image
        // and must still show the profile.
        synchronized(model) { model.student(1).image = model.student(1).image.take(9) }
        logIn()
        shows("Aisha Ahmed", "No active trip")
        host.tap(R.id.imv_pro_pic)
        shows("Aisha Ahmed", "Villa 14, Street 23, Al Barsha 2")
    }

    /** A screen left for another before its reply came loads again when the user comes back to it. */
    @Test fun screensLeftWhileLoadingLoadOnReturn() {
        logIn()
        drawer(R.id.nav_attendance)
        leaveWhileLoading { host.activity.onBackPressed() }
        shows("Aisha Ahmed", "GVS-1001")
        val menu = host.activity.findViewById<NavigationView>(R.id.nav_view).menu
        // The same leave-and-return is repeated for the feedback and lost-and-found screens, and
        // each must show its content afterwards.
        leaveWhileLoading { menu.performIdentifierAction(R.id.nav_feedback, 0) }
        shows("Feedback", model.feedbackQuestions[0].question)
        leaveWhileLoading { menu.performIdentifierAction(R.id.nav_lost, 0) }
        shows("Lost and Found", "Blue water bottle")
    }

    @Test fun feeTotalsKeepTheFractions() {
        // Both paid fees of partner 21 become 10.6, so the paid total must read 10.6 + 10.6 = 21.2
        // and not a whole number.
        synchronized(model) { model.fees.filter { it.partnerId == 21 && it.state == "paid" }.forEach { it.totalAmount = 10.6 } }
        logIn()
        host.tap(R.id.ll_fee_payment)
        host.tap(R.id.btn_paid_payments)
        assertEquals("21.2", host.activity.findViewById<TextView>(R.id.tv_total_amount).text)
    }

    /** Error replies to the found items and to a claim end the wait. */
    @Test fun lostAndFoundErrorReplies() {
        logIn()
        drawer(R.id.nav_lost)
        host.tap(R.id.btn_claim, row(R.id.list, "Red lunch box"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        host.type(R.id.et_message, "Omar's lunch box.", dialog.window!!.decorView)
        // The claim endpoint fails only after the message is typed, so the submit passes
        // validation and reaches the server.
        fails("createLostItemClaim")
        host.tap(R.id.btn_submit, dialog.window!!.decorView)
        reads("Something went wrong. Please try again later.")
        // The error reply must close the claim dialog as well as show the message.
        assertFalse(dialog.isShowing)
        fails("dataset/getAllFoundItems")
        drawer(R.id.nav_dashboard)
        drawer(R.id.nav_lost)
        // With the found-items endpoint failing, the spinner must be hidden once the error reply
        // arrives.
        assertFalse(host.activity.findViewById<View>(R.id.progressbar).isShown)
    }

    /** Going back while the message of a sent request shows. */
    @Test fun ecpRequestLeftWhileItsMessageShows() {
        logIn()
        drawer(R.id.nav_ecp_request)
        pick(R.id.spinner_day, "Tuesday")
        pick(R.id.spinner_ecp, "Swimming")
        pickDate(R.id.et_datepicker_from, LocalDate.now().plusDays(1))
        pickDate(R.id.et_datepicker_to, LocalDate.now().plusDays(30))
        host.tap(R.id.btn_submit)
        // Back is pressed at once, while the submit message is still shown; after four seconds the
        // dashboard of the first child must be on screen.
        host.activity.onBackPressed()
        host.settle(Duration.ofSeconds(4))
        shows("Aisha Ahmed", "GVS-1001")
    }
}
