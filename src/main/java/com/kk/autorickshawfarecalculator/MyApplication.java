/*
 * Sets up process-wide services when the application object is created. Fare data is initialized
 * with this application first, which AddTripActivity later reads through
 * FareDataManager.getInstance(), and then the mobile ads SDK is started.
 */
package com.kk.autorickshawfarecalculator;

import app.fare.FareDataManager;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        FareDataManager.initialize(this);
        

        // The completion callback is empty, so nothing waits for ads initialization to finish or
        // checks its status.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }
}
