/*
 * Drives the app's push handling in Robolectric. Each push builds MyFirebaseMessagingService,
 * hands it a RECEIVE intent with type, title and message extras, and lets Host run the looper and
 * wait for server calls. Outcomes are read from four places: the shadow NotificationManager, the
 * media players ShadowMediaPlayer reports, local "pushNotification" broadcasts and jobs left in
 * JobScheduler. Whether a message is handled depends on the session in shared preferences, written
 * either by session() or by a login through Host.
 */
package com.cyvidex.smarttrack

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvidex.smarttrack.service.MyFirebaseMessagingService
import com.cyvidex.smarttrack.start.Host
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.RingtonePlayingService
import com.firebase.jobdispatcher.FrameworkJobService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Jobs B2, B3, B4: a new push token, a push message for each kind of user, the arriving-soon job, and a tap on the notification. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a new Host; its stub server
     * keeps the port of AppConfig.BASE_URL until stop() runs after the test.
     */
    private val host = Host()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the preferences file the app reads its session from, so session() can stand in for a
     * login by writing to it.
     */
    private val prefs = app.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
    private val jobs = app.getSystemService(JobScheduler::class.java)!!
    /**
     * Holds the type value of each local broadcast's data map, in the order they arrive; a
     * broadcast without a data map would make the cast in onReceive throw.
     */
    private val broadcasts = mutableListOf<Any?>()
    private val players = mutableListOf<ShadowMediaPlayer>()

    init {
        // A device plays any sound, with the ringer up.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts += (intent.getSerializableExtra("data") as Map<*, *>)["type"]
            }
        }, IntentFilter("pushNotification"))
    }

    /**
     * Frees the server port and ApiClient's cached client, so the next test's Host starts without
     * them.
     */
    @After fun stop() = host.stop()

    /** The prefs that a login stores, for tests about the message rather than the login. */
    private fun session(userType: String) =
        prefs.edit().putString(AppConfig.COOKIE, "session_id=s; Path=/").putString(AppConfig.USER_TYPE, userType).commit()

    /**
     * Settling for up to 3 seconds lets the splash screen's delayed task run and the login screen
     * appear before Host types the credentials with its default school code.
     */
    private fun logIn(login: String, password: String) {
        host.launch(SplashActivity::class.java).settle(Duration.ofSeconds(3))
        host.logIn(login, password)
    }

    /** A data message as firebase-messaging hands it to the app's service. */
    private fun push(type: String, title: String = "Bus 12", message: String = "On its way") {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().handleIntent(
            Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("title", title).putExtra("message", message))
        host.settle()
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Gives each notification as "title: text", for example "Bus 12: On its way" for push(type)
     * with the default texts.
     */
    private fun shown() = notifications().map {
        "${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}"
    }

    /**
     * A player counts only while its state is STARTED, so one the app has stopped drops out; the
     * alarm test relies on this.
     */
    private fun played() = players.filter { it.state == ShadowMediaPlayer.State.STARTED }.map { it.dataSource }

    private fun sound(id: Int) = DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/$id"))

    /** JobScheduler here only keeps the jobs: start each as the framework would, through FrameworkJobService. */
    private fun runJobs() {
        // Each pending job is started once through a new FrameworkJobService. The JobParameters
        // carry only the job id and the extras, which hold the service name and tag that
        // FrameworkJobService reads; nulls and zeros fill the rest.
        for (job in jobs.allPendingJobs) {
            Robolectric.buildService(FrameworkJobService::class.java).create().get()
                .onStartJob(JobParameters(null, "", job.id, job.extras, null, null, 0, false, false, false, null, null, null))
        }
        host.settle()
    }

    private fun tapLatestNotification() {
        // The shadow keeps the intent the PendingIntent would send; its component names the
        // activity to launch, and Host.launch delivers it through onNewIntent when that singleTop
        // activity is already on top.
        val tap = shadowOf(notifications().last().contentIntent).savedIntent
        @Suppress("UNCHECKED_CAST")
        host.launch(Class.forName(tap.component!!.className) as Class<Activity>, tap)
    }

    private fun screen() = (host.activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.container)!!.javaClass.simpleName

    @Test fun aNewTokenReachesTheServer() {
        logIn("parent", "parent123")
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("new-token")
        host.settle()
        // single() fails unless exactly one device row exists after the login and the new token.
        val device = host.server.model().devices.single()
        assertEquals(2 to "new-token", device.uid to device.token)
    }

    @Test fun aMessageForAParentOrAnAdminIsShownAndBroadcast() {
        session("Parent")
        push("absent", "Absence noted", "Anna is marked absent today")
        push("arriving_soon", "Arriving soon", "The bus is 5 minutes away")
        push("trip_started", "Trip started", "Bus 12 left the school")
        session("Admin")
        push("absent", "Absentees", "3 students absent on route 2")
        assertEquals(listOf("Absence noted: Anna is marked absent today", "Arriving soon: The bus is 5 minutes away",
            "Trip started: Bus 12 left the school", "Absentees: 3 students absent on route 2"), shown())
        assertEquals(listOf(sound(R.raw.delay), sound(R.raw.bell), sound(R.raw.bell)), played())
        assertEquals(listOf("absent", "arriving_soon", "trip_started", "absent"), broadcasts)
        // JobScheduler here keeps jobs without running them, so a job scheduled by these pushes is
        // still pending.
        assertEquals(1, jobs.allPendingJobs.size)
    }

    @Test fun aMessageForAMonitorOrWithNoSessionIsDropped() {
        push("absent")
        session("Monitor")
        push("arriving_soon")
        assertEquals(emptyList<String>(), shown())
        assertEquals(emptyList<Any?>(), broadcasts + played())
        assertEquals(0, jobs.allPendingJobs.size)
    }

    @Test fun arrivingSoonRunsAJobThatOpensTheParentScreen() {
        session("Parent")
        push("arriving_soon")
        runJobs()
        assertTrue(host.activity is ParentActivity)
        assertEquals("DashboardFragment", screen())
    }

    @Test fun theAlarmServiceStopsEachRingtoneItStarted() {
        // The start ids are 1 and 2: the second start command still leaves one alarm sound
        // playing, as checked next, and destroy() must then stop it.
        val alarm = Robolectric.buildService(RingtonePlayingService::class.java).create().startCommand(0, 1).startCommand(0, 2)
        assertEquals(listOf(sound(R.raw.alarm)), played())
        alarm.destroy()
        assertEquals(emptyList<Any>(), played())
    }

    @Test fun tappingTheNotificationOpensTheDashboard() {
        logIn("parent", "parent123")
        val parent = host.activity as ParentActivity
        // Index 4 selects AlertsFragment, as the next assertion checks, so the tap has a different
        // screen to leave.
        parent.setFragment(4)
        host.settle()
        assertEquals("AlertsFragment", screen())
        push("trip_started")
        tapLatestNotification() // ParentActivity is on top: onNewIntent
        assertSame(parent, host.activity)
        assertEquals("DashboardFragment", screen())

        // An Admin with no screen of the app open: the tap starts AdminActivity on its dashboard.
        session("Admin")
        push("absent")
        tapLatestNotification()
        assertTrue(host.activity is AdminActivity)
        assertEquals("DashboardFragment", screen())
    }
}
