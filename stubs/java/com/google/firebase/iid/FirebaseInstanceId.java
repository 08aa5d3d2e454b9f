// Stand-in for firebase-iid's FirebaseInstanceId (Google's push service is not used here).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * The app instance's identity with the push service. There is no push service here, so asking for
 * the token fails, as it does on a device without one.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * A task that fails with IOException("SERVICE_NOT_AVAILABLE"); its listeners are called on the
     * main thread.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
