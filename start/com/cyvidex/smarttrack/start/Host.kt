// The app's host in Robolectric, for the start and the tests: launches each activity that the app
// starts as a device would, and runs the main looper until the screen settles.
package com.cyvidex.smarttrack.start

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.server.StubServer
import com.cyvidex.smarttrack.utils.AppConfig
import com.jaredrummler.materialspinner.MaterialSpinner
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.ref.WeakReference
import java.net.URI
import java.time.Duration

private const val APP_PACKAGE = "com.cyvidex.smarttrack."

class Host {
    /**
     * The server listens on the port of AppConfig.BASE_URL, so the app's client reaches it
     * unchanged; stop() frees the port.
     */
    val server: StubServer = StubServer.start(URI(AppConfig.BASE_URL).port)
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    // Material's SnackbarManager is a singleton that outlives the activities: a snackbar still
    // current from an earlier run would queue the next one behind it, so init clears it. A queued
    // snackbar is only weakly held until its turn, so settle keeps it while it waits.
    private val snackbarManagerClass = Class.forName("com.google.android.material.snackbar.SnackbarManager")
    /**
     * Reflects on Material's private names. If they change, constructing a Host throws.
     */
    private val snackbarManager = snackbarManagerClass.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
    private val nextSnackbar = snackbarManagerClass.getDeclaredField("nextSnackbar").apply { isAccessible = true }
    private val snackbarCallback = Class.forName("com.google.android.material.snackbar.SnackbarManager\$SnackbarRecord")
        .getDeclaredField("callback").apply { isAccessible = true }
    private var queuedSnackbar: Any? = null

    init {
        for (f in listOf("currentSnackbar", "nextSnackbar")) snackbarManagerClass.getDeclaredField(f).apply { isAccessible = true }.set(snackbarManager, null)
    }

    /** Intents for other apps (dialler, scanner, settings...), which this host does not run. */
    val external = mutableListOf<Intent>()

    /** The activity on screen: the last one launched that is not finishing. */
    val activity: Activity get() = controllers.last { !it.get().isFinishing }.get()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): Host {
        // A singleTop activity already on top takes the intent through onNewIntent, as on a device.
        val top = controllers.lastOrNull()?.get()?.takeIf { it.javaClass == type && !it.isFinishing }
        // With no intent, a new instance is always built, even over a singleTop top.
        if (intent != null && top != null && top.packageManager.getActivityInfo(top.componentName, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            controllers.last().newIntent(intent)
            return settle()
        }
        val controller = Robolectric.buildActivity(type, intent)
        // The screen being covered is paused and stopped; one that is finishing is left alone.
        controllers.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        controllers.add(controller)
        controller.setup()
        return settle()
    }

    /**
     * Runs the main looper and waits for the server's replies until nothing is left to do now;
     * with [upTo], also lets the clock run through tasks due within that time (the splash delay).
     */
    fun settle(upTo: Duration = Duration.ZERO): Host {
        val looper = shadowOf(Looper.getMainLooper())
        // A wall-clock cap of 20 s keeps a call that never returns from hanging the run. settle
        // then simply returns, without failing.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            while (true) {
                // Read before every task, because a task may queue or show a snackbar; this strong
                // reference keeps the weakly held one alive.
                queuedSnackbar = nextSnackbar.get(snackbarManager)?.let { (snackbarCallback.get(it) as WeakReference<*>).get() }
                if (looper.isIdle) break
                looper.runOneTask()
            }
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                // An intent by action goes to the activity that declares it, as the package manager resolves it.
                val name = next.component?.className ?: RuntimeEnvironment.getApplication().packageManager
                    .resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name
                if (name != null && name.startsWith(APP_PACKAGE)) {
                    @Suppress("UNCHECKED_CAST")
                    launch(Class.forName(name) as Class<Activity>, next)
                } else {
                    external.add(next)
                }
                // Launching may post more work or start further activities, so the loop runs
                // again.
                continue
            }
            if (callsInFlight() > 0) {
                // Replies arrive on OkHttp's threads and post to the main looper, so this thread
                // waits in short steps.
                Thread.sleep(10)
                continue
            }
            // A call that has just finished may have posted its callback after the idle above.
            if (!looper.isIdle) continue
            // nextScheduledTaskTime is Duration.ZERO when nothing is scheduled. Example: a task
            // due at uptime 3000 ms with uptime now 100 ms gives a wait of 2900 ms.
            val due = looper.nextScheduledTaskTime
            val wait = due.minusMillis(SystemClock.uptimeMillis())
            // upTo limits each gap, not the total: the wait is measured again from the new uptime
            // after every idleFor.
            if (!upTo.isZero && due != Duration.ZERO && wait <= upTo) {
                looper.idleFor(wait)
                continue
            }
            break
        }
        return this
    }

    /** Types into a field of the screen, or of [root] (e.g. a dialog's window). */
    fun type(id: Int, text: String, root: View = activity.window.decorView) = root.findViewById<EditText>(id).setText(text)

    /** Taps a view of the screen, or of [root], and lets the screen settle. */
    fun tap(id: Int, root: View = activity.window.decorView): Host {
        root.findViewById<View>(id).performClick()
        return settle()
    }

    /** Opens the spinner's list and taps the item with this text. */
    fun pick(spinner: MaterialSpinner, text: String): Host {
        val items = spinner.listView.adapter
        // first() throws NoSuchElementException if no item has this text.
        spinner.listView.performItemClick(null, (0 until items.count).first { items.getItem(it).toString() == text }, 0)
        return settle()
    }

    /** Logs in on the login screen shown. */
    fun logIn(login: String, password: String, school: String = "greenvalley"): Host {
        type(R.id.et_school_code, school)
        type(R.id.et_username, login)
        type(R.id.et_password, password)
        return tap(R.id.btn_login)
    }

    private fun callsInFlight(): Int {
        val dispatcher = (ApiClient.getClient().callFactory() as OkHttpClient).dispatcher()
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount()
    }

    /** The texts shown on the screen, in the order they are laid out. */
    fun texts(root: View = activity.window.decorView): List<String> {
        if (!root.isShown) return emptyList()
        // An empty field falls back to its hint, and blank texts are dropped.
        if (root is TextView) return listOf(root.text.ifEmpty { root.hint ?: "" }.toString()).filter { it.isNotBlank() }
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    }

    fun stop() {
        server.stop()
        // Drops the Retrofit client, so the next Host's client is built again.
        ApiClient.clearRetrofit()
    }
}
