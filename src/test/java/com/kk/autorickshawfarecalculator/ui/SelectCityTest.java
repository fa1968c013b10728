/*
 * Tests SelectCity, which lists cities in an expandable list sorted by name and lets the user make
 * one the default, edit it, or pick it just for the caller. setUp writes three cities to the
 * database and calls idle before any screen opens; manager is the FareDataManager the screen reads
 * and writes. tapInRow expands a group and clicks a button in its row, so group numbers follow
 * alphabetical order: 0 is Agra, 1 is Kanpur, 2 is Pune. The header shows the city given in
 * "CURRENT_LOCATION", otherwise the saved default, otherwise "-" with a note that no rate card is
 * available.
 */
package com.kk.autorickshawfarecalculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.fare.CityFare;
import app.fare.FareDataManager;

import com.kk.autorickshawfarecalculator.AppTestBase;
import com.kk.autorickshawfarecalculator.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SelectCityTest extends AppTestBase {
    /**
     * The same FareDataManager the screen uses, so values saved through it show up in screens
     * opened later.
     */
    private FareDataManager manager;

    @Before
    public void setUp() throws Exception {
        // The cities are written out of alphabetical order, so the list's order Agra, Kanpur, Pune
        // shows that the screen sorts them.
        writeDatabase("{\"CitiesRepositories\": {\"a\": " + city("Pune", 25, 1.5) + ", \"b\": " + city("Kanpur", 20, 1)
                + ", \"c\": " + city("Agra", 22, 1) + "}}");
        idle();
        manager = FareDataManager.getInstance();
    }

    private SelectCity open(Intent intent) {
        return Robolectric.buildActivity(SelectCity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Expands the city's group and taps one of the buttons of its row. */
    private static void tapInRow(SelectCity screen, int group, int button) {
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        list.expandGroup(group);
        idle();
        // Searched from the list, so the button is found in whichever row is expanded; only one
        // row is expanded at a time here.
        list.findViewById(button).performClick();
    }

    @Test
    public void headerShowsTheCurrentOrDefaultCityOrThatNoneIsAvailable() {
        // With no intent extra and no saved default, the header falls back to "-" and the
        // set-my-city link is hidden.
        SelectCity none = open(null);
        assertEquals("-", text(none, R.id.defaultCityTextView));
        assertEquals(none.getString(R.string.rate_card_not_available_msg), text(none, R.id.defaultCityInfoTextView));
        assertEquals(View.GONE, none.findViewById(R.id.setMyCityTextView).getVisibility());

        // The lowercase "kanpur" in the extra still matches Kanpur, whose rate card fills the
        // header.
        SelectCity current = open(new Intent().putExtra("CURRENT_LOCATION", "kanpur"));
        assertEquals("Kanpur", text(current, R.id.defaultCityTextView));
        assertEquals(manager.buildFareInfoHtml(manager.findCityByName("Kanpur")), text(current, R.id.defaultCityInfoTextView));

        // A default saved later is picked up by a newly opened screen when no current location is
        // given.
        manager.saveDefaultCity(manager.findCityByName("Agra"));
        assertEquals("Agra", text(open(null), R.id.defaultCityTextView));
    }

    @Test
    public void listFillsFromTheEventAndSearchFiltersBySubstring() {
        SelectCity screen = open(null);
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Agra", list.getExpandableListAdapter().getGroup(0));

        TextView search = screen.findViewById(R.id.inputSearch);
        // The match ignores case and looks anywhere in the name: "PU" keeps Kanpur and Pune, and
        // the order stays alphabetical.
        search.setText("PU");
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Kanpur", list.getExpandableListAdapter().getGroup(0));
        assertEquals("Pune", list.getExpandableListAdapter().getGroup(1));
        // Clearing the search brings back all three groups.
        search.setText("");
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        // Opened again while the refresh still waits for the database: a search uses the cache.
        manager.saveCitiesFetchedDate("01-01-2000");
        // Only create runs, not the full setup, so the screen is caught before it has started.
        SelectCity again = Robolectric.buildActivity(SelectCity.class).create().get();
        ((TextView) again.findViewById(R.id.inputSearch)).setText("pu");
        idle();
        assertEquals(3, ((ExpandableListView) again.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void setMyCitySavesTheDefaultAndOpensTheDashboard() {
        SelectCity screen = open(null);
        // Group 1 is Kanpur; making it the default also opens the dashboard and closes this
        // screen.
        tapInRow(screen, 1, R.id.setMyCityTextViewList);
        assertEquals("Kanpur", manager.getDefaultCity().getCityName());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEditSavedWithOkIsPassedBackToTheCaller() {
        SelectCity screen = open(null);
        // Group 0 is Agra; the edit button starts the detail screen with the city's name in
        // "cityName".
        tapInRow(screen, 0, R.id.editCityDetails);
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals("Agra", edit.intent.getStringExtra("cityName"));
        // A negative request code starts the edit screen with no result to come back.
        assertTrue(edit.requestCode >= 0);
        // Returning RESULT_OK with no data is enough for this screen to set RESULT_OK too and
        // finish.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void temporaryModeReturnsTheCityAsJsonAndSavesNothing() {
        manager.saveDefaultCity(manager.findCityByName("Pune"));
        // createIntent opens the screen in temporary mode; Pune is saved first so the test can
        // show the default is left alone.
        SelectCity screen = open(SelectCity.createIntent(app));
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        tapInRow(screen, 0, R.id.setMyCityTextViewList);
        // In temporary mode the edit button of the expanded row is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.editCityDetails).getVisibility());

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the chosen city as Gson JSON under "SELECT_TEMPORARILY", the same
        // extra the dashboard reads back.
        CityFare picked = new com.google.gson.Gson().fromJson(shadow.getResultIntent().getStringExtra("SELECT_TEMPORARILY"), CityFare.class);
        assertEquals("Agra", picked.getCityName());
        assertEquals("Pune", manager.getDefaultCity().getCityName());
        // No dashboard is opened; the city only goes back to the caller.
        assertEquals(null, shadow.getNextStartedActivity());
    }
}
