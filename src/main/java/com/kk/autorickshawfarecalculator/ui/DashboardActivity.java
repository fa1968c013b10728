/*
 * Shows the default city's rate card and a RecyclerView of saved trips read from the Room DAO.
 * Every change refreshes the whole list through loadTrips(): returning from AddTripActivity,
 * deleting through the adapter's callback, or a TripSavedEvent from the event bus. The activity
 * registers on the default EventBus in onCreate and must unregister in onDestroy. Picking a city
 * temporarily only changes what is shown and leaves the saved default untouched.
 */
package com.kk.autorickshawfarecalculator.ui;

import app.fare.AccessRequest;
import app.fare.AppDatabaseHolder;
import app.fare.CityFare;
import app.fare.FareDataManager;
import app.fare.FareRecord;
import app.fare.FareRecordDao;
import app.fare.TripSavedEvent;
import app.trip.history.TripHistoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kk.autorickshawfarecalculator.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen once a city is set: the city's rate card and the saved trips.
 */
public class DashboardActivity extends AppCompatActivity implements TripHistoryAdapter.OnTripActionListener {
    /**
     * Request codes let onActivityResult tell a trip screen result from a city picker result.
     */
    private static final int TRIP_REQUEST = 1;
    private static final int SELECT_CITY_REQUEST = 2;
    /**
     * The adapter holds this same list object, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private final List<FareRecord> trips = new ArrayList<>();
    private TripHistoryAdapter adapter;

    /**
     * Looked up again on every call, so each use goes through the holder's current database.
     */
    private FareRecordDao tripDao() {
        return AppDatabaseHolder.getInstance(getApplicationContext()).getDatabase().tripDao();
    }

    private void showCity(CityFare city) {
        // A null city, such as no default being saved yet, leaves the name and rate card views as
        // the layout left them.
        if (city != null) {
            ((TextView) findViewById(R.id.cityNameTextView)).setText(city.getCityName());
            ((TextView) findViewById(R.id.rateCardTextView))
                    .setText(FareDataManager.getInstance().buildFareInfoHtml(city));
        }
    }

    /**
     * Reloads every stored trip in the DAO's order and then redraws the whole list.
     */
    private void loadTrips() {
        trips.clear();
        trips.addAll(tripDao().getAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // May pass null when no default city is saved; showCity then does nothing.
        showCity(FareDataManager.getInstance().getDefaultCity());

        RecyclerView tripsView = (RecyclerView) findViewById(R.id.tripsRecyclerView);
        tripsView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadTrips(), which calls notifyDataSetChanged() on it.
        adapter = new TripHistoryAdapter(trips, this, this);
        tripsView.setAdapter(adapter);

        findViewById(R.id.addTripButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new trip and an edited trip both use TRIP_REQUEST, so both end in a full
                // reload.
                startActivityForResult(new Intent(DashboardActivity.this, AddTripActivity.class), TRIP_REQUEST);
            }
        });
        findViewById(R.id.changeCityButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(SelectCity.createIntent(DashboardActivity.this), SELECT_CITY_REQUEST);
            }
        });
        // Registered before the first load so that a save posted while this screen lives triggers
        // a reload; onDestroy must unregister it.
        EventBus.getDefault().register(this);
        loadTrips();
    }

    @Override
    public void onTripAction(AccessRequest request) {
        // The adapter is expected to put a FareRecord in the payload for both UPDATE and DELETE.
        FareRecord trip = (FareRecord) request.getPayload();
        if (request.getType() == AccessRequest.AccessType.UPDATE) {
            Intent intent = new Intent(this, AddTripActivity.class);
            // Sent as a Serializable extra, so every object the trip holds, including its route
            // points, must be Serializable.
            intent.putExtra("trip", trip);
            startActivityForResult(intent, TRIP_REQUEST);
        } else if (request.getType() == AccessRequest.AccessType.DELETE) {
            // The DAO call runs directly in this method, and the list is then reloaded from
            // storage rather than edited in place.
            tripDao().delete(trip);
            loadTrips();
        }
    }

    /**
     * Reloads the whole list for any saved trip, whatever trip the event carries.
     */
    @Subscribe
    public void onTripSaved(TripSavedEvent event) {
        loadTrips();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled trip screen or city picker leaves the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TRIP_REQUEST) {
            loadTrips();
        } else if (requestCode == SELECT_CITY_REQUEST && data != null) {
            // The city picked for now is shown in place of the default, which stays saved as it was.
            showCity(new Gson().fromJson(data.getStringExtra("SELECT_TEMPORARILY"), CityFare.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
