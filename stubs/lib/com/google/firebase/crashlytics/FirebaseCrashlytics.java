// Plain stand-in for Firebase Crashlytics (no Firebase project here): logs each recorded
// exception and keeps the last one.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private Throwable lastException;

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recordException", throwable);
        lastException = throwable;
    }

    public Throwable getLastException() {
        return lastException;
    }
}
