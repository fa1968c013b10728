/*
 * Drives FareDataManager against a JSON database file written per test. It checks fetching,
 * sorting, event posting and same-day caching of the city list, name and address lookup, the rate
 * card text, preference round trips, default messages, and how purchase updates affect ads. Tests
 * that need data write the file, idle the main looper so the asynchronous fetch finishes, then
 * read the singleton.
 */
package app.fare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.kk.autorickshawfarecalculator.AppTestBase;
import com.kk.autorickshawfarecalculator.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FareDataManagerTest extends AppTestBase {
    /**
     * Every CityFareList posted while the test is registered, in arrival order.
     */
    private final List<CityFareList> posted = new ArrayList<>();

    @Subscribe
    public void onCities(CityFareList cities) {
        posted.add(cities);
    }

    /**
     * Writes the database file, then idles the looper so the fetch the app started has finished
     * before the instance is returned.
     */
    private static FareDataManager startWith(String database) throws Exception {
        writeDatabase(database);
        idle();
        return FareDataManager.getInstance();
    }

    /**
     * Three cities in an order that is neither sorted nor consistent in case, so the sort order
     * can be checked.
     */
    private static String cities() {
        return "\"CitiesRepositories\": {\"a\": " + city("Pune", 25, 1.5) + ", \"b\": " + city("agra", 20, 1)
                + ", \"c\": " + city("Mumbai", 23, 1.5) + "}";
    }

    @Test
    public void startFetchesSortsPostsAndCachesTheCitiesAndTheConfigAndLeavesAdsOn() throws Exception {
        // Registered before the fetch so that the first post is captured.
        EventBus.getDefault().register(this);
        FareDataManager manager = startWith("{" + cities() + ", \"AppUpdateInfo\": {\"versionCode\": 7, \"updateMessage\": \"New rates\"},"
                + " \"UsageControl\": {\"usageCount\": 3, \"thresholdValue\": 20}}");
        // Sorted without regard to case; a plain String order would put "agra" last, after
        // "Mumbai" and "Pune".
        assertEquals(Arrays.asList("agra", "Mumbai", "Pune"), manager.getCityNames());
        assertEquals(1, posted.size());
        assertEquals(3, posted.get(0).getCityFares().size());
        assertEquals(7, manager.getVersionCode());
        assertEquals("New rates", manager.getUpdateMessage());
        assertEquals(Long.valueOf(20), manager.usageControl.getThresholdValue());
        assertTrue(manager.shouldShowAds());

        // A new start on the same day serves the cached list, without the database.
        System.clearProperty("firebase.database.file");
        clearStatic(FareDataManager.class, "instance");
        FareDataManager.initialize(app);
        assertEquals(2, posted.size());
        // The cached list keeps its sorted order: index 1 is still Mumbai.
        assertEquals("Mumbai", posted.get(1).getCityFares().get(1).getCityName());
    }

    @Test
    public void findsCitiesByNameThenByLocalityOrAdminArea() throws Exception {
        FareDataManager manager = startWith("{" + cities() + "}");
        // The lookup trims and ignores case, so " PUNE " finds Pune.
        assertEquals("Pune", manager.findCityByName(" PUNE ").getCityName());
        assertNull(manager.findCityByName("Delhi"));

        Address address = new Address(Locale.US);
        assertNull(manager.findCityByAddress(null));
        // An Address with neither locality nor admin area matches nothing.
        assertNull(manager.findCityByAddress(address));
        address.setAdminArea(" mumbai ");
        // With no locality set, the trimmed admin area is matched without regard to case.
        assertEquals("Mumbai", manager.findCityByAddress(address).getCityName());
        address.setLocality("Agra ");
        // The locality is tried before the admin area.
        assertEquals("agra", manager.findCityByAddress(address).getCityName());
        address.setLocality("Lonavala");
        // An unknown locality falls back to the admin area.
        assertEquals("Mumbai", manager.findCityByAddress(address).getCityName());
    }

    @Test
    public void buildsTheRateCard() {
        CityFare city = new CityFare();
        city.setMinimumFare(25.0);
        city.setMinimumKm(1.5);
        city.setFareRate(17.0);
        city.setNightStartTime(0.0);
        city.setNightRate(0.25);
        assertEquals("Minimum fare: Rs 25.0 for the first 1.5 km\nFare after that: Rs 17.0 per km\n"
                        + "Night charge hours: 24.0 : 6.0\nNight charge: 25.0 percent extra\nWaiting charge: Rs 1.5 per minute",
                FareDataManager.getInstance().buildFareInfoHtml(city));
    }

    @Test
    public void keepsTheUsersChoicesInPrefs() {
        FareDataManager manager = FareDataManager.getInstance();
        CityFare city = new CityFare();
        city.setCityName("Pune");
        // Saving null leaves no default city.
        manager.saveDefaultCity(null);
        assertNull(manager.getDefaultCity());
        manager.saveDefaultCity(city);
        assertEquals("Pune", manager.getDefaultCity().getCityName());
        manager.clearDefaultCity();
        assertNull(manager.getDefaultCity());

        manager.saveVehicleNum("MH12 AB 1234");
        assertEquals("MH12 AB 1234", manager.getVehicleNum());
        manager.clearVehicleNum();
        // A cleared vehicle number reads as an empty string, not null.
        assertEquals("", manager.getVehicleNum());

        manager.enableEstimatedFare();
        assertTrue(manager.isEstimatedFareEnabled());
        manager.disableEstimatedFare();
        assertFalse(manager.isEstimatedFareEnabled());

        assertNull(manager.getLastLocation());
        LastLocation location = new LastLocation();
        location.latitude = 18.52;
        manager.saveLastLocation(location);
        assertEquals(18.52, manager.getLastLocation().latitude, 0);

        // Before any save, the upload date reads as this fixed default.
        assertEquals("19-08-2022", manager.getRateCardUploadDate());
        manager.saveRateCardUploadDate("01-12-2026");
        assertEquals("01-12-2026", manager.getRateCardUploadDate());
    }

    @Test
    public void updateAndAdsFreeMessagesFallBackUntilTheConfigHasThem() throws Exception {
        FareDataManager manager = FareDataManager.getInstance();
        String defaultMessage = "Update available with new features and performance enhancement";
        assertEquals(defaultMessage, manager.getUpdateMessage());
        assertEquals(0, manager.getVersionCode());
        // With no charges fetched yet, both placeholders of the ads-free message are "-".
        assertEquals(app.getString(R.string.ads_free_experience_msg, "-", "-"), manager.getAdsFreeMessage());

        // An empty updateMessage counts as missing, while the two subscription charges fill the
        // message.
        startWith("{\"AppUpdateInfo\": {\"updateMessage\": \"\", \"subscriptionChargeDaily\": \"10\", \"subscriptionChargeMonthly\": \"99\"}}");
        assertEquals(defaultMessage, manager.getUpdateMessage());
        assertEquals(app.getString(R.string.ads_free_experience_msg, "10", "99"), manager.getAdsFreeMessage());
    }

    @Test
    public void noPurchaseTurnsAdsOffWithoutAVerifiedSignature() {
        FareDataManager manager = FareDataManager.getInstance();
        BillingResult ok = new BillingResult(BillingClient.BillingResponseCode.OK);
        manager.setAdsSubscribed(true);
        // An OK result with no purchases leaves ads showing even after the subscribed flag was
        // set.
        manager.onPurchasesUpdated(ok, new ArrayList<>());
        assertTrue(manager.shouldShowAds());

        manager.setAdsSubscribed(true);
        // A purchase whose purchaseState is 2 does not stop ads.
        manager.onPurchasesUpdated(ok, Collections.singletonList(new Purchase("{\"purchaseState\": 2}", "")));
        assertTrue(manager.shouldShowAds());

        // An acknowledged purchase whose signature cannot be checked against the app key; on its
        // own it leaves ads showing.
        Purchase bought = new Purchase("{\"purchaseState\": 1, \"acknowledged\": true, \"purchaseToken\": \"t\"}", "c2lnbmF0dXJl");
        manager.onPurchasesUpdated(ok, Collections.singletonList(bought));
        idle();
        assertTrue(manager.shouldShowAds());
        manager.setAdsSubscribed(true);
        manager.onPurchasesUpdated(ok, Collections.singletonList(bought));
        // With the subscribed flag set and the same purchase reported again, ads end up off.
        assertFalse(manager.shouldShowAds());
    }
}
