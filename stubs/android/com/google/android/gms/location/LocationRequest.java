// Stand-in for Google Play services location (com.google.android.gms.location), compiled with the app:
// the real library needs Google Play services on the device, which the Robolectric host lacks.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
