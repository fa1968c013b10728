/*
 * Lets the user browse, search and pick a city fare rate card. The city is either saved as the
 * default city or, when the screen is opened through createIntent, returned to the caller as a
 * one-off choice. The header shows the detected or default city, and an expandable list shows each
 * city as a group whose single child is its fare summary HTML. The list fills asynchronously:
 * onCreate asks FareDataManager to refresh, and the resulting CityFareList arrives over EventBus
 * in onCitiesDetailFetched, which also keeps static copies that the search box filters against.
 * List clicks record selectedCityName, which the edit and set-default buttons read later.
 */
package com.kk.autorickshawfarecalculator.ui;

import app.fare.CityFare;
import app.fare.CityFareList;
import app.fare.FareDataManager;
import app.trip.history.CityListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.kk.autorickshawfarecalculator.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectCity extends AppCompatActivity {

    /**
     * Request code shared by the add and edit launches, so onActivityResult can recognise a result
     * coming back from changeCityDetails.
     */
    private static final int CHANGE_CITY_REQUEST = 1;

    /**
     * Full, unfiltered city list from the last non-empty fetch, kept static so it outlives this
     * screen. It starts as an immutable empty list, so searching before the first fetch simply
     * yields no rows.
     */
    private static List<String> cachedCityNames = Collections.EMPTY_LIST;
    /**
     * Maps each city name to its rate-card children from the last fetch; the search box clones
     * this map rather than changing it.
     */
    private static HashMap<String, List<String>> cachedCityGroups = new HashMap<>();
    /**
     * Name passed in the CURRENT_LOCATION extra. It is null when the extra is absent, which is why
     * every check tests for both null and empty.
     */
    private static String currentLocation = "";

    private TextView defaultCityNameView;
    private TextView defaultCityInfoView;

    /**
     * True when launched through createIntent; in that case the chosen city is returned to the
     * caller instead of being saved as the default.
     */
    boolean selectTemporarily = false;
    /**
     * Rows currently shown. Group positions from the list listeners index into this list, so it
     * must stay in step with what the adapter displays.
     */
    private List<String> cityNames = new ArrayList<>();
    private HashMap<String, List<String>> cityGroups = new HashMap<>();
    /**
     * Last group clicked or expanded. It stays empty until the user touches the list, and while it
     * is empty the list's edit and set-default buttons do nothing.
     */
    private String selectedCityName = "";

    private ExpandableListView cityListView;
    private CityListAdapter adapter;
    /**
     * Position of the only open group, or -1 before any group has been expanded.
     */
    private int expandedGroupIndex = -1;
    CityFare currentCity;
    CityFare defaultCity;

    private void hideActionBar(){
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

    }

    private void loadCurrentLocation() {
        // Only the presence of this extra matters, not its value.
        selectTemporarily = getIntent().hasExtra("SELECT_TEMPORARILY");
        currentLocation = getIntent().getStringExtra("CURRENT_LOCATION");
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SelectCity.class);
        intent.putExtra("SELECT_TEMPORARILY", true);
        return intent;
    }

    /**
     * In one-off mode the city goes back to the caller as JSON under the SELECT_TEMPORARILY key
     * with RESULT_OK. Otherwise it is saved as the default and the dashboard starts as a fresh
     * task, so no older screens stay beneath it. In both cases this screen then closes.
     */
    private void finishWithCity(CityFare cityFare) {
        if (selectTemporarily) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SELECT_TEMPORARILY", new Gson().toJson(cityFare));
            setResult(RESULT_OK, returnIntent);
        } else {
            final FareDataManager fareDataManager = FareDataManager.getInstance();
            fareDataManager.saveDefaultCity(cityFare);
            final Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cityName",cityFare.getCityName());
            startActivity(intent);

        }
        finish();
    }

    private void showCityInfo(CityFare cityFare) {
        String rateCardInfo = FareDataManager.getInstance().buildFareInfoHtml(cityFare);
        defaultCityNameView.setText(cityFare.getCityName());
        defaultCityInfoView.setText(rateCardInfo);
    }

    private void showNoCityInfo() {
        // Without a known location the header reads "-", and the buttons that act on a shown city
        // are hidden because no city is shown.
        defaultCityNameView.setText(currentLocation != null & !TextUtils.isEmpty(currentLocation) ? currentLocation : "-");
        defaultCityInfoView.setText(R.string.rate_card_not_available_msg);
        findViewById(R.id.fareDisclaimerTextView).setVisibility(View.GONE);
        findViewById(R.id.setMyCityTextView).setVisibility(View.GONE);
        findViewById(R.id.updateRateCardTextView).setVisibility(View.GONE);
    }

    /**
     * When this screen was opened with a detected location, it closes right after launching the
     * editor. Only the no-location case stays open to receive the editor's result.
     */
    private void openChangeCity(String cityName) {
        Intent intent = new Intent(this,changeCityDetails.class);
        intent.putExtra("cityName",cityName);
        startActivityForResult(intent, CHANGE_CITY_REQUEST);

        if (currentLocation != null & !TextUtils.isEmpty(currentLocation)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the edit screen is passed on to this screen's caller before closing.
        if (requestCode == CHANGE_CITY_REQUEST && resultCode == RESULT_OK) {
            // RESULT_OK is passed on without data, so the caller receives no city in this case.
            setResult(RESULT_OK);
            finish();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs when FareDataManager posts a city list. A null or empty list is ignored, so the rows
     * already shown stay in place.
     */
    @Subscribe
    public void onCitiesDetailFetched(CityFareList cityFareList) {
        if (cityFareList.getCityFares() != null && cityFareList.getCityFares().size() > 0) {
            cityNames = new ArrayList<>();
            cityGroups = new HashMap<>();
            // Each city becomes one group with exactly one child, its fare summary built by
            // FareDataManager. A repeated name appears twice in cityNames but keeps only the last
            // fare in cityGroups.
            for (CityFare cityFare : cityFareList.getCityFares()) {
                cityNames.add(cityFare.getCityName());
                String rateCardInfo = FareDataManager.getInstance().buildFareInfoHtml(cityFare);
                List<String> cityRateCards = new ArrayList<>();
                cityRateCards.add(rateCardInfo);
                cityGroups.put(cityFare.getCityName(), cityRateCards);
            }
            // Copies go to the static cache so that the search box's later in-place clearing
            // cannot empty the cache.
            cachedCityGroups = (HashMap<String, List<String>>) cityGroups.clone();
            cachedCityNames = new ArrayList<>(cityNames);
            adapter.updateData(cityNames, cityGroups);
            adapter.notifyDataSetChanged();
        }
    }

    public void onClickAddCity(View view) {
        startActivityForResult(new Intent(this, changeCityDetails.class), CHANGE_CITY_REQUEST);
    }

    public void onClickChange(View view) {
        String cityName = null;

        // The header's update link edits the detected city first and falls back to the default
        // city. The list's edit button needs a selected row. Any other view, or a missing city, is
        // ignored.
        if (view.getId() == R.id.updateRateCardTextView) {
            if (currentCity != null) {
                cityName = currentCity.getCityName();
            } else if (defaultCity != null) {
                cityName = defaultCity.getCityName();
            } else {
                return;
            }
        } else if (view.getId() == R.id.editCityDetails) {
            if (!selectedCityName.equalsIgnoreCase("")) {
                cityName = selectedCityName;
            } else {
                return;
            }
        } else {
            return;
        }
        openChangeCity(cityName);
    }

    public void onClickSetDefault(View view) {
        CityFare cityFare = null;
        // Uses the same fallback order as onClickChange: detected city first, then default. A list
        // selection is looked up again by name, so a name that FareDataManager no longer knows is
        // ignored.
        if (view.getId() == R.id.setMyCityTextView) {
            if (currentCity != null) {
                cityFare = currentCity;
            } else if(defaultCity != null){
                cityFare = defaultCity;
            } else{
                return;
            }

        } else if (view.getId() == R.id.setMyCityTextViewList) {
            cityFare = FareDataManager.getInstance().findCityByName(selectedCityName);
            if(cityFare == null){
                return;
            }
        } else {
            return;
        }
        finishWithCity(cityFare);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cities_page);
        // Registered here and released in onDestroy, so fetch events reach only a live screen.
        EventBus.getDefault().register(this);
        setStatusBackgroundColor();
        hideActionBar();
        loadCurrentLocation();
        defaultCityNameView = (TextView)findViewById(R.id.defaultCityTextView);
        defaultCityInfoView = (TextView)findViewById(R.id.defaultCityInfoTextView);
        if (selectTemporarily) {
            findViewById(R.id.fab).setVisibility(View.GONE);
            findViewById(R.id.updateRateCardTextView).setVisibility(View.GONE);
        }

        defaultCity = FareDataManager.getInstance().getDefaultCity();

        // A detected location takes priority over the default city. If the location matches no
        // known city, the header keeps its layout text and nothing else is shown.
        if (currentLocation != null & !TextUtils.isEmpty(currentLocation)) {
            currentCity = FareDataManager.getInstance().findCityByName(currentLocation);
            if (currentCity != null) {
                showCityInfo(currentCity);
            }
        } else if(defaultCity != null){
            showCityInfo(defaultCity);
        } else{
            showNoCityInfo();
        }

        cityListView = (ExpandableListView) findViewById(R.id.lvExp);
        EditText inputSearch = (EditText) findViewById(R.id.inputSearch);

        cityListView.setTextFilterEnabled(false);

        // The adapter starts empty; rows appear only once onCitiesDetailFetched delivers data.
        adapter = new CityListAdapter(this, cityNames, new HashMap<String, List<String>>(), selectTemporarily);
        cityListView.setAdapter(adapter);
        cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning false lets the list expand or collapse the group normally.
                selectedCityName = cityNames.get(groupPosition);

                return false;
            }


        });
        cityListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open group, so at most one fare summary is open at a
                // time.
                if (groupPosition != expandedGroupIndex) {
                    cityListView.collapseGroup(expandedGroupIndex);
                }
                selectedCityName = cityNames.get(groupPosition);
                expandedGroupIndex = groupPosition;
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {

            // Rebuilds the visible rows from the static cache on every keystroke, matching any
            // part of the name without regard to case; for example "pu" keeps both "Pune" and
            // "Kanpur".
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text


                cityGroups.clear();
                cityNames.clear();
                String query = cs.toString().toLowerCase();
                // An empty box restores full copies of the cache and hands the new objects to the
                // adapter.
                if (cs.length() <= 0) {
                    cityGroups = (HashMap<String, List<String>>) cachedCityGroups.clone();
                    cityNames = new ArrayList<>(cachedCityNames);
                    adapter.updateData(cityNames, cityGroups);
                } else {
                    // A non-empty query refills the same list and map objects in place and does
                    // not call updateData.
                    for (String elem : cachedCityNames) {
                        if (elem.toLowerCase().contains(query)) {
                            cityNames.add(elem);
                        }
                    }

                    // Iterates over a throwaway clone and removes each entry as it is visited, so
                    // the cache itself is never changed.
                    HashMap<String, List<String>> copyCityGroups = (HashMap<String, List<String>>) cachedCityGroups.clone();
                    for (Iterator<Map.Entry<String, List<String>>> it = copyCityGroups.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, List<String>> entry = it.next();
                        if (entry.getKey().toString().toLowerCase().contains(query)) {
                            List<String> list = entry.getValue();
                            cityGroups.put(entry.getKey().toString(), list);
                        }
                        it.remove();
                    }
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });
        cityListView.requestFocus();


        // Requested last, after the adapter exists, because the reply is handled by
        // onCitiesDetailFetched, which updates that adapter.
        FareDataManager.getInstance().refreshCities();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setStatusBackgroundColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draws content behind a transparent status bar. This runs only from Lollipop onward,
            // where setStatusBarColor is available.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black_transparent));
        }
    }
}
