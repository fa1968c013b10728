/*
 * Drives AddTripActivity through its fields and save button, then reads the trip table to see what
 * was stored. setUp makes SaveTripTask run synchronously and saves "Pune" as the default city,
 * which a new trip picks up. save clicks the button, calls idle so the task's result is handled,
 * and returns every stored row. The tests cover a plain new trip, input that must be refused, a
 * distance that does not parse, and editing an existing trip without losing fields the screen does
 * not show.
 */
package com.kk.autorickshawfarecalculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.fare.AppDatabaseHolder;
import app.fare.CityFare;
import app.fare.FareDataManager;
import app.fare.FareRecord;
import app.fare.FareRecordDao;
import app.fare.LastLocation;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AddTripActivityTest extends AppTestBase {
    /**
     * Shared by all three tests; the table starts empty for each test, so a size of 1 means
     * exactly one trip was written.
     */
    private FareRecordDao dao;

    @Before
    public void setUp() {
        // SaveTripTask runs at once; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CityFare city = new CityFare();
        city.setCityName("Pune");
        // The default city fills in the city of a new trip; the first test expects "Pune" although
        // it never types a city.
        FareDataManager.getInstance().saveDefaultCity(city);
        dao = AppDatabaseHolder.getInstance(app).getDatabase().tripDao();
    }

    /**
     * A null intent opens the screen for a new trip; an intent with a "trip" extra opens that trip
     * for editing.
     */
    private AddTripActivity open(Intent intent) {
        return Robolectric.buildActivity(AddTripActivity.class, intent).setup().get();
    }

    private List<FareRecord> save(AddTripActivity screen) {
        // The click starts the save; idle is then needed so the result reaches the activity
        // through the main looper.
        screen.addTripButton.performClick();
        idle();
        return dao.getAll();
    }

    @Test
    public void newTripIsSavedWithItsFields() {
        AddTripActivity screen = open(null);
        // The spaces around 120 are trimmed before storing, so the trip holds "120".
        screen.fareTv.setText(" 120 ");
        screen.distanceTv.setText("7.5");
        screen.fromTv.setText("Station");
        screen.toTv.setText("Airport");
        List<FareRecord> trips = save(screen);

        assertEquals(1, trips.size());
        FareRecord trip = trips.get(0);
        assertEquals("Pune", trip.getCity());
        assertEquals("120", trip.getFare());
        assertEquals("7.5", trip.getDistance());
        assertEquals("Station", trip.getFrom());
        assertEquals("Airport", trip.getTo());
        // A successful save sets RESULT_OK and finishes the screen, so the caller can refresh its
        // list.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyCityOrAFareNotAboveZeroIsRefusedAndAnOddDistanceIsStoredAsADash() {
        AddTripActivity screen = open(null);
        // A city of only whitespace counts as empty, so nothing is stored and the city field shows
        // an error.
        screen.cityTv.setText(" ");
        screen.fareTv.setText("50");
        assertEquals(0, save(screen).size());
        assertNotNull(screen.cityTv.getError());

        screen.cityTv.setText("Pune");
        // Zero, a negative number, NaN, a word and an empty string are all refused; only a fare
        // that parses and is above zero is accepted.
        for (String fare : new String[]{"0", "-5", "NaN", "fifty", ""}) {
            // The error is cleared before each attempt so the assertion below proves that this
            // fare set it again.
            screen.fareTv.setError(null);
            screen.fareTv.setText(fare);
            assertEquals(0, save(screen).size());
            // The fare is passed as the assertion message so a failure names the input that got
            // through.
            assertNotNull(fare, screen.fareTv.getError());
        }
        assertFalse(screen.isFinishing());

        screen.fareTv.setText("50");
        // "5 km" does not parse as a number, yet the trip is still saved, with "-" as its
        // distance.
        screen.distanceTv.setText("5 km");
        assertEquals("-", save(screen).get(0).getDistance());
    }

    @Test
    public void editingReplacesTheTripAndKeepsWhatTheScreenDoesNotShow() {
        FareRecord old = new FareRecord();
        old.setCity("Pune");
        old.setFare("80");
        // Timestamp, duration, vehicle info and route are not fields on the screen, so they must
        // survive the edit unchanged.
        old.setTimestamp(1000L);
        old.setDuration("0.5");
        old.setVehicleInfo("MH12");
        ArrayList<LastLocation> route = new ArrayList<>();
        route.add(new LastLocation());
        old.setRoute(route);
        dao.insert(old);

        // The trip is read back from the table so it carries the id the database gave it, which is
        // what lets the save replace the row instead of adding a second one.
        AddTripActivity screen = open(new Intent().putExtra("trip", dao.getAll().get(0)));
        screen.fareTv.setText("95");
        List<FareRecord> trips = save(screen);

        // One row rather than two shows the edit replaced the original.
        assertEquals(1, trips.size());
        FareRecord trip = trips.get(0);
        assertEquals("95", trip.getFare());
        assertEquals("0.5", trip.getDuration());
        assertEquals("MH12", trip.getVehicleInfo());
        assertEquals(1, trip.getRoute().size());
        assertEquals(Long.valueOf(1000L), trip.getTimestamp());
    }
}
