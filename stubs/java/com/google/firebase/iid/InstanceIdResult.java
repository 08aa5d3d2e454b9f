// Stand-in for firebase-iid's InstanceIdResult (Google's push service is not used here).
package com.google.firebase.iid;

/**
 * The result of {@link FirebaseInstanceId#getInstanceId()}: the token the push service knows this
 * app instance by.
 */
public interface InstanceIdResult {

    String getToken();
}
