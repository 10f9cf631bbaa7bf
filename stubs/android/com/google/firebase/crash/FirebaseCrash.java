// Stand-in for Firebase crash reporting (com.google.firebase.crash), compiled with the app:
// that library is not served by the package registry here. Messages go to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void log(String message) {
        Log.d("FirebaseCrash", message);
    }
}
