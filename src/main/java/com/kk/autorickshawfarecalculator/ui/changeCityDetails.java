/*
 * Edits or creates a city's rate card in eight text fields. When the "cityName" extra names a
 * known city, the fields are filled from it. Otherwise the form stays empty and so works as a new
 * city. On save, submitCity checks the name, then reads each number in order through readNumber,
 * which marks the first bad field and aborts by rethrowing. Only a fully parsed CityFare reaches
 * FareDataManager, after which the screen returns RESULT_OK.
 */
package com.kk.autorickshawfarecalculator.ui;

import app.fare.CityFare;
import app.fare.FareDataManager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kk.autorickshawfarecalculator.R;

/**
 * Form of a city's rate card: prefilled for the city named in the "cityName" extra, empty for a
 * new city. Submitting hands the city to FareDataManager.onCityChanged().
 */
public class changeCityDetails extends AppCompatActivity {
    private EditText cityNameView, minimumFareView, minimumKmView, fareRateView;
    private EditText nightStartTimeView, nightEndTimeView, nightRateView, waitingChargeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        cityNameView = (EditText) findViewById(R.id.cityNameEditText);
        minimumFareView = (EditText) findViewById(R.id.minimumFareEditText);
        minimumKmView = (EditText) findViewById(R.id.minimumKmEditText);
        fareRateView = (EditText) findViewById(R.id.fareRateEditText);
        nightStartTimeView = (EditText) findViewById(R.id.nightStartTimeEditText);
        nightEndTimeView = (EditText) findViewById(R.id.nightEndTimeEditText);
        nightRateView = (EditText) findViewById(R.id.nightRateEditText);
        waitingChargeView = (EditText) findViewById(R.id.waitingChargeEditText);

        // A missing extra, or a name findCityByName does not match, leaves every field blank.
        if (getIntent().hasExtra("cityName")) {
            CityFare city = FareDataManager.getInstance().findCityByName(getIntent().getStringExtra("cityName"));
            if (city != null) {
                cityNameView.setText(city.getCityName());
                minimumFareView.setText(String.valueOf(city.getMinimumFare()));
                minimumKmView.setText(String.valueOf(city.getMinimumKm()));
                fareRateView.setText(String.valueOf(city.getFareRate()));
                // The getter's value is shown, so a stored night start of 0 appears as "24.0",
                // because CityFare reads 0 as 24.
                nightStartTimeView.setText(String.valueOf(city.getNightStartTime()));
                nightEndTimeView.setText(String.valueOf(city.getNightEndTime()));
                nightRateView.setText(String.valueOf(city.getNightRate()));
                waitingChargeView.setText(String.valueOf(city.getWaitingChargeRate()));
            }
        }
        findViewById(R.id.saveCityButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCity();
            }
        });
    }

    /**
     * Trims before parsing, so " 17 " gives 17.0. An empty or non-numeric field marks itself with
     * focus and an error, and the exception is rethrown so the caller stops.
     */
    private Double readNumber(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException ex) {
            field.requestFocus();
            field.setError("Number ? ");
            throw ex;
        }
    }

    /**
     * Stops at the first empty name or value that does not parse, leaving its error on the field.
     */
    private void submitCity() {
        String cityName = cityNameView.getText().toString().trim();
        if (cityName.isEmpty()) {
            cityNameView.requestFocus();
            cityNameView.setError("City Name ? ");
            return;
        }
        // A fresh CityFare is built from the fields rather than editing the loaded one, so
        // onCityChanged receives only what the form holds.
        CityFare city = new CityFare();
        city.setCityName(cityName);
        // Order matters: the first field that fails gets the focus and the error, and the fields
        // after it are not checked.
        try {
            city.setMinimumFare(readNumber(minimumFareView));
            city.setMinimumKm(readNumber(minimumKmView));
            city.setFareRate(readNumber(fareRateView));
            city.setNightStartTime(readNumber(nightStartTimeView));
            city.setNightEndTime(readNumber(nightEndTimeView));
            city.setNightRate(readNumber(nightRateView));
            city.setWaitingChargeRate(readNumber(waitingChargeView));
        } catch (NumberFormatException ex) {
            // The screen stays open with the error shown, and no result is set.
            return;
        }
        // The result is set and the screen finished only after the change has been handed over.
        FareDataManager.getInstance().onCityChanged(city);
        setResult(RESULT_OK);
        finish();
    }
}
