// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which can't be had here.
// Hands jobs to the framework's JobScheduler, to be run by FrameworkJobService as soon as possible.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public final class GooglePlayDriver {
    static final String EXTRA_SERVICE = "com.firebase.jobdispatcher.service";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    private final Context context;

    public GooglePlayDriver(Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The JobScheduler job id used for a tag. */
    static int jobId(String tag) {
        // Tags with equal hash codes share one id, so each replaces the other; the library keeps
        // jobs apart by tag.
        return tag.hashCode();
    }

    /** Returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE. */
    int schedule(Job job) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_SERVICE, job.getService().getName());
        extras.putString(EXTRA_TAG, job.getTag());
        JobInfo info = new JobInfo.Builder(jobId(job.getTag()), new ComponentName(context, FrameworkJobService.class))
                .setMinimumLatency(0) // run once, as soon as possible
                .setExtras(extras)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) return JobScheduler.RESULT_FAILURE;
        return scheduler.schedule(info);
    }
}
