/*
 * Starts LocationService under Robolectric with the GPS provider enabled and listens on EventBus
 * for the LocationHolder events it posts. A simulated GPS fix must arrive as exactly one event
 * carrying the same latitude. Once the service is destroyed, a further fix must post nothing,
 * which shows that destroying the service stops its location updates. The service must also show a
 * foreground notification as soon as it is started.
 */
package com.kk.autorickshawfarecalculator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import app.fare.LocationHolder;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceTest extends AppTestBase {
    /**
     * Collects the location of every LocationHolder event in the order posted; the count is what
     * tells whether updates stopped.
     */
    private final List<Location> posted = new ArrayList<>();

    @Subscribe
    public void onLocation(LocationHolder holder) {
        posted.add(holder.getLocation());
    }

    @Test
    public void postsEachFixWhileRunningAndStopsWhenDestroyed() {
        EventBus.getDefault().register(this);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Without an enabled GPS provider the shadow LocationManager would not deliver the
        // simulated fixes below.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // create followed by startCommand with flags 0 and start id 1 follows the order in which
        // the system starts a service.
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertEquals(1, posted.size());
        // The delta of 0 requires the latitude to pass through unchanged.
        assertEquals(12.97, posted.get(0).getLatitude(), 0);

        controller.destroy();
        // A second fix after destroy must leave the list at one entry.
        shadowOf(locationManager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        idle();
        assertEquals(1, posted.size());
    }
}
