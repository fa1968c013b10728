/*
 * Checks ContactsDatabaseHelper's upgrade steps: a raw database is stamped with an old version,
 * then opening it through the helper runs onUpgrade from that version. The effects are observed
 * through FareDataManager's preferences.
 */
package app.fare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Test;

public class ContactsDatabaseHelperTest extends AppTestBase {

    /**
     * Opening the raw file and setting its version first makes the helper's getReadableDatabase()
     * see an old schema and run the upgrade.
     */
    private void upgradeFrom(int version) {
        SQLiteDatabase old = app.openOrCreateDatabase("contactsManager", 0, null);
        old.setVersion(version);
        old.close();
        new ContactsDatabaseHelper(app).getReadableDatabase().close();
    }

    @Test
    public void eachOldVersionRunsEveryStepFromItsOwnOn() {
        FareDataManager manager = FareDataManager.getInstance();
        CityFare city = new CityFare();
        city.setCityName("Pune");
        city.setWaitingChargeRate(3.0);
        manager.saveDefaultCity(city);

        // From version 4, the saved default city's waiting charge of 3.0 is rewritten to 1.5 and
        // estimated fare is turned on.
        upgradeFrom(4);
        assertEquals(1.5, manager.getDefaultCity().getWaitingChargeRate(), 0);
        assertTrue(manager.isEstimatedFareEnabled());
        manager.disableEstimatedFare();
        // From version 1, the upgrade also clears the saved default city.
        upgradeFrom(1);
        assertNull(manager.getDefaultCity());
        assertTrue(manager.isEstimatedFareEnabled());
        for (int version : new int[]{2, 3, 5}) {
            // Turned off again before each run, so each assert shows that the upgrade from that
            // version turns it back on.
            manager.disableEstimatedFare();
            upgradeFrom(version);
            assertTrue("from " + version, manager.isEstimatedFareEnabled());
        }
    }
}
