// Stand-in for Google Play services base (com.google.android.gms.common), compiled with the app:
// the real library needs Google Play services on the device, which the Robolectric host lacks.
package com.google.android.gms.common.api;

/**
 * Holds a result that is already known and hands it to the callback when one is set.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
