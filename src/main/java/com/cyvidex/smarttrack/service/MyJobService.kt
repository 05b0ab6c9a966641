/*
 * Runs when the dispatcher fires the arriving-soon job and starts whichever activity handles the
 * arriving-soon intent action.
 */
package com.cyvidex.smarttrack.service

import android.content.Intent

import com.cyvidex.smarttrack.utils.AppConfig
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class MyJobService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = AppConfig.INTENT_ACTION_PATTERN_ARRIVING_SOON
        startActivity(intent)

        // Returning false tells the dispatcher that the work is already finished.
        return false
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }

    companion object {
        private val TAG = "MyJobService"
    }
}
