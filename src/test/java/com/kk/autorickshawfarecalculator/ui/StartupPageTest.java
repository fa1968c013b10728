/*
 * Runs StartupPage through its three paths: first launch, a saved default city, and the
 * disclaimer-only mode. setUp writes two cities, grants fine location permission and enables GPS,
 * so the first test can go from the welcome text through agreeing to starting LocationService and
 * then to SelectCity. open calls idle after setup so work the page queued at start has finished
 * before any check. agree clicks the agree view and returns the latest alert dialog, whose
 * positive button either starts the location service or, with GPS off, leads to the GPS dialog.
 */
package com.kk.autorickshawfarecalculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import app.fare.CityFare;
import app.fare.FareDataManager;

import com.kk.autorickshawfarecalculator.AppTestBase;
import com.kk.autorickshawfarecalculator.R;
import com.kk.autorickshawfarecalculator.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartupPageTest extends AppTestBase {
    /**
     * Shared so a test can turn the GPS provider off or feed the page a simulated fix.
     */
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // Pune and Agra are written out of alphabetical order; the check on the saved list below
        // expects Agra before Pune.
        writeDatabase("{\"CitiesRepositories\": {\"a\": " + city("Pune", 25, 1.5) + ", \"b\": " + city("Agra", 20, 1) + "}}");
        // Granted up front so agreeing can go straight to starting the location service instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private StartupPage open(Intent intent) {
        StartupPage page = Robolectric.buildActivity(StartupPage.class, intent).setup().get();
        idle();
        return page;
    }

    private static AlertDialog agree(StartupPage page) {
        page.findViewById(R.id.agree_continue_view).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void appStartsAndTheDetectedCityOpensSelectCity() {
        StartupPage page = open(null);
        assertTrue(((TextView) page.findViewById(R.id.textViewAppInfo)).getText().toString()
                .startsWith(page.getString(R.string.welcome_note1)));
        // The page saves the day the cities were fetched, in dd-MM-yyyy, and the city list under
        // these keys of this preferences file; today's date means a fetch ran during this launch.
        SharedPreferences prefs = app.getSharedPreferences("KK_Shared_Pref_Auto", 0);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), prefs.getString("KEY_CITIES_FETCHED_DATE", null));
        assertTrue(prefs.getString("saved_cities_list", "").matches(".*Agra.*Pune.*"));

        // The cities reached the page, so agreeing and accepting the note starts the location service.
        agree(page).findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        // Agreeing and accepting the note starts LocationService through the application, so the
        // intent is found on the app's shadow, not the page's.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());

        // The started intent is run through a real service instance so the fix below travels the
        // same way a device fix would.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        // Latitude 18.52 and longitude 73.85 are expected to come back as Pune, which the page
        // passes to SelectCity under "CURRENT_LOCATION".
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectCity.class.getName(), next.getComponent().getClassName());
        assertEquals("Pune", next.getStringExtra("CURRENT_LOCATION"));
        // Once the city is known the page opens SelectCity and closes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void savedDefaultCityOpensTheDashboard() {
        CityFare city = new CityFare();
        city.setCityName("Pune");
        // With a default already saved, opening the page goes to the dashboard on its own, with no
        // agree step.
        FareDataManager.getInstance().saveDefaultCity(city);
        StartupPage page = open(null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gpsOffShowsTheGpsDialog() {
        // GPS is turned off for this test only; setUp enabled it for the others.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StartupPage page = open(null);
        agree(page).findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        AlertDialog gpsDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS Disabled", ((TextView) gpsDialog.findViewById(me.drakeet.materialdialog.R.id.title)).getText().toString());
        gpsDialog.findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        // The GPS dialog's positive button opens the system location settings.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        // No service is started while GPS is off.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void withTheDisclaimerExtraAgreeOnlyCloses() {
        // With "show_disclaimer" set, agreeing only closes the page and starts no other screen.
        StartupPage page = open(new Intent().putExtra("show_disclaimer", true));
        agree(page);
        assertTrue(page.isFinishing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
