/*
 * Turns Firebase Cloud Messaging events into server registration and on-device alerts. A new token
 * is posted to the backend with the saved session cookie. Each incoming data payload is
 * rebroadcast locally and, for a logged-in Parent or Admin, shown as a notification that opens
 * ParentActivity or AdminActivity. The payload's "type" field picks the sound, and an
 * "arriving_soon" message for a Parent also schedules MyJobService after posting. Every
 * notification takes a fresh id from a counter stored in the same preferences file that holds the
 * cookie and user type.
 */
package com.cyvidex.smarttrack.service

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.fcmregister.FcmRegisterRequestBody
import com.cyvidex.smarttrack.pojo.parent.fcmregister.Params
import com.cyvidex.smarttrack.pojo.parent.fcmregister.ResponseFcmRegister
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.Utils
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.HashMap

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Every message whose data map is not null goes to handleNow; an empty map still reaches
     * sendNotification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "Message data payload: " + remoteMessage)

        // Check if message contains a data payload.
        if (remoteMessage?.data != null) {
            handleNow(remoteMessage.data)
        }

    }


    /**
     * Firebase calls this when the registration token is issued or rotated, and the token goes
     * straight to the server.
     */
    override fun onNewToken(token: String) {
        sendRegistrationToServer(token)
    }

    /** Sends the new token as ParentActivity.sendFcmRegistrationToken does; the reply is not read. */
    private fun sendRegistrationToServer(token: String?) {
        // Params carries the device id from Utils.uuid, the token and the OS label, and is wrapped
        // as the request body's params.
        val fcmRegisterParams = Params()
        fcmRegisterParams.setDeviceId(Utils.uuid(applicationContext))
        fcmRegisterParams.setToken(token)
        fcmRegisterParams.setDevice(AppConfig.DEVICE_OS)
        val fcmRegisterRequestBody = FcmRegisterRequestBody()
        fcmRegisterRequestBody.setParams(fcmRegisterParams)
        // The cookie falls back to an empty string when none is stored, and the request is sent
        // either way.
        val cookie = getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE).getString(AppConfig.COOKIE, "")
        // enqueue runs the call off the calling thread; only a failure is logged.
        ApiClient.getClient().create(ApiInterface::class.java).sendFcmRegistration(cookie, fcmRegisterRequestBody)
                .enqueue(object : Callback<ResponseFcmRegister> {
                    override fun onFailure(call: Call<ResponseFcmRegister>, t: Throwable) {
                        Log.e("ResponseFcmRegister", t.toString())
                    }

                    override fun onResponse(call: Call<ResponseFcmRegister>, response: Response<ResponseFcmRegister>) {
                    }
                })
    }

    /**
     * Builds a job tagged "arriving-soon-job-tag" for MyJobService; mustSchedule throws instead of
     * returning a result code when scheduling fails.
     */
    private fun scheduleJob() {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))
        val myJob = dispatcher.newJobBuilder()
                .setService(MyJobService::class.java)
                .setTag("arriving-soon-job-tag")
                .build()
        dispatcher.mustSchedule(myJob)
    }


    /**
     * Passes the payload straight to sendNotification.
     */
    private fun handleNow(data: Map<String, String>) {
        sendNotification(data)
    }


    /**
     * Nothing is broadcast or posted unless a cookie is stored and USER_TYPE equals "Parent" or
     * "Admin", ignoring case. For example, "admin" opens AdminActivity, while "Driver" produces no
     * broadcast and no notification.
     */
    private fun sendNotification(data: Map<String, String>) {

        val sharedPref = this.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        if (sharedPref.contains(AppConfig.COOKIE)) {
                /*read userType to redirect to parent/admin act.*/
                if (sharedPref.contains(AppConfig.USER_TYPE) && sharedPref.getString(AppConfig.USER_TYPE,"").equals("Parent",true) ||
                        sharedPref.contains(AppConfig.USER_TYPE) && sharedPref.getString(AppConfig.USER_TYPE,"").equals("Admin",true)){
                    // The outer check ensures one of the two branches below sets the intent.
                    var intent: Intent? = null
                if (sharedPref.contains(AppConfig.USER_TYPE) && sharedPref.getString(AppConfig.USER_TYPE,"").equals("Parent",true) ) {
                        intent = Intent(this, ParentActivity::class.java)
                    }else if (sharedPref.contains(AppConfig.USER_TYPE) && sharedPref.getString(AppConfig.USER_TYPE,"").equals("Admin",true) ) {
                        intent = Intent(this, AdminActivity::class.java)
                    }

                // The "notification" extra tells the opened activity it came from a notification.
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and clears the activities
                // above it.
                intent?.putExtra("notification", true)
                intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request code 0 is used for every notification, so all of them share one
                // PendingIntent identity; the extras are the same each time.
                val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

                //send broadcast to activity
                val intentMsg = Intent("pushNotification")
                // The map is copied into a HashMap so it can travel as a Serializable extra to any
                // receiver in this process registered for "pushNotification".
                intentMsg.also { bIntent ->
                    bIntent.putExtra("data", HashMap(data))
                }
                // The broadcast goes out before any sound or notification, whatever the message
                // type.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentMsg)


                // The builder and the channel use the same id so they match on Android O and
                // later.
                val channelId = getString(R.string.default_notification_channel_id)

                // "absent" for a Parent plays the bundled delay sound, then continues to the
                // shared notification below. The type is compared ignoring case, and a missing
                // "type" key falls to the else branch.
                if (data.containsKey("type") && data.get("type").equals("absent", true) && sharedPref.contains(AppConfig.USER_TYPE) && sharedPref.getString(AppConfig.USER_TYPE,"").equals("Parent",true)){
                    try {
                        val notification = Uri.parse("android.resource://" + applicationContext.packageName + "/" + R.raw.delay)
                        val ringtone = RingtoneManager.getRingtone(applicationContext, notification)
                        // Failures such as getRingtone returning null are printed, and the
                        // notification still posts afterwards.
                        ringtone.play()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else if (data.containsKey("type") && data.get("type").equals("arriving_soon", true) && sharedPref.contains(AppConfig.USER_TYPE) && sharedPref.getString(AppConfig.USER_TYPE,"").equals("Parent",true)){

                    try {

                        // Builds the same notification as the shared code below, but it is posted
                        // here so the job can be scheduled after it.
                        val builder = NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                                .setContentTitle(data["title"])
                                .setContentText(data["message"])
                                .setAutoCancel(true)
                                .setPriority(100000)
                                .setContentIntent(pendingIntent)

                        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Channels exist only from Android O. Creating an existing channel id
                        // again does not reset the importance or vibration the user has set.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) run {
                            val channel = NotificationChannel(channelId,
                                    "Smart Track",
                                    NotificationManager.IMPORTANCE_HIGH)

                            val audioAttributes = AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .build()

                            channel.vibrationPattern = longArrayOf(1000, 1000, 1000, 1000, 1000)
                            notificationManager.createNotificationChannel(channel)
                        }
                        // The counter starts at 0, so the first id is 1. commit writes
                        // synchronously, so the next message reads the new value. Distinct ids
                        // keep notifications from replacing each other.
                        var notificationId = sharedPref.getInt("notificationId",0)
                        val editor = sharedPref.edit()
                        notificationId++
                        editor.putInt("notificationId",notificationId)
                        editor.commit()
                        notificationManager.notify(notificationId, builder.build())

                          // Only this branch schedules the job, after the notification is posted;
                          // return skips the shared posting code below.
                          scheduleJob()
                        return

                    }catch (e :Exception){e.printStackTrace()}
                }else {
                    try {
                        // Any other type, and every type for an Admin, plays the bell sound.
                        val notification = Uri.parse("android.resource://" + applicationContext.packageName + "/" + R.raw.bell)
                        val ringtone = RingtoneManager.getRingtone(applicationContext, notification)
                        ringtone.play()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Title and message come from the payload's "title" and "message" keys and are
                // null when those keys are absent.
                val builder = NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                        .setContentTitle(data["title"])
                        .setContentText(data["message"])
                        .setAutoCancel(true)
                        .setPriority(100000)
                        .setContentIntent(pendingIntent)

                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Sets up the same channel as the arriving_soon branch.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) run {
                    val channel = NotificationChannel(channelId,
                            "Smart Track",
                            NotificationManager.IMPORTANCE_HIGH)

                    val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build()

                    channel.vibrationPattern = longArrayOf(1000, 1000, 1000, 1000, 1000)
                    notificationManager.createNotificationChannel(channel)
                }
                // Uses the same persisted counter as the arriving_soon branch, so ids stay unique
                // across both paths.
                var notificationId = sharedPref.getInt("notificationId",0)
                val editor = sharedPref.edit()
                notificationId++
                editor.putInt("notificationId",notificationId)
                editor.commit()
                notificationManager.notify(notificationId, builder.build())

            }

        }
    }

    /**
     * Runs on a background thread through AsyncTask and reports whether this app's process is in
     * the foreground. It expects a Context as the first execute argument.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ForegroundCheckTask : AsyncTask<Context, Void, Boolean>() {

        override fun doInBackground(vararg params: Context): Boolean? {
            val context = params[0].applicationContext
            return isAppOnForeground(context)
        }

        private fun isAppOnForeground(context: Context): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list is treated as not in the foreground.
            val appProcesses = activityManager.runningAppProcesses ?: return false
            val packageName = context.packageName
            for (appProcess in appProcesses) {
                // Both foreground importance and a process name equal to the package name are
                // required, so the app's other processes do not count.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                    return true
                }
            }
            return false
        }
    }

    companion object {
        private val TAG = "MyFirebaseMsgService"
    }
}
