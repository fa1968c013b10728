/*
 * Checks that SaveTripService stores the trip it is handed and announces it. handle runs one
 * intent through the service synchronously, calls idle, and reads back every row in the trip
 * table, so each assertion sees the whole table and not just the newest trip. tripThrough builds a
 * trip whose route points differ only in latitude, which lets the expected destination text be
 * tied to the last point. A TripSavedEvent posted on EventBus is counted through onTripSaved.
 */
package com.kk.autorickshawfarecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.fare.AppDatabaseHolder;
import app.fare.FareRecord;
import app.fare.LastLocation;
import app.fare.TripSavedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SaveTripServiceTest extends AppTestBase {
    /**
     * Only changes once the first test registers this instance with EventBus; the second test
     * never registers, so the count is not checked there.
     */
    private int savedEvents;

    @Subscribe
    public void onTripSaved(TripSavedEvent event) {
        savedEvents++;
    }

    private List<FareRecord> handle(Intent intent) {
        // handleIntent runs onHandleIntent on the test thread, so the trip is processed before
        // this method returns.
        Robolectric.buildIntentService(SaveTripService.class, intent).handleIntent();
        idle();
        return AppDatabaseHolder.getInstance(app).getDatabase().tripDao().getAll();
    }

    /**
     * Only latitude is set on each point; with 18.5 and 18.6 the expected destination is "Near
     * 18.6", which comes from the last point only.
     */
    private static Intent tripThrough(double... latitudes) {
        ArrayList<LastLocation> route = new ArrayList<>();
        for (double latitude : latitudes) {
            LastLocation point = new LastLocation();
            point.latitude = latitude;
            route.add(point);
        }
        FareRecord trip = new FareRecord();
        trip.setRoute(route);
        return new Intent().putExtra("trip", trip);
    }

    @Test
    public void tripGetsTheAddressOfItsLastPointAndIsSaved() {
        EventBus.getDefault().register(this);
        List<FareRecord> trips = handle(tripThrough(18.5, 18.6));
        assertEquals(1, trips.size());
        assertEquals("Near 18.6", trips.get(0).getTo());
        assertEquals(1, savedEvents);
    }

    @Test
    public void geocoderFailureStillSavesAndNoTripSavesNothing() {
        // An intent with no "trip" extra must leave the table empty; this runs before the failure
        // flag is set, so only the next call sees the failing geocoder.
        assertTrue(handle(new Intent()).isEmpty());
        GeocoderShadow.fail = true;
        // With the geocoder failing, the trip is still stored and its destination is a single
        // space rather than empty or null.
        assertEquals(" ", handle(tripThrough(18.5)).get(0).getTo());
    }
}
