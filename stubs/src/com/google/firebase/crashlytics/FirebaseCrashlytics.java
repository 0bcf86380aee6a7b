// Stand-in for Firebase Crashlytics (crash reporting needs a Firebase project and its server):
// reports go to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    /**
     * Firebase Crashlytics keeps such a message in the log sent with the next crash report; here
     * it is only written to logcat at info level.
     */
    public void log(String message) {
        Log.i(TAG, message);
    }
}
