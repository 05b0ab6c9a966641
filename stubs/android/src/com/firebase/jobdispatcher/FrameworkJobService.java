// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which can't be had here.
// The framework JobService that JobScheduler starts: creates the app's JobService subclass by name and runs it.
package com.firebase.jobdispatcher;

import android.os.PersistableBundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FrameworkJobService extends android.app.job.JobService {
    private static final String TAG = "FrameworkJobService";

    /** App jobs that said they had more work, by JobScheduler job id. */
    private final Map<Integer, Running> running = new HashMap<>();

    @Override
    public boolean onStartJob(android.app.job.JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String serviceName = extras.getString(GooglePlayDriver.EXTRA_SERVICE);
        String tag = extras.getString(GooglePlayDriver.EXTRA_TAG);
        JobService service;
        try {
            // Builds a fresh instance by reflection on every run, whereas the library binds to the
            // service the system created.
            Class<?> serviceClass = Class.forName(serviceName, true, getClassLoader());
            service = (JobService) serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "cannot create job service " + serviceName, e);
            return false;
        }
        service.attach(this);
        service.onCreate();
        JobParameters jobParameters = new JobParameters(tag);
        boolean moreWork = service.onStartJob(jobParameters);
        if (moreWork) {
            running.put(params.getJobId(), new Running(service, jobParameters));
            return true;
        }
        service.onDestroy();
        return false;
    }

    @Override
    public boolean onStopJob(android.app.job.JobParameters params) {
        Running job = running.remove(params.getJobId());
        if (job == null) return false;
        boolean retry = job.service.onStopJob(job.parameters);
        job.service.onDestroy();
        return retry;
    }

    private static final class Running {
        final JobService service;
        final JobParameters parameters;

        Running(JobService service, JobParameters parameters) {
            this.service = service;
            this.parameters = parameters;
        }
    }
}
