/*
 * Routes the user from a splash screen to the right starting screen. With no stored DB value it
 * waits three seconds and opens LoginActivity. Otherwise it asks the server for the current
 * Android version and either prompts for an update or, if a cookie is stored, validates the
 * session and opens the screen matching the stored user type. Network failures at either step show
 * a retry dialog whose Ok button restarts the chain from the version check. Each request has its
 * own in-flight flag so a repeated trigger is ignored, and every callback returns early once the
 * activity is finishing or destroyed.
 */
package com.cyvidex.smarttrack

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.cyvidex.smarttrack.pojo.session.ResponseValidateSession
import com.cyvidex.smarttrack.pojo.session.ValidateSessionRequestBody
import com.cyvidex.smarttrack.pojo.version.ResponseVersionCheck
import com.cyvidex.smarttrack.pojo.version.VersionRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
  /**
   * Delay in milliseconds (3000 ms = 3 s) before mRunnable opens the login screen.
   */
  private val SPLASH_DELAY = 3000L
  /**
   * Created only on the paths that schedule mRunnable; onDestroy uses it to cancel a pending post.
   */
  private var mDelayHandler: Handler? = null
  private lateinit var sharedPreferences: SharedPreferences
  /**
   * The isFinishing check stops LoginActivity from launching if the user already left during the
   * delay, for example by pressing back.
   */
  internal val mRunnable = Runnable {
    if (!isFinishing) {
      val intent = Intent(applicationContext, LoginActivity::class.java)
      startActivity(intent)
      finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_splash)

    sharedPreferences = getSharedPreferences(
            AppConfig.SHARED_PREF, Context.MODE_PRIVATE
    )
    // A missing or empty DB value (default "") skips both network calls and goes straight to login
    // after the delay.
    if (sharedPreferences.getString(AppConfig.DB, "") != "") {
      getPlayStoreVersion()
    } else {
      mDelayHandler = Handler()
      mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }
  }

  /**
   * Blocks overlapping version requests. Both callbacks clear it before the lifecycle check, so a
   * retry from the dialog can run.
   */
  private var isApiRequestingVersion = false
  private fun getPlayStoreVersion() {
    if (isApiRequestingVersion) {
      return
    }
    isApiRequestingVersion = true
    val ai = ApiClient.getClient().create(ApiInterface::class.java)
    val call = ai.getAppVersion(VersionRequestBody())

    call.enqueue(object : Callback<ResponseVersionCheck> {
      override fun onResponse(call: Call<ResponseVersionCheck>, response: Response<ResponseVersionCheck>) {
        Log.e("current", getCurrentVersion())
        isApiRequestingVersion = false
        if (isFinishing || isDestroyed) return
        // An error in the result is not fatal. Only the update comparison is skipped, and the flow
        // still continues to session validation or the delayed login.
        if (response.body()?.result?.error == null) {
          // The comparison is exact and case-sensitive, so any difference triggers the dialog:
          // installed "1.2" against server "1.3" does, and so would "1.3" against "1.2". A null
          // server version skips the prompt.
          if (response.body()?.result?.androidVersion != null && !getCurrentVersion().equals(response.body()?.result?.androidVersion, ignoreCase = false)) {
            onUpdateNeeded()
          } else {
            if (sharedPreferences.contains(AppConfig.COOKIE)) {
              getValidateSession()
            } else {
              mDelayHandler = Handler()
              mDelayHandler?.postDelayed(mRunnable, SPLASH_DELAY)
            }
          }
        } else {
          if (sharedPreferences.contains(AppConfig.COOKIE)) {
            getValidateSession()
          } else {
            mDelayHandler = Handler()
            mDelayHandler?.postDelayed(mRunnable, SPLASH_DELAY)
          }
        }
      }

      override fun onFailure(call: Call<ResponseVersionCheck>, t: Throwable) {
        Log.e("versionRequest", t.toString())
        isApiRequestingVersion = false
        if (isFinishing || isDestroyed) return
        showDialogNoInternet()
      }
    })
  }

  /**
   * Both buttons finish the activity, so the splash never moves on to login or the session check
   * once an update is offered. Update opens the store page first.
   */
  fun onUpdateNeeded() {
    AlertDialog.Builder(this)
            .setTitle("New version available")
            .setMessage("Please update app to new version.")
            .setCancelable(false)
            .setPositiveButton("Update") { dialog, which ->
              redirectStore()
              dialog.dismiss()
              finish()
            }.setNegativeButton("No, Thanks") { dialog, which ->
              dialog.dismiss()
              finish()
            }.create().show()
  }

  /**
   * Shared by both request failures. Ok retries from the version check rather than the step that
   * failed, so a failed session validation repeats the version request first.
   */
  fun showDialogNoInternet() {
    AlertDialog.Builder(this)
            .setTitle("No Internet Connection")
            .setCancelable(false)
            .setMessage("Please check your internet connection.")
            .setPositiveButton("Ok") { dialog, which ->
              dialog.dismiss()
              getPlayStoreVersion()
            }.setNegativeButton("Cancel") { dialog, which ->
              dialog.dismiss()
              finish()
            }.create().show()
  }

  private fun redirectStore() {
    val updateUrl = "https://play.google.com/store/apps/details?id=" + getApplication().packageName
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
    // NEW_TASK opens the store listing in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
  }

  override fun onDestroy() {
    // Removing the runnable keeps a destroyed splash from opening LoginActivity after the delay.
    if (mDelayHandler != null) {
      mDelayHandler!!.removeCallbacks(mRunnable)
    }
    super.onDestroy()
  }

  private var isApiRequesting = false
  fun getValidateSession() {
    if (isApiRequesting) {
      return
    }
    isApiRequesting = true
    val ai = ApiClient.getClient().create(ApiInterface::class.java)
    val body = ValidateSessionRequestBody()
    // The stored cookie is sent with the request. Both calls in this class check contains(COOKIE)
    // first, so the "" default is not reached from them.
    val call = ai.validateSession(sharedPreferences.getString(AppConfig.COOKIE, ""), body)
    call.enqueue(object : Callback<ResponseValidateSession?> {
      override fun onResponse(call: Call<ResponseValidateSession?>, response: Response<ResponseValidateSession?>) {
        isApiRequesting = false
        if (isFinishing || isDestroyed) return
        // When the session body has no error, only a USER_TYPE of Parent, Monitor or Admin (any
        // case) leads past login. Any other stored type, or none, falls through to LoginActivity.
        if (response.body()?.error == null) {
          if (sharedPreferences.contains(AppConfig.USER_TYPE)) {
            if (sharedPreferences.contains(AppConfig.USER_TYPE)) {
              if (sharedPreferences.getString(AppConfig.USER_TYPE, "").equals("Parent", ignoreCase = true)) {
                val intent = Intent(applicationContext, ParentActivity::class.java)
                startActivity(intent)
                finish()
                return
              }
            }
            if (sharedPreferences.contains(AppConfig.USER_TYPE)) {
              if (sharedPreferences.getString(AppConfig.USER_TYPE, "").equals("Monitor", ignoreCase = true)) {
                val intent = Intent(applicationContext, MainActivity::class.java)
                startActivity(intent)
                finish()
                return
              }
            }
            if (sharedPreferences.contains(AppConfig.USER_TYPE)) {
              if (sharedPreferences.getString(AppConfig.USER_TYPE, "").equals("Admin", ignoreCase = true)) {
                val intent = Intent(applicationContext, AdminActivity::class.java)
                startActivity(intent)
                finish()
                return
              }
            }
          }
          val intent = Intent(applicationContext, LoginActivity::class.java)
          startActivity(intent)
          finish()
        } else {
          // A non-null error in the session body sends the user to login whatever user type is
          // stored.
          val intent = Intent(applicationContext, LoginActivity::class.java)
          startActivity(intent)
          finish()
        }
      }

      override fun onFailure(call: Call<ResponseValidateSession?>, t: Throwable) {
        Log.e("ResponseValidateSession", t.toString())
        isApiRequesting = false
        if (isFinishing || isDestroyed) return
        showDialogNoInternet()
      }
    })
  }

  /**
   * Returns this package's versionName, or "" if the lookup throws. An empty string never equals a
   * non-null server version, so a failed lookup leads to the update dialog.
   */
  private fun getCurrentVersion(): String {
    val pm = this.packageManager
    var pInfo: PackageInfo? = null
    try {
      pInfo = pm.getPackageInfo(this.packageName, 0)
    } catch (e1: PackageManager.NameNotFoundException) {
      e1.printStackTrace()
    }

    return if (pInfo != null) pInfo.versionName else ""
  }
}
