// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which can't be had here.
// Base class of the app's jobs; FrameworkJobService creates the subclass by name and runs it when JobScheduler starts the job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public JobService() {
    }

    /** Runs on the main thread; true if work goes on after returning. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job was stopped before it finished; true to run it again later. */
    public abstract boolean onStopJob(JobParameters job);

    /** Jobs are run by FrameworkJobService, not bound to. */
    @Override
    public IBinder onBind(Intent intent) {
        // Null here, whereas the library binds to its JobService to run jobs.
        return null;
    }

    /** Gives an instance made by FrameworkJobService its context. */
    final void attach(Context base) {
        attachBaseContext(base);
    }
}
