// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which can't be had here.
// A one-off job: the JobService subclass to run and the tag naming it (a job with the same tag replaces it).
package com.firebase.jobdispatcher;

public final class Job {
    private final Class<? extends JobService> service;
    private final String tag;

    private Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.service = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            // The library throws ValidationException for these instead.
            if (service == null) throw new IllegalStateException("Job.Builder: no service set");
            if (tag == null || tag.isEmpty()) throw new IllegalStateException("Job.Builder: no tag set");
            return new Job(service, tag);
        }
    }
}
