package com.kk.autorickshawfarecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.kk.autorickshawfarecalculator.service.LocationService;
import com.kk.autorickshawfarecalculator.ui.StartupPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppStartTest extends AppTestBase {

    @Test
    public void citiesReachStartupPageAndAreCachedForTheDay() throws Exception {
        writeDatabase("{\"CitiesRepositories\": {\"a\": " + city("Pune", 25, 1.5) + ", \"b\": " + city("Agra", 20, 1) + "}}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StartupPage page = Robolectric.buildActivity(StartupPage.class).setup().get();
        idle();

        SharedPreferences prefs = app.getSharedPreferences("KK_Shared_Pref_Auto", 0);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), prefs.getString("KEY_CITIES_FETCHED_DATE", null));
        assertTrue(prefs.getString("saved_cities_list", "").matches(".*Agra.*Pune.*"));

        // With the cities loaded, agreeing and accepting the permission note starts the location fetch.
        page.findViewById(R.id.agree_continue_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
