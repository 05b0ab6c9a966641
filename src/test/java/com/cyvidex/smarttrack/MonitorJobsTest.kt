/*
 * Logs in as a monitor through LoginActivity and drives MainActivity's screens: trips started and
 * ended with scanned bus and route codes, attendance marked by tap or ID card, drops, messages to
 * parents, boarding points moved by GPS, lost and found, support tickets and logout. Helpers turn
 * device events into what the app receives. scan answers the latest outside scanner intent through
 * the fragment's onActivityResult, tapCard sends an NFC intent, and moveTo feeds a GPS fix to the
 * shadow LocationManager. Tests seed and read host.server's Model directly, and wrap each change
 * to it in synchronized(model). Checks cover both the texts on screen and the model's trips,
 * lines, alerts, items and tickets.
 */
package com.cyvidex.smarttrack

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.nfc.NfcAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.cyvidex.smarttrack.server.Model
import com.cyvidex.smarttrack.start.Host
import com.cyvidex.smarttrack.ui.main.MainFragment
import com.cyvidex.smarttrack.ui.monitor.CreateLostItemEntryFragment
import com.cyvidex.smarttrack.ui.student.StudentFragment
import com.cyvidex.smarttrack.ui.student.StudentListFragment
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.navigation.NavigationView
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.math.BigInteger
import java.time.Duration
import java.util.Base64

/** Jobs M1-M15 and M17: a monitor's trip and other screens in MainActivity, from a real login, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MonitorJobsTest {
    private val host = Host()
    /**
     * The server's model, which the tests read and change directly. Every change below is made
     * inside synchronized(model), so it does not interleave with other code holding that lock.
     */
    private val model: Model = host.server.model()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
    /**
     * The day as the model counts it. trip(routeId, today) finds the trip opened on that day.
     */
    private val today = Model.today()

    @After fun stop() = host.stop()

    /**
     * Grants fine-location permission before login, so the screens that read the device location
     * have it. The defaults log in the monitor, and the tracker test also logs in the parent with
     * this helper.
     */
    private fun logIn(login: String = "monitor", password: String = "monitor123") {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        host.launch(LoginActivity::class.java)
        host.logIn(login, password)
    }

    /**
     * Casts the current activity, so it only holds while MainActivity is on screen.
     */
    private val main get() = host.activity as MainActivity
    /**
     * The fragment in R.id.container is the screen MainActivity shows. The !! fails the test when
     * the container is empty.
     */
    private fun screen(): Fragment = main.supportFragmentManager.findFragmentById(R.id.container)!!
    private val dialog get() = ShadowDialog.getLatestDialog()!!
    private fun dialogTexts() = host.texts(dialog.window!!.decorView)
    /**
     * Asserts that every given text is on screen. The failure message lists all texts found.
     */
    private fun shows(vararg texts: String) = assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))



    /**
     * Taps a view inside the latest dialog's window, not the activity's.
     */
    private fun tapInDialog(id: Int) = host.tap(id, dialog.window!!.decorView)

    /**
     * Flattens a view tree depth-first with the parent first: the view, then each child's subtree
     * in child order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the view [id] of the list row (or section) that shows [text]. */
    private fun tapIn(text: String, id: Int) {
        // The first TextView under R.id.list whose text equals text exactly, in depth-first order.
        // first throws when none matches.
        var v = views(host.activity.findViewById(R.id.list)).first { it is TextView && it.text.toString() == text }
        // Climbs to the nearest ancestor that holds view id, so the button of that row or section
        // is tapped. For "Al Barsha Park Gate 2" and btn_confirm_bp_atten, this stops at the
        // boarding point's section.
        while (v.findViewById<View>(id) == null) v = v.parent as View
        host.tap(id, v)
    }

    /** The scanner that the app started (zxing's CaptureActivity) returns [text], or is cancelled (null); the scan's prompt is returned. */
    private fun scan(text: String?, fragment: Fragment = screen()): String? {
        // Takes the most recent intent the app sent to another app, so each scan uses up one.
        // Tests check host.external.isEmpty() to show no further scanner was started.
        val scanner = host.external.removeAt(host.external.lastIndex)
        assertTrue(scanner.component!!.className.endsWith("CaptureActivity"))
        // Delivers the answer straight to the fragment under IntentIntegrator's request code. A
        // null text becomes RESULT_CANCELED with no extra, and any other text becomes RESULT_OK
        // with the text under Intents.Scan.RESULT.
        fragment.onActivityResult(IntentIntegrator.REQUEST_CODE, if (text == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            Intent().apply { if (text != null) putExtra(Intents.Scan.RESULT, text) })
        host.settle()
        // The prompt the app put on the scanner intent, which tells which code it asked for.
        return scanner.getStringExtra(Intents.Scan.PROMPT_MESSAGE)
    }

    /** M1: start, scan the bus, and 2 s later the route; the roster opens. */
    private fun startTrip(routeQr: String, busQr: String = "BUS-QR-0007") {
        // The bus scan starts from btn_pick. The route code decides pickup or drop:
        // startsATripWithTheBusCodeThenTheRouteCode taps btn_drop and still gets Pickup.
        host.tap(R.id.btn_pick)
        scan(busQr)
        // Lets the 2 s pass after the bus check before the route scanner is answered.
        host.settle(Duration.ofSeconds(2))
        scan(routeQr)
    }

    /** The device reads a student's id card: an NFC intent with the tag id. */
    private fun tapCard(nfcId: String) {
        // BigInteger parses the decimal id, and toByteArray gives its big-endian two's-complement
        // bytes for EXTRA_ID.
        val tag = Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, BigInteger(nfcId).toByteArray())
        // Hands the tag intent to the current activity's onNewIntent, the way an activity already
        // on screen gets a new intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.activity, tag)
        host.settle()
    }

    /** The device's GPS reports a new location. */
    private fun moveTo(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.time = System.currentTimeMillis()
        // The shadow LocationManager passes the fix to the registered listeners.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        host.settle()
    }

    /**
     * The model's line of studentId on today's trip of routeId, read under the model's lock.
     */
    private fun line(routeId: Int, studentId: Int): Model.Line = synchronized(model) { model.line(model.trip(routeId, today), studentId) }

    /** Today's trip of a route as the monitor would have marked it, before the app opens it. */
    private fun marked(routeId: Int, vararg statuses: Pair<Int, String>) = synchronized(model) {
        // Pairs are (student id, status code), for example 3 to "P". The statuses are set on the
        // trip tripToday gives for the route.
        val trip = model.tripToday(model.route(routeId))
        for ((student, status) in statuses) model.line(trip, student).status = status
    }

    @Test fun startsATripWithTheBusCodeThenTheRouteCode() {
        logIn()
        host.tap(R.id.btn_pick)
        // An unknown bus code is refused, and the prompt shows the scanner was asked for the bus
        // code.
        assertEquals("Please scan bus safety QR code", scan("BUS-QR-9999"))
        shows("Invalid bus QR code. Please scan the bus safety QR code.")

        host.tap(R.id.btn_pick)
        scan("BUS-QR-0007")
        shows("Bus 7 (DXB K 45127) verified.")
        host.settle(Duration.ofSeconds(2))
        // Cancelling the route scan after a verified bus leaves the home screen, with no scanner
        // still pending.
        assertEquals("Please scan route QR Code", scan(null))
        assertTrue(host.external.isEmpty())
        assertTrue(screen() is MainFragment)

        // btn_drop with the pickup route's code still opens a Pickup trip.
        host.tap(R.id.btn_drop)
        scan("BUS-QR-0007")
        host.settle(Duration.ofSeconds(2))
        scan("ROUTE-R1-PICK")
        assertEquals("Pickup", main.supportActionBar!!.title)
        shows("Aisha Ahmed", "Omar Ahmed", "End Trip")
        // The opened trip holds lines for students 1 and 2, in that order.
        assertEquals(listOf(1, 2), model.trip(1, today)!!.lines.map { it.studentId })
    }

    /** A bus check answered while another screen is open does not block the next one. */
    @Test fun aBusCheckAnsweredOnAnotherScreenLetsTheNextOneThrough() {
        logIn()
        val home = screen()
        host.tap(R.id.btn_pick)
        // Drops the scanner intent, so the answer below is delivered by hand to the home fragment.
        host.external.clear()
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "BUS-QR-0007"))
        // Opens the ticket screen right after the bus answer. After back, a new bus check must
        // still be answered.
        host.activity.findViewById<View>(R.id.btn_create_ticket).performClick()
        main.supportFragmentManager.executePendingTransactions()
        host.settle()
        main.onBackPressed()
        host.settle()
        host.tap(R.id.btn_pick)
        scan("BUS-QR-0007")
        shows("Bus 7 (DXB K 45127) verified.")
    }

    @Test fun theRosterIsGroupedByBoardingPoint() {
        // Moving student 2's pickup to sequence 2 puts his boarding point and row after student
        // 1's.
        synchronized(model) { model.student(2).pick.sequence = 2 }
        logIn()
        startTrip("ROUTE-R1-PICK")
        val texts = host.texts()
        // Keeps only these four texts, so the check is on their order: each boarding point heading
        // comes before its student.
        assertEquals(listOf("Al Barsha Park Gate 2", "Aisha Ahmed", "Mall of the Emirates Metro", "Omar Ahmed"),
            texts.filter { it in listOf("Al Barsha Park Gate 2", "Aisha Ahmed", "Mall of the Emirates Metro", "Omar Ahmed") })
        shows("Mobile: +971501110011", "Absent Reason: Child will be absent (P)")
    }

    @Test fun marksAStudentPresentOrAbsent() {
        logIn()
        startTrip("ROUTE-R1-PICK")
        // Present asks for confirmation in a dialog before it submits.
        tapIn("Aisha Ahmed", R.id.imb_present)
        assertTrue(dialogTexts().contains("Present"))
        tapInDialog(R.id.btn_submit)
        shows("Attendance submitted.")

        tapIn("Omar Ahmed", R.id.imb_absent)
        tapInDialog(R.id.btn_submit)
        // Absent needs a reason picked from spinner_reason before it submits.
        shows("Please select reason.")
        host.pick(dialog.findViewById(R.id.spinner_reason), "Informed by parent")
        tapInDialog(R.id.btn_submit)
        // The model stores status codes with the reason, P with Present and A with the picked
        // reason.
        assertEquals(listOf("P" to "Present", "A" to "Informed by parent"), model.trip(1, today)!!.lines.map { it.status to it.reason })
    }

    @Test fun marksTheRestOfABoardingPointAbsent() {
        logIn()
        startTrip("ROUTE-R1-PICK")
        tapIn("Aisha Ahmed", R.id.imb_present)
        tapInDialog(R.id.btn_submit)
        // The boarding point's confirm marks each student there still unmarked absent, with reason
        // Not at the boarding point. It keeps Aisha's P and then disables its button, as the
        // checks below show.
        tapIn("Al Barsha Park Gate 2", R.id.btn_confirm_bp_atten)
        assertTrue(dialogTexts().contains("Confirm"))
        tapInDialog(R.id.btn_submit)
        shows("Attendance submitted.")
        assertEquals("P", line(1, 1).status)
        assertEquals("A" to "Not at the boarding point", line(1, 2).status to line(1, 2).reason)
        assertFalse(host.activity.findViewById<View>(R.id.btn_confirm_bp_atten).isEnabled)
    }

    @Test fun anIdCardMarksItsStudentPresent() {
        logIn()
        startTrip("ROUTE-R1-PICK")
        // The card of student 1 marks her present and shows her name.
        tapCard("1303689068602625")
        assertEquals("Aisha Ahmed", host.activity.findViewById<TextView>(R.id.tv_student_name).text.toString())
        shows("Attendance submitted.")
        assertEquals("P", line(1, 1).status)
        // The same card again is refused.
        tapCard("1303689068602625")
        shows("Attendance already marked.")

        tapCard("99")
        shows("Invalid student id. Please use valid id card.")
        host.settle(Duration.ofSeconds(4))
        assertFalse(host.texts().contains("Invalid student id. Please use valid id card."))
        tapCard("1303689068602627") // Lina Fernandes is not on this route
        shows("Invalid student id. Please use valid id card.")
    }

    @Test fun confirmsADropTripOnceAllAreMarked() {
        logIn()
        startTrip("ROUTE-R1-DROP")
        assertEquals("Drop", main.supportActionBar!!.title)
        // The confirmation is refused while any row is unmarked.
        host.tap(R.id.ll_end_trip)
        shows("Please mark attendance of all students before confirm trip.")

        tapIn("Lina Fernandes", R.id.imb_present)
        tapInDialog(R.id.btn_submit)
        shows("Attendance submitted successfully.")
        tapIn("Aisha Ahmed", R.id.imb_absent)
        host.pick(dialog.findViewById(R.id.spinner_reason), "Picked-up by parent")
        tapInDialog(R.id.btn_submit)
        tapIn("Omar Ahmed", R.id.imb_present)
        tapInDialog(R.id.btn_submit)
        tapIn("Aisha Ahmed", R.id.imb_present) // a drop row can be marked again until the confirmation
        tapInDialog(R.id.btn_submit)

        host.tap(R.id.ll_end_trip)
        assertTrue(dialogTexts().contains("Confirm Trip"))
        tapInDialog(R.id.btn_dialog_confirm)
        // After the confirmation, the screen keeps its boarding points and End Trip, and rows
        // offer btn_drop.
        shows("Trip has confirmed.", "End Trip", "Al Barsha Park Gate 2")
        assertEquals("Confirm", model.trip(2, today)!!.state)
        // The last mark counts: Aisha, marked absent and then present, ends as P.
        assertEquals(listOf("P", "P", "P"), listOf(3, 1, 2).map { line(2, it).status })
        tapIn("Aisha Ahmed", R.id.btn_drop)
        assertTrue(dialogTexts().contains("Drop Student"))
    }

    @Test fun dropsStudentsAndReportsAParentNotAvailable() {
        // Seeds every line of the drop trip as marked (Lina P, Aisha A, Omar P), so the trip can
        // be confirmed at once.
        marked(2, 3 to "P", 1 to "A", 2 to "P")
        logIn()
        startTrip("ROUTE-R1-DROP")
        host.tap(R.id.ll_end_trip)
        tapInDialog(R.id.btn_dialog_confirm)

        tapIn("Lina Fernandes", R.id.btn_drop)
        assertTrue(dialogTexts().contains("Drop Student"))
        tapInDialog(R.id.btn_dialog_confirm)
        shows("Student drop submitted.")
        assertTrue(line(2, 3).dropped)

        tapIn("Omar Ahmed", R.id.btn_drop)
        // With parent not available checked, the line is updated with that message but not
        // dropped, and the row can be dropped later.
        dialog.findViewById<CheckBox>(R.id.cb_parent_not_available).isChecked = true
        tapInDialog(R.id.btn_dialog_confirm)
        assertTrue(line(2, 2).updated && !line(2, 2).dropped)
        assertEquals("Parent not available", line(2, 2).dropMessage)

        // A drop without the checkbox needs a reason from spinner_drop_reason.
        tapIn("Omar Ahmed", R.id.btn_drop)
        tapInDialog(R.id.btn_dialog_confirm)
        shows("Please select reason.")
        host.pick(dialog.findViewById(R.id.spinner_drop_reason), "Taken back to school")
        tapInDialog(R.id.btn_dialog_confirm)
        assertTrue(line(2, 2).dropped)
        assertEquals("Taken back to school", line(2, 2).dropMessage)
    }

    @Test fun endsATripWithTheBusCodeThenTheRouteCode() {
        logIn()
        startTrip("ROUTE-R1-PICK")
        host.tap(R.id.ll_end_trip)
        // Ending needs every student marked. Confirming the boarding point marks both students,
        // who share it.
        shows("Please mark attendance of all students before ending trip.")
        tapIn("Al Barsha Park Gate 2", R.id.btn_confirm_bp_atten)
        tapInDialog(R.id.btn_submit)

        host.tap(R.id.ll_end_trip)
        assertTrue(dialogTexts().contains("End Trip"))
        tapInDialog(R.id.btn_dialog_confirm)
        // A cancelled scan during end trip shows a retry dialog. Its confirm starts the bus scan
        // again.
        scan(null)
        shows("Something went wrong. Please scan qrcode again.")
        tapInDialog(R.id.btn_dialog_confirm)
        assertEquals("Please scan bus safety QR code", scan("BUS-QR-0007"))
        // A wrong route code is refused, and the trip gets no end time.
        assertEquals("Please scan route QR Code", scan("ROUTE-R1-DROP"))
        shows("Incorrect route qrcode. Please scan qrcode again.")
        assertNull(model.trip(1, today)!!.endTime)

        tapInDialog(R.id.btn_dialog_confirm)
        scan("BUS-QR-0007")
        scan("ROUTE-R1-PICK")
        // The right bus and route codes end the trip, set its state to Ended and return to the
        // home screen.
        assertTrue(screen() is MainFragment)
        assertEquals("Ended", model.trip(1, today)!!.state)
    }

    @Test fun messagesTheParentsOfTheTrip() {
        logIn()
        startTrip("ROUTE-R1-PICK")
        // The shadow clicks the options-menu item as if chosen.
        shadowOf(host.activity).clickMenuItem(R.id.action_message)
        host.settle()
        assertTrue(dialogTexts().contains("Send Message"))
        tapInDialog(R.id.btn_submit)
        assertTrue(dialogTexts().contains("Please enter message."))
        host.type(R.id.et_message, "The bus is 10 minutes late.", dialog.window!!.decorView)
        tapInDialog(R.id.btn_submit)
        // The reply counts 1 parent, while the model stores one alert with both student ids. It is
        // also the first alert for each of the two students.
        assertTrue(dialogTexts().contains("Message sent to 1 parent."))

        val alert = model.alertsFor(model.student(2)).first()
        assertEquals("The bus is 10 minutes late." to listOf(1, 2), alert.message to alert.studentIds)
        assertEquals(alert, model.alertsFor(model.student(1)).first())
    }

    @Test fun updatesABoardingPointWithTheDeviceLocation() {
        logIn()
        host.tap(R.id.btn_update_boarding_point)
        shows("Update Location", "Aisha Ahmed", "Lina Fernandes", "Omar Ahmed")
        tapIn("Aisha Ahmed", R.id.btn_send_pick_location)
        assertTrue(dialogTexts().contains("Update pick location?"))
        tapInDialog(R.id.btn_dialog_confirm)
        // Before any GPS fix, the update is refused with this message.
        shows("Device location not available. Please check location settings and try after sometime.")

        moveTo(25.1101, 55.1999)
        tapIn("Aisha Ahmed", R.id.btn_send_pick_location)
        tapInDialog(R.id.btn_dialog_confirm)
        shows("Pick-up location of Aisha Ahmed updated.")
        // The fix is stored as the pickup point only, and the drop point stays at latitude 0.0.
        assertEquals(25.1101 to 55.1999, model.student(1).pick.latitude to model.student(1).pick.longitude)
        assertEquals(0.0, model.student(1).drop.latitude, 0.0)
    }

    @Test fun listsAndClaimsFoundItems() {
        logIn()
        host.tap(R.id.btn_lost_n_found)
        shows("Lost And Found", "Blue water bottle", "Red lunch box", "Grey school sweater")
        tapIn("Red lunch box", R.id.btn_claim)
        assertTrue(dialogTexts().contains("Red lunch box"))
        tapInDialog(R.id.btn_submit)
        // A claim needs a description.
        shows("Please enter description.")
        host.type(R.id.et_message, "A child left it on my bus.", dialog.window!!.decorView)
        tapInDialog(R.id.btn_submit)
        shows("Your claim has been sent to the school.", "Claimed")
        // The claim carries partner id 13, the id the monitor's ticket also carries below.
        assertEquals(13, model.lostItem(2).claims.single().partnerId)
    }

    /** A claim that the server fails on says so and closes, and the next claim goes through. */
    @Test fun aFailedClaimLetsTheNextOneThrough() {
        logIn()
        host.tap(R.id.btn_lost_n_found)
        val claims = model.lostItem(2).claims
        synchronized(model) { model.lostItem(2).claims = null } // the server answers HTTP 500
        for (reply in listOf("Something went wrong. Please try again later.", "Your claim has been sent to the school.")) {
            tapIn("Red lunch box", R.id.btn_claim)
            host.type(R.id.et_message, "A child left it on my bus.", dialog.window!!.decorView)
            tapInDialog(R.id.btn_submit)
            shows(reply)
            // Restored after each pass, so only the first claim meets the null list and fails.
            synchronized(model) { model.lostItem(2).claims = claims }
        }
        assertEquals(13, model.lostItem(2).claims.single().partnerId)
    }

    /**
     * Native graphics make Robolectric really decode and draw bitmaps, so the chosen picture can
     * show in the image view.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun entersAFoundItemWithAPicture() {
        logIn()
        host.tap(R.id.btn_lost_n_found)
        host.tap(R.id.btn_create_lost_item_entry)
        assertTrue(dialogTexts().containsAll(listOf("Enter Lost Item", "Select Route")))
        tapInDialog(R.id.btn_submit)
        // The form checks route, then title, then image, in that order.
        assertTrue(dialogTexts().contains("Please select route."))
        host.pick(dialog.findViewById(R.id.spinner_routes), "Route 2 - Morning")
        tapInDialog(R.id.btn_submit)
        assertTrue(dialogTexts().contains("Please enter title."))
        host.type(R.id.et_title, "Black umbrella", dialog.window!!.decorView)
        host.type(R.id.et_desc, "Found under a seat.", dialog.window!!.decorView)
        tapInDialog(R.id.btn_submit)
        assertTrue(dialogTexts().contains("Add an image using gallery option"))

        tapInDialog(R.id.imv_lost_item)
        // Tapping the image opens the crop activity as an outside intent, taken from the list
        // here.
        assertTrue(host.external.removeAt(0).component!!.className.endsWith("CropImageActivity"))
        // Student 1's base64 image in the model is decoded and written out as the cropped file.
        val png = Base64.getDecoder().decode(model.student(1).image)
        val cropped = File(app.cacheDir, "cropped.jpg").apply { writeBytes(png) }
        // The crop result goes to the form's fragment, found by its TAG, with the file's Uri under
        // the cropper's RESULT_URI key.
        main.supportFragmentManager.findFragmentByTag(CreateLostItemEntryFragment.TAG)!!.onActivityResult(203, Activity.RESULT_OK,
            Intent().putExtra("com.theartofdev.edmodo.cropper.RESULT_URI", Uri.fromFile(cropped)))
        assertNull(dialog.findViewById<ImageView>(R.id.imv_lost_item).imageTintList) // the photo shows as it is
        tapInDialog(R.id.btn_submit)
        assertTrue(dialogTexts().contains("Black umbrella added to lost and found."))
        // 3 s after the item is added, the app is back on the home screen.
        host.settle(Duration.ofSeconds(3))
        assertTrue(screen() is MainFragment)

        val item = model.lostItems.last()
        assertEquals(listOf("Black umbrella", "Found under a seat.", 3, 13), listOf(item.name, item.description, item.routeId, item.createdBy))
        // The stored item image decodes to the same bytes as the file given.
        assertTrue(png.contentEquals(Base64.getDecoder().decode(item.image)))
    }

    /** The screen recreated (e.g. the device turned) while the form's confirmation shows: the app keeps running. */
    @Test fun aFoundItemConfirmedAsTheScreenIsRecreatedKeepsTheAppRunning() {
        logIn()
        host.tap(R.id.btn_lost_n_found)
        host.tap(R.id.btn_create_lost_item_entry)
        host.pick(dialog.findViewById(R.id.spinner_routes), "Route 2 - Morning")
        host.type(R.id.et_title, "Black umbrella", dialog.window!!.decorView)
        host.type(R.id.et_desc, "Found under a seat.", dialog.window!!.decorView)
        (main.supportFragmentManager.findFragmentByTag(CreateLostItemEntryFragment.TAG) as CreateLostItemEntryFragment).setSelectedImage(model.student(1).image)
        tapInDialog(R.id.btn_submit)
        assertTrue(dialogTexts().contains("Black umbrella added to lost and found."))
        // Recreating the activity while the confirmation shows. After 4 s the lost-and-found
        // screen is shown again.
        host.activity.recreate()
        host.settle(Duration.ofSeconds(4))
        shows("Lost And Found")
    }

    @Test fun createsASupportTicket() {
        logIn()
        host.tap(R.id.btn_create_ticket)
        shows("Create Support Ticket")
        host.tap(R.id.btn_submit)
        // The ticket form checks the type, then the subject.
        shows("Please select ticket type.")
        host.pick(host.activity.findViewById(R.id.spinner_ticket_type), "Driver or monitor behaviour")
        host.tap(R.id.btn_submit)
        shows("Please enter subject.")
        host.type(R.id.et_title, "Bus 7 late")
        host.type(R.id.et_message, "The bus was 20 minutes late this morning.")
        host.tap(R.id.btn_submit)
        // After a ticket is created, the home screen with its Start pick-up trip button returns.
        shows("Support ticket created successfully.", "Start pick-up trip")
        val ticket = model.tickets.single()
        // The picked type is stored as type id 2, and the monitor's id 13 as both partner and
        // creator.
        assertEquals(listOf(2, 13, 13, "Bus 7 late"), listOf(ticket.typeId, ticket.partnerId, ticket.createdBy, ticket.subject))
    }

    @Test fun logsOut() {
        logIn()
        shadowOf(host.activity).clickMenuItem(R.id.action_logout)
        host.settle()
        assertTrue(dialogTexts().containsAll(listOf("Logout", "Do you want to logout?")))
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
        assertTrue(host.activity is LoginActivity)
        // Logout removes the session cookie and the partner id from preferences.
        assertNull(prefs.getString(AppConfig.COOKIE, null))
        assertFalse(prefs.contains(AppConfig.PARTNER_ID))
    }

    @Test fun theBusPositionDuringATripReachesTheParentsTracker() {
        logIn()
        moveTo(25.2000, 55.3000)
        // Before a trip, a fix does not move vehicle 1, which keeps latitude 25.1179.
        assertEquals(25.1179, model.vehicle(1).latitude, 0.0)

        startTrip("ROUTE-R1-PICK")
        moveTo(25.1150, 55.1990)
        // During a trip, the fix reaches vehicle 1 in the model.
        assertEquals(25.1150 to 55.1990, model.vehicle(1).latitude to model.vehicle(1).longitude)

        logIn("parent", "parent123")
        // Opens the parent's tracker through the drawer menu.
        host.activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_tracker, 0)
        host.settle()
        val map = (host.activity as ParentActivity).supportFragmentManager.findFragmentById(R.id.container)!!
            .childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var googleMap: GoogleMap? = null
        // The map callback runs during the following settle, which sets googleMap.
        map.getMapAsync { googleMap = it }
        host.settle()
        // The only marker sits where the monitor's fix put the bus.
        val bus = googleMap!!.markers.single().position
        assertEquals(25.1150 to 55.1990, bus.latitude to bus.longitude)
    }

    /** Rules of a drop trip: a card marks present before the confirmation and shows its student after it, and the trip ends once each present student is dropped or reported. */
    @Test fun aDropTripEndsOnceEachPresentStudentIsHandledAndTakesCardsBeforeAndAfterItsConfirmation() {
        // Seeds Lina P and Aisha A, leaving Omar unmarked.
        marked(2, 3 to "P", 1 to "A")
        logIn()
        startTrip("ROUTE-R1-DROP")
        // Before the confirmation, the card marks Omar present, which lets the trip be confirmed.
        tapCard("1303689068602626")
        shows("Attendance submitted.")
        assertEquals("P", line(2, 2).status)
        host.tap(R.id.ll_end_trip)
        tapInDialog(R.id.btn_dialog_confirm)

        host.tap(R.id.ll_end_trip)
        // After the confirmation, ending stays refused until each present student is dropped or
        // reported.
        shows("Please mark attendance of all students before ending trip.")
        tapIn("Lina Fernandes", R.id.btn_drop)
        tapInDialog(R.id.btn_dialog_confirm)
        tapIn("Omar Ahmed", R.id.btn_drop)
        dialog.findViewById<CheckBox>(R.id.cb_parent_not_available).isChecked = true
        tapInDialog(R.id.btn_dialog_confirm)
        // After the confirmation, the card only shows its student and marks nothing.
        tapCard("1303689068602626")
        assertEquals("Omar Ahmed", host.activity.findViewById<TextView>(R.id.tv_student_name).text.toString())
        shows("Attendance already marked.")
        host.tap(R.id.ll_end_trip)
        assertTrue(dialogTexts().contains("End Trip"))
    }

    /** One trip per route and day: reopening the route shows the same trip, and once it has ended its end-trip bar is gone. */
    @Test fun reopeningARouteShowsTheSameTrip() {
        logIn()
        startTrip("ROUTE-R1-PICK")
        tapCard("1303689068602625")
        // Back to the home screen, then the same route is scanned again.
        main.onBackPressed()
        host.settle()
        startTrip("ROUTE-R1-PICK")
        tapCard("1303689068602625")
        shows("Attendance already marked.")
        // Reopening the route found the same trip, so there is still one trip for today.
        assertEquals(1, model.tripsOn(today).size)

        // An end time set in the model marks the trip as ended, and reopening it hides the
        // end-trip bar.
        synchronized(model) { model.trip(1, today)!!.endTime = Model.now() }
        main.onBackPressed()
        host.settle()
        startTrip("ROUTE-R1-PICK")
        assertEquals(View.GONE, host.activity.findViewById<View>(R.id.ll_end_trip).visibility)
    }

    /** A roster that failed to load (a server error) loads again on a pull-to-refresh. */
    @Test fun aRosterThatFailedToLoadLoadsOnRefresh() {
        // With student 2's line at sequence 9, the server fails the roster load.
        synchronized(model) { model.line(model.tripToday(model.route(1)), 2).sequence = 9 }
        logIn()
        startTrip("ROUTE-R1-PICK")
        shows("Something went wrong. Please try after sometime.")
        // Back at sequence 1, a pull-to-refresh loads the roster.
        synchronized(model) { line(1, 2).sequence = 1 }
        (screen() as StudentFragment).onRefresh()
        host.settle()
        shows("Aisha Ahmed", "Omar Ahmed")
    }

    /** Runs [block] while [studentId]'s line is off today's trip of [routeId]: a roster loaded meanwhile lacks it. */
    private fun without(routeId: Int, studentId: Int, block: () -> Unit) {
        // Takes the line object off the trip and adds the same object back after block, so its
        // status and fields are kept.
        val l = synchronized(model) { model.tripToday(model.route(routeId)).let { t -> model.line(t, studentId).also { t.lines.remove(it) } } }
        block()
        synchronized(model) { model.trip(routeId, today)!!.lines.add(l) }
    }

    /** A card of a student who joined the trip after its roster was shown shows the student and leaves the roster as it is. */
    @Test fun aCardOfAStudentMissingFromTheShownRosterShowsTheStudent() {
        logIn()
        without(1, 2) { startTrip("ROUTE-R1-PICK") }
        // Omar's card shows him even though the shown roster lacks him.
        tapCard("1303689068602626")
        assertEquals("Omar Ahmed", host.activity.findViewById<TextView>(R.id.tv_student_name).text.toString())

        main.onBackPressed()
        host.settle()
        marked(2, 3 to "P", 1 to "A")
        // A drop trip shown without Omar. His card then marks him, and the trip is confirmed while
        // his line is off it.
        without(2, 2) { startTrip("ROUTE-R1-DROP") }
        tapCard("1303689068602626")
        without(2, 2) {
            host.tap(R.id.ll_end_trip)
            tapInDialog(R.id.btn_dialog_confirm)
        }
        // After the confirmation, his card shows the confirmed roster with Omar and Lina.
        tapCard("1303689068602626")
        shows("Trip has confirmed.", "Omar Ahmed", "Lina Fernandes")
    }

    /** Marking a drop row again keeps the marked rows above the unmarked ones. */
    @Test fun aDropRowMarkedAgainKeepsItsPlace() {
        logIn()
        startTrip("ROUTE-R1-DROP")
        // Reads the three names in their current order on screen each time it is called.
        val rows = { host.texts().filter { it in listOf("Lina Fernandes", "Aisha Ahmed", "Omar Ahmed") } }
        val first = rows()[0]
        tapIn(first, R.id.imb_present)
        tapInDialog(R.id.btn_submit)
        val order = rows()
        tapIn(first, R.id.imb_absent)
        host.pick(dialog.findViewById(R.id.spinner_reason), "Picked-up by parent")
        tapInDialog(R.id.btn_submit)
        // Changing the first row from present to absent leaves the order as it was after the first
        // mark.
        assertEquals(order, rows())
    }

    /** A row of a parent-informed student without a reason shows none, also in a row that showed another student's. */
    @Test fun aParentInformedRowWithoutAReasonShowsNone() {
        // Student 1's line is set as parent-informed with no absent reason.
        synchronized(model) { model.line(model.tripToday(model.route(1)), 1).apply { parentInformed = true; absentReason = null } }
        logIn()
        startTrip("ROUTE-R1-PICK")
        val list = views(host.activity.findViewById(R.id.list)).first { it.id == R.id.item_list } as RecyclerView
        // The holder at position 1, which showed student 2's row.
        val omar = list.findViewHolderForAdapterPosition(1)!!
        // Rebinding it with position 0 puts student 1's data into that row, so any reason left in
        // it from before would have to be hidden.
        @Suppress("UNCHECKED_CAST") (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(omar, 0)
        assertEquals(View.GONE, omar.itemView.findViewById<View>(R.id.tv_reason).visibility)
    }

    /** The update-location screen, given a trip, ends it with its route code. */
    @Test fun theStudentListEndsTheTripItIsGiven() {
        // Seeds every line of today's pickup trip as marked, so the trip can end.
        marked(1, 1 to "P", 2 to "A")
        logIn()
        // Opens the screen through setFragment with the trip's attendance id and route code in the
        // bundle.
        main.setFragment(6, Bundle().apply {
            putInt(AppConfig.ATTENDANCE_ID, synchronized(model) { model.trip(1, today)!!.attendanceId })
            putString(AppConfig.ROUTE_QR, "ROUTE-R1-PICK")
        })
        host.settle()
        (screen() as StudentListFragment).showdialog()
        tapInDialog(R.id.btn_dialog_confirm)
        scan("ROUTE-R1-PICK")
        assertEquals("Ended", model.trip(1, today)!!.state)
    }

    /** A bus check that fails once the trip screen has been left is dropped. */
    @Test fun aBusCheckFailingAfterTheTripScreenIsLeftIsDropped() {
        logIn()
        startTrip("ROUTE-R1-PICK")
        val trip = screen()
        // Stopping the server makes the bus check that follows fail.
        host.server.stop()
        trip.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "BUS-QR-0007"))
        // Leaving the trip screen before the failure arrives still leaves the home screen showing.
        main.onBackPressed()
        host.settle()
        assertTrue(screen() is MainFragment)
    }
}
