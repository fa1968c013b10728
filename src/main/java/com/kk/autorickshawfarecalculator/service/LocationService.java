/*
 * Started service that feeds device location fixes into the app. onCreate builds the location
 * callback and the fused client. On Android 8.0 and later it also creates a notification channel
 * and runs the service in the foreground, with a notification that reopens the launcher screen.
 * Each onStartCommand then requests high-accuracy updates on the callback built earlier, so the
 * callback and client must exist before the first start. onDestroy removes the callback, so
 * updates end with the service.
 */
package com.kk.autorickshawfarecalculator.service;

import app.fare.LocationHolder;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.kk.autorickshawfarecalculator.R;
import com.kk.autorickshawfarecalculator.ui.StartupPage;

import org.greenrobot.eventbus.EventBus;

/**
 * Started service that streams fused location fixes. Each fix is wrapped in a LocationHolder and
 * posted through EventBus.
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the newest fix in each batch is used, and earlier fixes in the same result
                // are dropped. A null fix posts nothing.
                Location location  = locationResult.getLastLocation();
                if(location!=null) {
                    Log.d(TAG, "onLocationResult: got location result." + location.toString() + " Accuracy= "+location.getAccuracy());
                    LocationHolder locationHolder = new LocationHolder();
                    locationHolder.setLocation(location);
                    EventBus.getDefault().post(locationHolder);
                }
            }
        };
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        createLocationCallback();
        fusedLocationClient = LocationServices
                .getFusedLocationProviderClient(this);

        // Android 12 and later require an explicit mutability flag on pending intents. Earlier
        // versions get FLAG_UPDATE_CURRENT, which updates the extras of a matching pending intent
        // that already exists.
        int notificationFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationFlag = PendingIntent.FLAG_MUTABLE;
        } else {
            notificationFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(this, 0, createStartupIntent(getApplicationContext()), notificationFlag);
        // The channel and foreground start happen only on 8.0 and later. Below that, the service
        // runs as an ordinary started service and shows no notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("fare_calculator_1", "Fare Calculator Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager nm = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, "fare_calculator_1")
                    .setContentTitle("Fare Calculator Running...")
                    .setContentIntent(notificationPendingIntent)
                    .setSmallIcon(R.drawable.icon_small_notification)
                    .setContentText("Click to open app")
                    .build();
            // startForeground and the notify call below use the same id 1, so the second call
            // replaces the first notification instead of adding another.
            startForeground(1,notification);
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Location Service Stopped");
        // Without this removal, the fused client would keep calling back after the service is
        // gone.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }


    /**
     * No permission check is made here and the lint warning is suppressed, so location permission
     * must already be granted when the service is started.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY );
        // A fix is requested about every 3 s, but fixes are accepted as often as every 2 s when
        // they become available sooner.
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(2000);

        Log.d(TAG, "getLocation: getting location information.");


        // Fixes are delivered on the looper of the calling thread, and onStartCommand runs on the
        // main thread, so the callback runs there.
        fusedLocationClient.requestLocationUpdates(locationRequest,
                 locationCallback,
                Looper.myLooper());
    }

    /**
     * Builds a launcher-style intent for StartupPage using the MAIN action and LAUNCHER category.
     * NEW_TASK is set because the intent is started from a service rather than from an activity.
     */
    public Intent createStartupIntent(Context context)
    {
        Intent intent = new Intent(context, StartupPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: called.");
        startLocationUpdates();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // tracking stays off until something starts it again.
        return Service.START_NOT_STICKY;
    }
}
