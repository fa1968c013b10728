/*
 * Screen for entering a new trip or editing one passed in the "trip" extra. onCreate binds the
 * views and fills them either from the passed FareRecord or from the current time and the city
 * returned by getDefaultCity. It also wires the date field and the button, and the city field
 * autocompletes from the fare data's sorted city names. Pressing the button runs saveTripDetails,
 * which validates the city and fare, copies every field into trip, and starts SaveTripTask. That
 * task inserts the trip in the background and then, on the main thread, sets RESULT_OK, closes the
 * screen and shows a message.
 */
package com.kk.autorickshawfarecalculator.ui;

import app.fare.AppDatabaseHolder;
import app.fare.CityFare;
import app.fare.FareDataManager;
import app.fare.FareRecord;
import app.fare.FareRecordDao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.kk.autorickshawfarecalculator.R;
import com.kk.autorickshawfarecalculator.db.AppDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import message.MessageUtil;

public class AddTripActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener,View.OnFocusChangeListener
{
    @BindView(R.id.cityTB) public TextView cityTv;
    @BindView(R.id.baseFareTB) public TextView fareTv;
    @BindView(R.id.totalDistance) public TextView distanceTv;
    @BindView(R.id.tripDate) public TextView dateTv;
    @BindView(R.id.fromTv) public TextView fromTv;
    @BindView(R.id.toTv) public TextView toTv;
    @BindView(R.id.addTrip) public Button addTripButton;

    /**
     * In edit mode this is the copy deserialized from the intent. In add mode each save creates a
     * fresh record.
     */
    FareRecord trip ;
    /**
     * Trip time in epoch milliseconds. It starts as the current time or the stored timestamp and
     * changes only through the date picker.
     */
    long tripDate ;
    Boolean isEdit = false;
    Calendar calendar = Calendar.getInstance();
    /**
     * The fixed US locale keeps the digits ASCII whatever the device language is. The pattern
     * shows a two-digit day, month and year, followed by 24-hour time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.US);

    private void setupCityField(){
        List<String> options = FareDataManager.getInstance().getCityNames();
        java.util.Collections.sort(options);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.autocompletelayout, options);
        AutoCompleteTextView cityField = (AutoCompleteTextView)findViewById(R.id.cityTB);//cityTV
        cityField.setOnFocusChangeListener(this);
        // A threshold of 1 starts suggestions after one typed character, and onFocusChange also
        // opens the list as soon as the field gains focus.
        cityField.setThreshold(1);
        cityField.setAdapter(adapter);
    }

    @Override
    public void onDateSet(DatePickerDialog dpd, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour, int secondOfMinute)
    {
        // clear() zeroes every field, so the stored value is local midnight of the chosen day.
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.clear();
        // The month uses the same zero-based numbering the dialog was opened with, taken from
        // calendar.get(Calendar.MONTH).
        selectedCal.set(Calendar.MONTH,monthOfYear);
        selectedCal.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        selectedCal.set(Calendar.YEAR,year);

        tripDate = selectedCal.getTime().getTime();
        dateTv.setText(dateFormat.format(tripDate));
    }

    public void saveTripDetails() {
        // An edit keeps the trip's id, so the insert replaces its row, and the fields not shown here.
        if (!isEdit) trip = new FareRecord();
        try {
            String cityName = cityTv.getText().toString().trim();
            // Trimming makes whitespace-only text count as empty, so a blank city stops the save
            // and shows an error on the field.
            if (cityName.equalsIgnoreCase("")) {
                cityTv.requestFocus();
                cityTv.setError("City Name ? ");
                return;
            }
            trip.setCity(cityName);

        } catch (Exception ex) {
            cityTv.requestFocus();
            try {
                MessageUtil.makeText(getApplicationContext(), "Ooops ! something has gone wrong. ", MessageUtil.LENGTH_SHORT, 2).show();
            } catch (Exception ex1){
                ex1.printStackTrace();
            }
            return;
        }

        try {
            String fareString = fareTv.getText().toString().trim();
            // parseDouble throws on empty or non-numeric text, which lands in the catch below. A
            // parsed 0, a negative value or NaN fails the fare>0 test. The stored fare is the
            // trimmed text, so "50.0" is kept as "50.0".
            Double fare = Double.parseDouble(fareString);
            if(!(fare>0)) {
                fareTv.requestFocus();
                fareTv.setError("Rs ?? ");
                return;
            }
            trip.setFare(fareString);

        } catch (Exception ex) {
            fareTv.requestFocus();
            fareTv.setError("Rs ??");
            try {
                MessageUtil.makeText(getApplicationContext(), "Ooops ! something has gone wrong. ", MessageUtil.LENGTH_SHORT, 2).show();
            } catch (Exception ex1){
                ex1.printStackTrace();
            }
            return;
        }

        try {
            String distanceString = distanceTv.getText().toString().trim();
            // Distance is optional. Text that parses is stored exactly as typed, and anything
            // else, including empty text, becomes "-".
            Double distance = Double.parseDouble(distanceString);
            trip.setDistance(distanceString);

        } catch (Exception ex) {
            trip.setDistance("-");
        }

        try {
            // Empty from and to text is saved as an empty string. The "-" fallback applies only if
            // reading the field throws.
            String fromString = fromTv.getText().toString().trim();
            trip.setFrom(fromString);
        } catch (Exception ex) {
            trip.setFrom("-");
        }
        try {
            String toString = toTv.getText().toString().trim();
            trip.setTo(toString);
        } catch (Exception ex) {
            trip.setTo("-");
        }
        trip.setTimestamp(tripDate);
        // The insert runs off the main thread, and the screen stays open until SaveTripTask
        // completes.
        new SaveTripTask().execute();
    }


    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.tripDate) {
            // The picker opens at the date held in calendar, which was fixed when the activity was
            // created, not at the currently chosen tripDate.
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dpd.show(getFragmentManager(), "Datepickerdialog");
        } else if(v.getId()== R.id.addTrip) {
            saveTripDetails();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trip);

        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        CityFare defaultCity = FareDataManager.getInstance().getDefaultCity();
        // Edit mode depends only on whether the extra is present. A present but null extra closes
        // the screen.
        isEdit = getIntent().hasExtra("trip");
        if(isEdit) {
            trip =(FareRecord)getIntent().getSerializableExtra("trip");
            if (trip ==null) {
                finish();
            } else {
                tripDate = trip.getTimestamp();
                cityTv.setText(trip.getCity());
                fareTv.setText(trip.getFare());
                distanceTv.setText(trip.getDistance());
                fromTv.setText(trip.getFrom());
                toTv.setText(trip.getTo());
                cityTv.setText(trip.getCity());
                addTripButton.setText(R.string.update);
            }
        } else {
            // A new trip defaults to the moment the screen opened.
            tripDate = calendar.getTime().getTime();
            cityTv.setText(defaultCity.getCityName());
            addTripButton.setText(R.string.add);
        }
        dateTv.setText(dateFormat.format(tripDate));
        dateTv.setOnClickListener(this);
        addTripButton.setOnClickListener(this);

        setupCityField();

        // Focus starts on the fare field, because the city is already filled in and a new trip has
        // no fare yet.
        fareTv.requestFocus();
        fareTv.setHint(getString(R.string.total_fare));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if(hasFocus){
            if(view instanceof android.widget.AutoCompleteTextView)
            {
                // Show the city suggestions as soon as the field gains focus
                ((android.widget.AutoCompleteTextView) view).showDropDown();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * As an inner class, the task reads the activity's trip and isEdit when it runs, so these
     * fields should stay unchanged between execute and completion.
     */
    class SaveTripTask extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            AppDatabase db = AppDatabaseHolder.getInstance(getApplicationContext()).getDatabase();
            FareRecordDao tripDao = db.tripDao();
            tripDao.insert(trip);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean tripAdded) {
            super.onPostExecute(tripAdded);
            // RESULT_OK tells the calling screen that a trip was stored. finish() only schedules
            // the close, so the message below is still shown.
            setResult(RESULT_OK);
            finish();
            if(tripAdded){
                try {
                    if(isEdit) {
                        MessageUtil.makeText(getApplicationContext(), "Trip Details Updated Successfully ", MessageUtil.LENGTH_SHORT, 1).show();
                    } else {
                        MessageUtil.makeText(getApplicationContext(), "Trip Details Added Successfully ", MessageUtil.LENGTH_SHORT, 1).show();
                    }

                } catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
}
