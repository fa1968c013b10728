/*
 * Holds the app's fare data and settings behind one instance: initialize() creates it, and
 * getInstance() returns null until then. Construction starts Firebase first, whose listeners fill
 * the city list and the usage-control and app-update fields, and then connects Play Billing, whose
 * purchase checks write the ads_subscribed preference. City fares come from the CitiesRepositories
 * node only when the saved fetch date is not today; on the same day they are read back from a JSON
 * copy in SharedPreferences. Either way, the name-sorted list is posted on the EventBus as a
 * CityFareList, and all other settings are key/value pairs in one private SharedPreferences file.
 */
package app.fare;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.text.Html;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.autorickshawfarecalculator.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import security.SignatureVerifier;

/**
 * Serves as both the database listener for CitiesRepositories snapshots, through onDataChange, and
 * the Play Billing listener, through onPurchasesUpdated.
 */
public final class FareDataManager implements ValueEventListener, PurchasesUpdatedListener {

    /**
     * Set only by initialize(), so it stays null before that call.
     */
    private static FareDataManager instance;
    private final String prefsName = "KK_Shared_Pref_Auto";
    private final Context appContext;
    /**
     * In-memory city list shared by every lookup method; it is refilled from a snapshot or from
     * the saved JSON and kept sorted by name, ignoring case.
     */
    private final List<CityFare> cities = new ArrayList<>();
    private DatabaseReference citiesRepoRef;
    private DatabaseReference citiesUserDataRef;
    private DatabaseReference appUpdateRef;
    private DatabaseReference usageControlRef;
    UsageControl usageControl;
    AppConfig appUpdateInfo;
    private BillingClient billingClient;
    String remoteConfigName = "auto_fare_remote_config";
    Map<String, Map<String, String>> remoteConfigValues = new HashMap<>();
    /**
     * Acknowledgment finishes asynchronously, and only response code 0 (OK) marks the user
     * subscribed; any other result leaves the flag as it was.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0)
                setAdsSubscribed(true);
        }
    };

    /**
     * Private, so initialize() is the only way to create the instance; database setup, including a
     * first city fetch, runs before billing connects.
     */
    private FareDataManager(Context appContext) {
        this.appContext = appContext;
        initFirebase();
        startBillingConnection();
    }

    private void initFirebase() {
        // FirebaseApp must be initialized, and persistence enabled, before any other use of the
        // database instance, so these calls come first.
        FirebaseApp.initializeApp(appContext);
        FirebaseDatabase.getInstance()
                .setPersistenceEnabled(true);
        // Installs Play Integrity as the App Check provider, so database requests carry App Check
        // tokens.
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance());
        citiesUserDataRef = FirebaseDatabase.getInstance().getReference("CitiesUserData");
        usageControlRef = FirebaseDatabase.getInstance().getReference("UsageControl");
        appUpdateRef = FirebaseDatabase.getInstance().getReference("AppUpdateInfo");
        // Runs a first city fetch before the other listeners are attached; on a new day this
        // attaches the repository listener.
        refreshCities();
        // usageControl stays null until the first UsageControl snapshot arrives.
        usageControlRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                usageControl = snapshot.getValue(UsageControl.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // appUpdateInfo stays null until the first snapshot, so getUpdateMessage, getVersionCode
        // and getAdsFreeMessage fall back to defaults until then.
        appUpdateRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                appUpdateInfo = snapshot.getValue(AppConfig.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Keeps this node cached locally, so its values can be served without a connection.
        appUpdateRef.keepSynced(true);
    }

    /**
     * Handles the re-query after ITEM_ALREADY_OWNED; unlike processPurchases, it ignores a null or
     * empty list, so the subscribed flag is not reset on that path.
     */
    private void onSubscriptionsQueried(BillingResult qBillingResult, List qPurchasesList) {
        if (qBillingResult != null && qPurchasesList != null) {
            if (qPurchasesList != null && qPurchasesList.size() > 0)
                processPurchases(qPurchasesList);
        }
    }

    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Stamps today as the fetch date and stores the whole list as JSON under saved_cities_list;
     * fetchCities compares this date, and loadSavedCities reads this JSON on the same day.
     */
    private void saveCitiesList() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String todayAsString = format.format(new Date());
        FareDataManager.getInstance().saveCitiesFetchedDate(todayAsString);
        Gson gson = new Gson();
        Type type = new TypeToken<List<CityFare>>() {
        }.getType();
        String cityList = gson.toJson(cities, type);
        Log.e("AutofareCalculatorLogs", "Cities Data : " + cityList);
        saveString("saved_cities_list", cityList);
    }

    /**
     * Checks the purchase JSON against its signature with SignatureVerifier; an IOException from
     * the check counts as an invalid purchase.
     */
    private boolean isPurchaseValid(String signedData, String signature) {
        try {
            String base64Key = "YOUR_BASE64_PUBLIC_KEY";
            return SignatureVerifier.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Registers this object as the purchase listener. On a successful connection (code 0) it
     * queries active subscriptions, so a missing subscription reaches processPurchases as an empty
     * list and clears the flag. A failed setup marks the user unsubscribed.
     */
    private void startBillingConnection() {
        billingClient = BillingClient.newBuilder(appContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType("subs")
                                    .build(), (qBillingResult, qPurchasesList) -> {
                                if (qBillingResult.getResponseCode() == 0) {
                                    processPurchases(qPurchasesList);
                                }
                            }
                    );
                } else {
                    setAdsSubscribed(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Chooses between the cache and the database by day. If the saved date is the same calendar
     * day as now, the in-memory or cached cities are sorted and posted at once; on any other day,
     * a listener on CitiesRepositories is attached and onDataChange posts the list when data
     * arrives. A parse failure is only logged, and nothing is posted.
     */
    private void fetchCities() {
        try {
            String dateAsStr = getCitiesFetchedDate();
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date savedDate = format.parse(dateAsStr);
            // Formatting and reparsing today drops the time of day, so compareTo returns 0 only
            // for the same calendar day.
            Date todayDate = format.parse(format.format(new Date()));
            CityFareList cityList = new CityFareList();
            if (savedDate.compareTo(todayDate) == 0) {
                // The saved JSON is read only when nothing is in memory; an existing in-memory
                // list takes precedence.
                if (cities.isEmpty()) {
                    List<CityFare> citiesL=loadSavedCities();
                    cities.clear();
                    cities.addAll(citiesL);
                }
                if(!cities.isEmpty())
                    Collections.sort(cities, new Comparator<CityFare>() {
                        @Override
                        public int compare(CityFare o1, CityFare o2) {
                            return o1.getCityName().compareToIgnoreCase(o2.getCityName());
                        }
                    });
                // Posted even when the list is empty, so subscribers get a reply on this path.
                cityList.setCityFares(cities);
                EventBus.getDefault().post(cityList);
            } else {
                citiesRepoRef = FirebaseDatabase.getInstance().getReference("CitiesRepositories");
                // onDataChange then runs with the current data and again on every later change to
                // the node.
                citiesRepoRef.addValueEventListener(this);
                citiesRepoRef.keepSynced(true);
            }
        } catch (Exception ex) {
            Log.e("Error_fetching_data", ex.toString());
        }
    }

    public static FareDataManager getInstance() {
        return instance;
    }

    /**
     * With no saved JSON, it returns the in-memory list itself rather than a new list.
     */
    private List<CityFare> loadSavedCities() {
        Gson gson = new Gson();
        String json = getString2("saved_cities_list", "");
        if (json.isEmpty()) {
            return cities;
        } else {
            Type type = new TypeToken<List<CityFare>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance, and later calls ignore their context; this must
     * run before getInstance() is used.
     */
    public synchronized static void initialize(Context context) {
        if (instance == null) {
            instance = new FareDataManager(context);
            // Opens the readable database once at startup by reading its version.
            ContactsDatabaseHelper db = new ContactsDatabaseHelper(context);
            db.getReadableDatabase().getVersion();
        }
    }

    public boolean isEstimatedFareEnabled() {
        return getBoolean2("new_feature_estimated_fare_flag", false);
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void clearDefaultCity() {
        final String DEFAULT_CITY_KEY = "DefaultCity";
        SharedPreferences sharedPreference = getPrefs();
        if (sharedPreference.contains(DEFAULT_CITY_KEY)) {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(DEFAULT_CITY_KEY);
            editor.apply();
        }
    }

    public void clearVehicleNum() {
        final String VEHICLE_NUM_KEY = "vehicle_num";
        SharedPreferences sharedPreference = getPrefs();
        if (sharedPreference.contains(VEHICLE_NUM_KEY)) {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.remove(VEHICLE_NUM_KEY);
            editor.apply();
        }
    }

    public void saveVehicleNum(String num) {
        final String VEHICLE_NUM_KEY = "vehicle_num";
        saveString(VEHICLE_NUM_KEY, num);
    }

    /**
     * Every write of ads_subscribed in this class goes through here, and shouldShowAds() reads the
     * inverse.
     */
    public void setAdsSubscribed(boolean ifSubscribed) {
        saveBoolean("ads_subscribed", ifSubscribed);
    }

    public void saveCitiesFetchedDate(String date) {
        saveString("KEY_CITIES_FETCHED_DATE", date);
    }

    /**
     * A null city is ignored; the city is stored as Gson JSON and read back by getDefaultCity().
     */
    public void saveDefaultCity(CityFare defaultCity) {
        if (defaultCity != null) {
            final String DEFAULT_CITY_KEY = "DefaultCity";
            saveString(DEFAULT_CITY_KEY, new Gson().toJson(defaultCity));
        }
    }

    public void enableEstimatedFare() {
        saveBoolean("new_feature_estimated_fare_flag", true);
    }

    public void saveLastLocation(LastLocation lastLoc) {
        if (lastLoc != null) {
            final String DEFAULT_LOC_KEY = "LastLocation";
            saveString(DEFAULT_LOC_KEY, new Gson().toJson(lastLoc));
        }
    }

    public void saveRateCardUploadDate(String date) {
        final String RATE_CARD_UPLOAD_DATE = "rate_card_upload_date";
        saveString(RATE_CARD_UPLOAD_DATE, date);
    }

    /**
     * The default of false means ads are shown until a subscription has been recorded.
     */
    public boolean shouldShowAds() {
        return !getBoolean2("ads_subscribed", false);
    }

    /**
     * push() creates a child under a new unique key, so each call appends a record under
     * CitiesUserData rather than replacing one.
     */
    public void onCityChanged(CityFare cityFare) {
        citiesUserDataRef.push().setValue(cityFare);
    }

    /**
     * Handles three outcomes: OK with a list, ITEM_ALREADY_OWNED, which re-queries subscriptions,
     * and USER_CANCELED, which clears the flag. Any other code leaves the flag unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            processPurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build(), (qBillingResult, qPurchasesList) -> {
                        onSubscriptionsQueried(qBillingResult, qPurchasesList);
                    }
            );
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            setAdsSubscribed(false);
        }
    }

    public void disableEstimatedFare() {
        saveBoolean("new_feature_estimated_fare_flag", false);
    }

    public void refreshCities() {
        fetchCities();
    }

    /**
     * Names come back trimmed and in the current list order, which is sorted after each load.
     */
    public List<String> getCityNames() {
        List<String> citiesList = new ArrayList<>();
        for (CityFare city : cities) {
            citiesList.add(city.getCityName().trim());
        }
        return citiesList;
    }

    public String getUpdateMessage() {
        String retVal = "Update available with new features and performance enhancement";
        if (appUpdateInfo != null) {
            String val = appUpdateInfo.getUpdateMessage();
            if (val != null && !val.isEmpty()) {
                retVal = val;
            }
        }
        return retVal;
    }

    public boolean getBoolean2(String key, boolean d) {
        return getPrefs().getBoolean(key, d);
    }

    /**
     * Before any fetch has been saved, a fixed past date is returned, so the first fetchCities
     * call goes to the database.
     */
    public String getCitiesFetchedDate() {
        return getString2("KEY_CITIES_FETCHED_DATE", "19-08-2022");
    }

    /**
     * Tries the locality first, then the admin area, trimming each and ignoring case. Example:
     * with a null locality and an admin area of " Pune", a city named "pune" matches. Returns null
     * for a null address or when nothing matches.
     */
    public CityFare findCityByAddress(Address address) {

        if (address != null) {
            if (address.getLocality() != null) {
                for (CityFare city : cities) {
                    if (city.getCityName().trim().equalsIgnoreCase(address.getLocality().trim())) {
                        return city;
                    }
                }
            }

            if (address.getAdminArea() != null) {
                for (CityFare city : cities) {
                    if (city.getCityName().trim().equalsIgnoreCase(address.getAdminArea().trim())) {
                        return city;
                    }
                }
            }
        }
        return null;
    }

    /**
     * city_name must not be null; both sides are trimmed, case is ignored, and the first match
     * wins.
     */
    public CityFare findCityByName(String city_name) {
        for (CityFare city : cities) {
            if (city.getCityName().trim().equalsIgnoreCase(city_name.trim())) {
                return city;
            }
        }
        return null;
    }

    /**
     * Every fare getter on defaultCity must return non-null, since each result is turned into
     * text. The pieces are joined as HTML with <br> between lines, and Html.fromHtml followed by
     * toString() yields plain text without the markup.
     */
    public String buildFareInfoHtml(CityFare defaultCity) {
        String min_fare_template = appContext.getString(R.string.fare_info_template1);
        String min_fare = defaultCity.getMinimumFare().toString();
        String min_km_template = appContext.getString(R.string.fare_info_template2);
        String min_km = defaultCity.getMinimumKm().toString();
        String min_km_template2 = appContext.getString(R.string.fare_info_template2_1);
        String fare_rate_template = appContext.getString(R.string.fare_info_template3);
        String fare_rate = defaultCity.getFareRate().toString();
        String fare_rate_template2 = appContext.getString(R.string.fare_info_template4);
        String night_charge_template = appContext.getString(R.string.fare_info_template5);
        String night_charge_start_time = defaultCity.getNightStartTime().toString();
        String night_charge_end_time = defaultCity.getNightEndTime().toString();
        String night_charge_template2 = appContext.getString(R.string.fare_info_template6);
        // The night rate is shown as a percentage: a stored 0.5 becomes "50.0".
        String night_charge_rate = Double.toString(defaultCity.getNightRate() * 100);
        String night_charge_template3 = appContext.getString(R.string.fare_info_template7);
        String waiting_charge_template = appContext.getString(R.string.fare_info_template8);
        String waiting_charge_rate = defaultCity.getWaitingChargeRate().toString();
        String waiting_charge_template2 = appContext.getString(R.string.fare_info_template9);

        CharSequence html =
                Html.fromHtml(
                        min_fare_template + min_fare +
                                min_km_template + min_km + min_km_template2 + "<br>" +
                                fare_rate_template + fare_rate + fare_rate_template2 + "<br>" +
                                night_charge_template + night_charge_start_time + " : " + night_charge_end_time + "<br>" +
                                night_charge_template2 + night_charge_rate + night_charge_template3 + "<br>" +
                                waiting_charge_template + waiting_charge_rate + waiting_charge_template2);
        return html.toString();
    }

    /**
     * Returns null when no default city was saved; otherwise a fresh object decoded from the
     * stored JSON, so any change must go through saveDefaultCity() to persist.
     */
    public CityFare getDefaultCity() {
        final String DEFAULT_CITY_KEY = "DefaultCity";
        String cityAsString = getString2(DEFAULT_CITY_KEY, null);
        if (cityAsString != null) {
            return new Gson().fromJson(cityAsString, CityFare.class);
        } else {
            return null;
        }
    }

    /**
     * Receives CitiesRepositories snapshots. A non-empty snapshot replaces the list, and only the
     * saved default city's waiting-charge rate is updated to the server value; its other fields
     * are not refreshed. An empty snapshot posts a CityFareList with no fares set and keeps the
     * old list.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        CityFare defaultCity = FareDataManager.getInstance().getDefaultCity();
        CityFareList cityList = new CityFareList();

        if (snapshot.getChildrenCount() > 0) {
            cities.clear();
            for (DataSnapshot elem : snapshot.getChildren()) {
                CityFare city = elem.getValue(CityFare.class);
                cities.add(city);
                if (defaultCity != null) {
                    // Any failure during the comparison, such as a null name or rate, is ignored,
                    // so one bad entry cannot stop the load.
                    try {
                        if (defaultCity.getCityName().equalsIgnoreCase(city.getCityName())) {
                            boolean ifWaitChargeMatch = defaultCity.getWaitingChargeRate().equals(city.getWaitingChargeRate());
                            if (!ifWaitChargeMatch) {
                                defaultCity.setWaitingChargeRate(city.getWaitingChargeRate());
                                FareDataManager.getInstance().saveDefaultCity(defaultCity);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
            if(!cities.isEmpty())
            Collections.sort(cities, new Comparator<CityFare>() {
                @Override
                public int compare(CityFare o1, CityFare o2) {
                    return o1.getCityName().compareToIgnoreCase(o2.getCityName());
                }
            });
            cityList.setCityFares(cities);
        }
        // The list is saved and today's date stamped after every snapshot, including empty ones,
        // so fetchCities uses the cache for the rest of the day.
        EventBus.getDefault().post(cityList);
        saveCitiesList();
    }

    public LastLocation getLastLocation() {
        final String DEFAULT_LOC_KEY = "LastLocation";
        String locAsString = getString2(DEFAULT_LOC_KEY, null);
        if (locAsString != null) {
            return new Gson().fromJson(locAsString, LastLocation.class);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 until the AppUpdateInfo snapshot has arrived.
     */
    public int getVersionCode() {
        if (appUpdateInfo != null)
            return appUpdateInfo.getVersionCode();
        else return 0;
    }

    public String getRateCardUploadDate() {
        final String RATE_CARD_UPLOAD_DATE = "rate_card_upload_date";
        return getString2(RATE_CARD_UPLOAD_DATE, "19-08-2022");
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    /**
     * Returns d when the key has never been written.
     */
    public String getString2(String key, String d) {
        return getPrefs().getString(key, d);
    }

    /**
     * Until the app-update data arrives, both prices show as "-".
     */
    public String getAdsFreeMessage() {
        if (appUpdateInfo != null)
            return String.format(appContext.getString(R.string.ads_free_experience_msg),
                    appUpdateInfo.getSubscriptionChargeDaily(), appUpdateInfo.getSubscriptionChargeMonthly());
        else
            return String.format(appContext.getString(R.string.ads_free_experience_msg), "-", "-");
    }

    public String getVehicleNum() {
        final String VEHICLE_NUM_KEY = "vehicle_num";
        return getString2(VEHICLE_NUM_KEY, "");
    }

    /**
     * An empty list clears the flag. Each PURCHASED entry must pass the signature check, and the
     * first failure ends the whole loop. A valid unacknowledged purchase is acknowledged, and
     * acknowledgeListener sets the flag later; an acknowledged one sets it now. PENDING or
     * unspecified entries clear the flag, so later entries can override earlier ones.
     */
    void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList.size() > 0) {
            for (Purchase purchase : purchasesList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!isPurchaseValid(purchase.getOriginalJson(), purchase.getSignature())) {
                        return;
                    }
                    // Grant entitlement to the user.
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    } else {
                        // shouldShowAds() is true only while the flag is still off, so an
                        // unchanged value is not rewritten.
                        if (shouldShowAds()) setAdsSubscribed(true);
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING || purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    setAdsSubscribed(false);
                }
            }
        } else setAdsSubscribed(false);
    }

}
