// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which can't be had here.
// Handed to JobService.onStartJob / onStopJob for one run of a job.
package com.firebase.jobdispatcher;

/**
 * The library's JobParameters is an interface with getTag.
 */
public final class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "JobParameters{tag=" + tag + "}";
    }
}
