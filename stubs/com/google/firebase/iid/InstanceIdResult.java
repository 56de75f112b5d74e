// Stand-in for Firebase Instance ID's InstanceIdResult: carries this app install's token.
package com.google.firebase.iid;

/** What FirebaseInstanceId.getInstanceId() completes with. */
public interface InstanceIdResult {

    String getToken();
}
