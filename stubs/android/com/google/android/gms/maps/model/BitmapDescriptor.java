// Stand-in for Google Play services maps (com.google.android.gms.maps.model), compiled with the app:
// the real library needs Google Play services on the device, which the Robolectric host lacks.
package com.google.android.gms.maps.model;

/**
 * A default marker's colour, as a hue in degrees.
 */
public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
