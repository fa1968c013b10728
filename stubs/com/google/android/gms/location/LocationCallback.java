// Stand-in for Play services' LocationCallback.
package com.google.android.gms.location;

/**
 * Lacks onLocationAvailability, which Play services' class also has.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
