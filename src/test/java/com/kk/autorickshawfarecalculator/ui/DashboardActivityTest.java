/*
 * Covers DashboardActivity, which shows the city in use, its rate card and the saved trips. setUp
 * saves "Pune" as the default city and stores two trips before opening the screen, so every test
 * starts with a list of two. The tests check that a TripSavedEvent reloads the list, that delete
 * and update requests sent to onTripAction remove a trip or open it in AddTripActivity, and that a
 * city picked in SelectCity only for now replaces the shown city without touching the saved
 * default.
 */
package com.kk.autorickshawfarecalculator.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fare.AccessRequest;
import app.fare.AppDatabaseHolder;
import app.fare.CityFare;
import app.fare.FareDataManager;
import app.fare.FareRecord;
import app.fare.FareRecordDao;
import app.fare.TripSavedEvent;

import com.google.gson.Gson;
import com.kk.autorickshawfarecalculator.AppTestBase;
import com.kk.autorickshawfarecalculator.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardActivityTest extends AppTestBase {
    private FareRecordDao dao;
    /**
     * Opened once per test after the trips are inserted, so the list it shows starts with both of
     * them.
     */
    private DashboardActivity screen;
    private CityFare pune;

    @Before
    public void setUp() {
        pune = new CityFare();
        pune.setCityName("Pune");
        FareDataManager.getInstance().saveDefaultCity(pune);
        dao = AppDatabaseHolder.getInstance(app).getDatabase().tripDao();
        // Both trips share one timestamp, and the list shows "120" in row 1, so the assertion
        // below pins that row order for equal timestamps.
        for (String fare : new String[]{"80", "120"}) {
            FareRecord trip = new FareRecord();
            trip.setCity("Pune");
            trip.setFare(fare);
            trip.setTimestamp(1000L);
            dao.insert(trip);
        }
        screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private RecyclerView trips() {
        return screen.findViewById(R.id.tripsRecyclerView);
    }

    /**
     * Wraps a trip in the request the list rows send to the activity; the type picks the action.
     */
    private static AccessRequest request(AccessRequest.AccessType type, FareRecord trip) {
        AccessRequest request = new AccessRequest();
        request.setType(type);
        request.setPayload(trip);
        return request;
    }

    @Test
    public void showsTheCityItsRateCardAndTheSavedTrips() {
        assertEquals("Pune", text(R.id.cityNameTextView));
        // The rate card must show exactly the text FareDataManager builds for the default city.
        assertEquals(FareDataManager.getInstance().buildFareInfoHtml(pune), text(R.id.rateCardTextView));
        RecyclerView list = trips();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("120", ((TextView) list.getChildAt(1).findViewById(R.id.fareTv)).getText().toString());

        // The new row alone does not change the list; posting TripSavedEvent is what makes the
        // screen reload from the table and show 3 rows.
        dao.insert(new FareRecord());
        EventBus.getDefault().post(new TripSavedEvent());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheTripAndEditOpensItInAddTrip() {
        FareRecord first = dao.getAll().get(0);
        // The delete must reach both the table and the adapter, so each drops to one row.
        screen.onTripAction(request(AccessRequest.AccessType.DELETE, first));
        assertEquals(1, dao.getAll().size());
        assertEquals(1, trips().getAdapter().getItemCount());

        FareRecord second = dao.getAll().get(0);
        // An update request does not change the table; it opens AddTripActivity with the trip in
        // the "trip" extra, matched here by id.
        screen.onTripAction(request(AccessRequest.AccessType.UPDATE, second));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddTripActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(second.getId(), ((FareRecord) edit.getSerializableExtra("trip")).getId());
    }

    @Test
    public void aCityPickedForNowIsShownAsTheCityInUse() {
        screen.findViewById(R.id.changeCityButton).performClick();
        // The city picker is started for a result, so the picked city can be returned to this
        // screen.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectCity.class.getName(), pick.getComponent().getClassName());

        CityFare agra = new CityFare();
        agra.setCityName("Agra");
        // The picked city comes back as Gson JSON under "SELECT_TEMPORARILY"; the heading switches
        // to Agra.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECT_TEMPORARILY", new Gson().toJson(agra)));
        assertEquals("Agra", text(R.id.cityNameTextView));
        // The saved default stays Pune, so the choice only lasts for what this screen shows.
        assertEquals("Pune", FareDataManager.getInstance().getDefaultCity().getCityName());
    }
}
