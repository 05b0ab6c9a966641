/*
 * Drives the app's start and login screens through Host, which launches activities, lets time pass
 * with settle, taps and types into views and reads the texts on screen, while host.server's model
 * answers the app's requests. Tests write AppConfig keys into the app's shared preferences or
 * change the server model, then check which activity is current, which texts or dialog show, and
 * what a login left in preferences. Each test needs a fresh splash start before it logs in, and
 * the host is stopped after every test.
 */
package com.cyvidex.smarttrack

import android.app.Dialog
import android.content.Context
import com.cyvidex.smarttrack.start.Host
import com.cyvidex.smarttrack.utils.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs S1, S2, L1-L4: the start, and logging in, from SplashActivity against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own Host and
     * server model.
     */
    private val host = Host()
    /**
     * The preferences file the app itself reads. Tests seed or check keys such as DB, USER_TYPE,
     * COOKIE and PARTNER_ID here, and use commit() so each write is stored before the next launch
     * reads it.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

    @After fun stop() = host.stop()

    /**
     * Launches the splash and lets 3 s pass, the wait firstStartShowsLoginAfterTheSplash needs
     * before the splash moves on. Returns the host, so callers can read .activity.
     */
    private fun start() = host.launch(SplashActivity::class.java).settle(Duration.ofSeconds(3))



    /**
     * Reads the texts in the window of the latest dialog. The !! makes the test fail when no
     * dialog has been shown.
     */
    private fun dialogTexts(): List<String> = host.texts(ShadowDialog.getLatestDialog()!!.window!!.decorView)

    @Test fun firstStartShowsLoginAfterTheSplash() {
        // With nothing stored, the splash is still current right after launch, and only the 3 s
        // settle brings LoginActivity.
        host.launch(SplashActivity::class.java)
        assertTrue(host.activity is SplashActivity)
        host.settle(Duration.ofSeconds(3))
        assertTrue(host.activity is LoginActivity)
    }

    @Test fun storedSchoolChecksTheVersion() {
        // A stored school code makes the start check the app version with the server. With the
        // model's version as it stands, the start goes on to login.
        prefs.edit().putString(AppConfig.DB, "greenvalley").commit()
        assertTrue(start().activity is LoginActivity)

        // Changing the school's androidVersion in the model turns the same start into the update
        // dialog.
        host.server.model().school.androidVersion = "1.1"
        host.launch(SplashActivity::class.java)
        assertTrue(dialogTexts().containsAll(listOf("New version available", "Please update app to new version.")))
    }

    @Test fun storedSessionOpensTheUsersScreen() {
        start()
        // A real login stores a session, so the next start skips login and reopens ParentActivity.
        host.logIn("parent", "parent123")
        assertTrue(host.activity is ParentActivity)
        assertTrue(start().activity is ParentActivity)

        // A splash left before the replies come starts nothing.
        val login = host.launch(LoginActivity::class.java).activity
        // This second splash is built outside the host and finished at once. After settle,
        // assertSame checks by identity that the login screen is still the current activity.
        Robolectric.buildActivity(SplashActivity::class.java).setup().get().finish()
        assertSame(login, host.settle().activity)

        // Without a stored user type, the stored session alone does not skip login.
        prefs.edit().remove(AppConfig.USER_TYPE).commit()
        assertTrue(start().activity is LoginActivity)
        // A user type with a cookie the server does not know also ends at login. The cookie keeps
        // the session_id= form that a real login stores.
        prefs.edit().putString(AppConfig.USER_TYPE, "Parent").putString(AppConfig.COOKIE, "session_id=unknown; Path=/").commit()
        assertTrue(start().activity is LoginActivity)
    }

    @Test fun logInOpensTheActivityOfEachUserType() {
        start()
        host.logIn("monitor", "monitor123")
        assertTrue(host.activity is MainActivity)
        // A login stores the user type and the server's session cookie.
        assertEquals("Monitor", prefs.getString(AppConfig.USER_TYPE, ""))
        assertTrue(prefs.getString(AppConfig.COOKIE, "")!!.startsWith("session_id="))

        // Clearing every key drops the session, so the next start shows login again.
        prefs.edit().clear().commit()
        start()
        host.logIn("admin", "admin123")
        assertTrue(host.activity is AdminActivity)
        // A login also stores the partner id, 14 for this admin in the model.
        assertEquals(14, prefs.getInt(AppConfig.PARTNER_ID, 0))
    }

    @Test fun logInRefusesEmptyFieldsAndWrongPasswords() {
        start()
        host.logIn("parent", "")
        // An empty password is refused on the screen with this message.
        assertTrue(host.texts().contains("Please enter School code, Username and Password"))
        host.logIn("parent", "wrong")
        assertTrue(host.texts().contains("Incorrect username or password"))
        // The right credentials under another school code are refused like a wrong password.
        host.logIn("parent", "parent123", school = "otherschool")
        assertTrue(host.texts().contains("Incorrect username or password"))
        assertTrue(host.activity is LoginActivity)
    }

    /** L2 (forgot password), L3 (create account) and L4 (reset with the code, then log in). */
    @Test fun aCodeFromForgotPasswordSetsANewPassword() {
        start()
        host.tap(R.id.btn_new_user)
        assertTrue(host.texts().contains("Create Account"))
        host.type(R.id.et_school_code, "greenvalley")
        host.type(R.id.et_username, "nobody")
        host.tap(R.id.btn_submit)
        // Create Account refuses a user the school does not have.
        assertTrue(host.texts().contains("Please enter registered user login and submit."))

        // Back leaves the create-account screen, and settle brings the login screen back before
        // forgot password is tapped.
        host.activity.onBackPressed()
        host.settle()
        host.tap(R.id.btn_forgot)
        assertTrue(host.texts().contains("Forgot Password"))
        host.type(R.id.et_school_code, "greenvalley")
        host.type(R.id.et_username, "parent")
        host.tap(R.id.btn_submit)
        // The code the server issued for parent. The !! fails the test if none was issued.
        val code = host.server.otpFor("parent")!!

        host.type(R.id.et_otp, code)
        host.type(R.id.et_password, "newpass1")
        host.type(R.id.et_confirm_password, "newpass2")
        host.tap(R.id.btn_submit)
        // The passwords are compared before the code is checked, since this message shows even
        // with the right code.
        assertTrue(host.texts().contains("Password and confirm password are not same."))
        // A code sure to differ from the issued one: 000000, or 111111 when the issued code
        // happens to be 000000.
        host.type(R.id.et_otp, "000000".takeIf { it != code } ?: "111111")
        host.type(R.id.et_confirm_password, "newpass1")
        host.tap(R.id.btn_submit)
        assertTrue(host.texts().contains("Invalid OTP. Please check the code and try again."))

        // The right code with matching passwords sets the new password. The old password then
        // fails and newpass1 logs in.
        host.type(R.id.et_otp, code)
        host.tap(R.id.btn_submit)
        host.logIn("parent", "parent123")
        assertTrue(host.texts().contains("Incorrect username or password"))
        host.logIn("parent", "newpass1")
        assertTrue(host.activity is ParentActivity)
    }
}
