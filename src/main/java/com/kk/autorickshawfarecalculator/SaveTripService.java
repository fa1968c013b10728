/*
 * Saves one trip for each intent it receives, on the intent service's worker thread.
 * onHandleIntent reads a serialized FareRecord from the "trip" extra. When the trip has route
 * points, it fills in the trip's destination from the last point before passing the trip to
 * saveTrip. saveTrip inserts the record through the shared database holder and then hands a
 * TripSavedEvent carrying the same record to EventBus. When the extra is missing, nothing is saved
 * or posted.
 */
package com.kk.autorickshawfarecalculator;

import app.fare.AppDatabaseHolder;
import app.fare.FareRecord;
import app.fare.LastLocation;
import app.fare.TripSavedEvent;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import util.GeocodeUtil;

public class SaveTripService extends IntentService {
    /**
     * Holds the trip of the intent currently being handled and is overwritten on every call.
     */
    FareRecord trip ;
    public SaveTripService() {
        super(SaveTripService.class.getName());
    }

    private void saveTrip(FareRecord trip) {
        // The insert runs synchronously on the worker thread and before the event is built, so a
        // TripSavedEvent is only posted after insert has returned.
        AppDatabaseHolder.getInstance(this.getApplicationContext()).getDatabase().tripDao().insert(trip);

        final TripSavedEvent event = new TripSavedEvent();
        event.setTrip(trip);
        // Events are posted on the main thread, not this worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        trip =(FareRecord) intent.getSerializableExtra("trip");
        if(trip !=null) {
            if(!trip.getRoute().isEmpty()) {
                try {
                    // The route is known to be non-empty here, so for a route of 5 points the
                    // index is 4, and it is never negative.
                    int lastIndex = trip.getRoute().size()-1;
                    LastLocation lastLocation = trip.getRoute().get(lastIndex);
                    // The address of the trip's final point becomes its "to" place; any failure
                    // stores a single space instead, and the trip is still saved.
                    String address = GeocodeUtil.getAddress(lastLocation.latitude,lastLocation.longitude, this).getAddressLine(0);
                    trip.setTo(address);
                    saveTrip(trip);
                } catch (Exception ex) {
                    trip.setTo(" ");
                    saveTrip(trip);
                }
            } else {
                // With no route points there is nothing to geocode, so the trip keeps whatever
                // "to" value it arrived with.
                saveTrip(trip);
            }

        }
    }

}
