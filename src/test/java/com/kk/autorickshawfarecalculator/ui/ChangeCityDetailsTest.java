/*
 * Exercises the changeCityDetails screen against a cities database written as JSON during setUp.
 * When opened with a city name, the screen fills its fields from the matching city, and saving
 * writes a new entry under "CitiesUserData" in that same file, which userData reads back and
 * parses. When the name is empty or a number does not parse, the screen shows a field error, stays
 * open and writes nothing.
 */
package com.kk.autorickshawfarecalculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kk.autorickshawfarecalculator.AppTestBase;
import com.kk.autorickshawfarecalculator.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class ChangeCityDetailsTest extends AppTestBase {
    /**
     * The JSON file the screen reads the city list from and writes saved cities back to; the tests
     * inspect it directly after a save.
     */
    private File database;

    @Before
    public void setUp() throws Exception {
        // Holds one city under "CitiesRepositories"; idle runs before any screen opens so the
        // screen can see it.
        database = writeDatabase("{\"CitiesRepositories\": {\"a\": " + city("Pune", 25, 1.5) + "}}");
        idle();
    }

    private changeCityDetails open(Intent intent) {
        return Robolectric.buildActivity(changeCityDetails.class, intent).setup().get();
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Returns null when the file has no "CitiesUserData" object, which is how the refusal test
     * shows that nothing was written.
     */
    private JsonObject userData() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(database.toPath()))).getAsJsonObject()
                .getAsJsonObject("CitiesUserData");
    }

    @Test
    public void prefilledCityIsSubmittedUnderCitiesUserData() throws Exception {
        // The lowercase name "pune" still finds the city and fills the field as "Pune", so the
        // name lookup ignores case.
        changeCityDetails screen = open(new Intent().putExtra("cityName", "pune"));
        assertEquals("Pune", field(screen, R.id.cityNameEditText).getText().toString());
        // Numbers are shown in their double form, so a minimum fare of 25 appears as "25.0".
        assertEquals("25.0", field(screen, R.id.minimumFareEditText).getText().toString());
        assertEquals("23.0", field(screen, R.id.nightStartTimeEditText).getText().toString());
        field(screen, R.id.minimumFareEditText).setText("30");
        screen.findViewById(R.id.saveCityButton).performClick();

        // Entries under "CitiesUserData" are stored under keys the test does not predict, so it
        // takes the first entry's value.
        JsonObject added = userData().entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Pune", added.get("cityName").getAsString());
        assertEquals(30.0, added.get("minimumFare").getAsDouble(), 0);
        // The waiting charge was never edited, so the prefilled 1.5 is submitted unchanged next to
        // the edited minimum fare of 30.
        assertEquals(1.5, added.get("waitingChargeRate").getAsDouble(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameOrUnparsableNumberIsRefused() throws Exception {
        changeCityDetails screen = open(null);
        // Submitting an empty form must first flag the city name.
        screen.findViewById(R.id.saveCityButton).performClick();
        assertNotNull(field(screen, R.id.cityNameEditText).getError());

        field(screen, R.id.cityNameEditText).setText("Agra");
        // Every numeric field except the waiting charge gets a valid value, so "one" in the
        // waiting charge is the only reason left to refuse the save.
        for (int id : new int[]{R.id.minimumFareEditText, R.id.minimumKmEditText, R.id.fareRateEditText,
                R.id.nightStartTimeEditText, R.id.nightEndTimeEditText, R.id.nightRateEditText}) {
            field(screen, id).setText("1");
        }
        field(screen, R.id.waitingChargeEditText).setText("one");
        screen.findViewById(R.id.saveCityButton).performClick();
        assertNotNull(field(screen, R.id.waitingChargeEditText).getError());
        assertFalse(screen.isFinishing());
        // Nothing was written, so the file still has no "CitiesUserData" object.
        assertEquals(null, userData());
    }
}
