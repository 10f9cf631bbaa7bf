// Stand-in for Google Play services base (com.google.android.gms.common), compiled with the app:
// the real library needs Google Play services on the device, which the Robolectric host lacks.
package com.google.android.gms.common;

/**
 * Passed to OnConnectionFailedListener; this stand-in never fails to connect.
 */
public class ConnectionResult {
}
