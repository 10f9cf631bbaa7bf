// Stand-in for Google Play services location (com.google.android.gms.location), compiled with the app:
// the real library needs Google Play services on the device, which the Robolectric host lacks.
package com.google.android.gms.location;

/**
 * Returned with a settings result; the app does not read it.
 */
public class LocationSettingsStates {
}
