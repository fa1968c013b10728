/*
 * Acts as the app's entry screen: it shows a welcome note and, once the user agrees, requires fine
 * location permission and GPS before moving on. With a saved default city it goes straight to the
 * dashboard. Otherwise it starts LocationService, waits for a LocationHolder over EventBus,
 * geocodes it to a known city and opens SelectCity with that name. The city list must arrive
 * through onCitiesDataLoaded before a location fetch starts, and the permission and GPS checks can
 * pause the flow until onRequestPermissionsResult or onActivityResult picks it up again. Launched
 * with the show_disclaimer extra, it only shows the note and closes when the user agrees.
 */
package com.kk.autorickshawfarecalculator.ui;

import app.fare.CityFare;
import app.fare.CityFareList;
import app.fare.FareDataManager;
import app.fare.LocationHolder;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.kk.autorickshawfarecalculator.R;
import com.kk.autorickshawfarecalculator.service.LocationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import message.MessageUtil;
import me.drakeet.materialdialog.MaterialDialog;
import util.GeocodeUtil;

public class StartupPage extends AppCompatActivity {
    private static boolean locationReceived = false;
    /**
     * Saved default city, read in onCreate. Null means a location fetch is needed, and the
     * callbacks use it to choose between the dashboard and fetching, or between closing and
     * staying open.
     */
    CityFare defaultCity;
    /**
     * Set only when a non-empty city list arrives over EventBus; it gates startLocationFetch.
     */
    private boolean citiesLoaded = false;
    /**
     * Shown while waiting for a location fix and dismissed in onLocationReceived.
     */
    private ProgressDialog progressDialog;
    private boolean showDisclaimer = false;

    /**
     * Exceptions from stopping the service are logged and ignored, so teardown continues.
     */
    private void stopLocationService() {

        try {
            Intent locationServiceIntent = new Intent(this, LocationService.class);
            stopService(locationServiceIntent);
        } catch (Exception ex) {
            Log.d("AutofareCalculatorLogs",ex.toString());
        }
    }

    private void hideActionBar(){
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

    }

    /**
     * Opening the dashboard here may immediately ask for permission or show the GPS dialog,
     * because openDashboard checks both first.
     */
    private void loadDefaultCity() {
        defaultCity = FareDataManager.getInstance().getDefaultCity();
        if (defaultCity != null) {
            openDashboard();
        }
    }

    private void readDisclaimerFlag() {
        showDisclaimer = getIntent().hasExtra("show_disclaimer");
    }


    /**
     * Both checks have side effects: a missing permission triggers a request and disabled GPS
     * shows a dialog, and the flow resumes from their callbacks. Without a loaded city list only a
     * message is shown, because a location fix could not be matched to a city.
     */
    private void startLocationFetch() {
        if (!checkLocationPermission() || !isGpsEnabled()) {
            return;
        }
        if (citiesLoaded) {


            startLocationService();
            // Indeterminate progress dialog covering the wait for the first fix.
            progressDialog = ProgressDialog.show(this, getString(R.string.please_wait_msg), getString(R.string.fetching_location_), true);
        } else {
            try {
                MessageUtil.makeText(this, "Unable to get cities details, Please check your internet connection", MessageUtil.LENGTH_LONG, 2).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private boolean hasLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns early on the same checks as startLocationFetch. Finishing afterwards removes this
     * screen from the back stack.
     */
    private void openDashboard() {
        if (!checkLocationPermission() || !isGpsEnabled()) {
            return;
        }
        setTheme(R.style.TranslucentStyle);
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    /**
     * Only the GPS provider counts here; network location being on is not enough.
     */
    private boolean isGpsEnabled() {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDisabledDialog();
            return false;
        }
        return true;
    }


    /**
     * Returns false after starting a request, so callers stop and wait for
     * onRequestPermissionsResult.
     */
    private boolean checkLocationPermission() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the class names of the running services reported by ActivityManager, so a second
     * instance is not started.
     */
    private boolean isLocationServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationService.class.getName().equals(service.service.getClassName())) {
                Log.d("AutofareCalculatorLogs", "isLocationServiceRunning: location service is already running.");
                return true;
            }
        }
        Log.d("AutofareCalculatorLogs", "isLocationServiceRunning: location service is not running.");
        return false;
    }

    /**
     * When Android reports that a rationale should be shown, the request waits for the snackbar's
     * OK; otherwise permission is asked for at once. Both paths use request code 34, which
     * onRequestPermissionsResult handles.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            Log.i("AutofareCalculatorLogs", "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(StartupPage.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    });
        } else {
            Log.i("AutofareCalculatorLogs", "Requesting permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    private void showGpsDisabledDialog() {

        final MaterialDialog dialog = new MaterialDialog(this);

        dialog.setTitle("GPS Disabled");
        dialog.setMessage("GPS is disabled in your device. Please enable it");
        dialog.setPositiveButton("Enable from Settings", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 2 brings control back to onActivityResult once the user leaves
                    // the settings screen.
                    startActivityForResult(intent, 2);
                    dialog.dismiss();

                } catch (Exception ex) {

                }
            }
        });

        dialog.setNegativeButton("CANCEL", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling closes the screen only when a default city exists. Without one, the
                // welcome screen stays so the user can try again.
                if (defaultCity != null) {
                    finish();
                }
            }
        });
        dialog.show();


    }

    /**
     * Hands the matched name to SelectCity and closes this screen. An empty name makes SelectCity
     * fall back to the default city or to its no-rate-card message.
     */
    private void openSelectCity(String currentLocation) {
        final Intent intent = new Intent(getApplicationContext(), SelectCity.class);
        intent.putExtra("CURRENT_LOCATION", currentLocation);
        startActivity(intent);
        finish();
    }

    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        // The snackbar is indefinite, so it stays on screen until its action is tapped.
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }


    private void startLocationService() {
        if (!isLocationServiceRunning()) {
            Intent serviceIntent = new Intent(this, LocationService.class);
            // From Android O onward, a service started this way must be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result and a cancelled result with request code 1 both continue the same way:
        // fetch a location when there is no default city, otherwise open the dashboard.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (defaultCity == null) {
                    startLocationFetch();
                } else {
                    openDashboard();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (defaultCity == null) {
                    startLocationFetch();
                } else {
                    openDashboard();
                }
            }
        } else if (requestCode == 2) {
            // Returning from the location settings screen
            LocationManager locationManager;
            locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // If GPS is still off, the screen closes only when a default city exists. A null
            // LocationManager is treated as GPS being on.
            if ((locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                if (defaultCity != null) {
                    finish();
                }
            } else {
                if (defaultCity == null) {
                    startLocationFetch();
                } else {
                    openDashboard();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onCitiesDataLoaded(CityFareList selectCityList) {
        // A null or empty list leaves citiesLoaded false, so startLocationFetch keeps refusing to
        // start.
        if (selectCityList.getCityFares() == null || selectCityList.getCityFares().size() <= 0) {

            return;
        }
        citiesLoaded = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_page);
        setStatusBackgroundColor();
        hideActionBar();
        readDisclaimerFlag();


        EventBus.getDefault().register(this);

        // In disclaimer mode neither the default city nor the city list is touched. Otherwise the
        // list is fetched only when there is no default city, because only the location path uses
        // it.
        if (!showDisclaimer) {
            loadDefaultCity();
            if (defaultCity == null) {
                FareDataManager.getInstance().refreshCities();
            }
        }


        showWelcomeNote();
        findViewById(R.id.agree_continue_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In disclaimer mode, agreeing just closes the screen; otherwise the permission
                // dialog starts the flow.
                if (showDisclaimer) {
                    finish();
                } else {
                    showPermissionRequiredDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Also stops the location service, so it does not keep running after this screen is gone.
        stopLocationService();

    }

    @Subscribe
    public void onLocationReceived(LocationHolder locationHolder) {
        // The service is stopped first, so no further fixes are posted while this one is handled.
        stopLocationService();
        Location location = locationHolder.getLocation();
        Address address = GeocodeUtil.getAddress(location.getLatitude(), location.getLongitude(), this);
        CityFare cityFare = FareDataManager.getInstance().findCityByAddress(address);
        openSelectCity(cityFare != null ? cityFare.getCityName() : "");
        locationReceived = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i("AutofareCalculatorLogs", "onRequestPermissionResult");
        if (requestCode == 34) {
            // An empty result means the request was interrupted, and the screen closes only when a
            // default city exists. A denial closes it in every case.
            if (grantResults.length <= 0) {
                if (defaultCity != null) {
                    finish();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (defaultCity != null) {
                    openDashboard();
                } else {
                    startLocationFetch();
                }
            } else {
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setStatusBackgroundColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black_transparent));
        }
    }



    protected void showPermissionRequiredDialog() {

        final MaterialDialog dialog = new MaterialDialog(this);

        dialog.setTitle(R.string.location_permission_required);
        dialog.setMessage(R.string.location_permission_required_msg);
        // OK starts the fetch, which checks permission and GPS and starts the service only if both
        // pass and the cities are loaded.
        dialog.setPositiveButton(R.string.okay, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startLocationFetch();
                    dialog.dismiss();

                } catch (Exception ex) {

                }
            }
        });
        dialog.show();


    }

    public void showWelcomeNote() {
        // Joins the note strings into paragraphs separated by blank lines.
        String welcomeNote = getString(R.string.welcome_note1) + "\n\n" +
                getString(R.string.welcome_note2) + "\n\n" +
                getString(R.string.welcome_note3) + "\n\n" +
                getString(R.string.welcome_note5) + "\n\n" +
                getString(R.string.welcome_note6) + "\n\n";

        TextView textView = (TextView) findViewById(R.id.textViewAppInfo);
        textView.setText(welcomeNote);
    }
}
