// Stand-in for Play services' LocationServices: the fused provider lives in the Google Play
// services app, which these machines lack, so the client hands on to the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
