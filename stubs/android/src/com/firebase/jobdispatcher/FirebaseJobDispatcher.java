// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which can't be had here.
// Builds jobs and schedules them through the driver (the framework's JobScheduler).
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        if (driver == null) throw new IllegalArgumentException("driver must not be null");
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job, replacing a pending one with the same tag; throws if JobScheduler refuses it. */
    public void mustSchedule(Job job) {
        if (driver.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            // The library throws ScheduleFailedException here instead.
            throw new IllegalStateException("JobScheduler refused job " + job.getTag());
        }
    }
}
