// Stand-in for Play services' LocationRequest. The platform GPS provider that the client stand-in
// uses has one accuracy and takes the interval alone.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval;

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * Package-private here; Play services makes getInterval public.
     */
    long getInterval() {
        return interval;
    }
}
