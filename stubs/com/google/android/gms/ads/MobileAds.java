// Stand-in for the Google Mobile Ads SDK: no ads are served here, so starting it completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns; the SDK calls it later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
