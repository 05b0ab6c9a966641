// Stand-in for Firebase Instance ID (firebase-iid), which needs Google Play services, not on this host.
// What FirebaseInstanceId.getInstanceId() yields: the installation's id and its push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
