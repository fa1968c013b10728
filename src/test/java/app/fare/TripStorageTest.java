/*
 * Exercises the Room trip DAO through AppDatabaseHolder: insert, read all, read by date range and
 * delete, including a route stored and read back. It also opens a version 1 "MyTrips" file with no
 * vehicle column, so that the holder migrates it while keeping its rows.
 */
package app.fare;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TripStorageTest extends AppTestBase {

    private FareRecordDao dao() {
        return AppDatabaseHolder.getInstance(app).getDatabase().tripDao();
    }

    /**
     * Builds a trip whose fare text embeds its timestamp, so a row can be identified after
     * reading.
     */
    private static FareRecord trip(long date) {
        FareRecord trip = new FareRecord();
        trip.setTimestamp(date);
        trip.setFare("fare " + date);
        return trip;
    }

    @Test
    public void tripsAreInsertedReadByDateAndDeleted() {
        FareRecordDao dao = dao();
        FareRecord routed = trip(100);
        // The route survives the round trip through storage, including the second point's
        // longitude.
        ArrayList<LastLocation> route = new ArrayList<>();
        route.add(new LastLocation());
        route.add(new LastLocation());
        route.get(1).longitude = 73.85;
        routed.setRoute(route);
        dao.insert(routed);
        dao.insert(trip(200));
        dao.insert(trip(300));

        List<FareRecord> all = dao.getAll();
        assertEquals(3, all.size());
        // getAll returns rows in insertion and date order here, so index 0 is the trip at 100 with
        // its route.
        assertEquals(73.85, all.get(0).getRoute().get(1).longitude, 0);
        // Both ends are included: 100 to 200 returns the trips at 100 and 200, and 201 to 299
        // returns none.
        assertEquals(2, dao.getBetween(100L, 200L).size());
        assertEquals(0, dao.getBetween(201L, 299L).size());

        // Deleting the middle row leaves 100 and 300, so index 1 is "fare 300".
        dao.delete(all.get(1));
        all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals("fare 300", all.get(1).getFare());
    }

    @Test
    public void versionOneDatabaseIsMigratedAndKeepsItsTrips() {
        SQLiteDatabase old = app.openOrCreateDatabase("MyTrips", 0, null);
        // The version 1 schema has no vehicle column, which the migration must add.
        old.execSQL("CREATE TABLE `Trip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city` TEXT, `fare` TEXT,"
                + " `date` INTEGER, `route` TEXT, `from` TEXT, `to` TEXT, `distance` TEXT, `duration` TEXT)");
        old.execSQL("INSERT INTO Trip (city, fare, date) VALUES ('Pune', '90', 5)");
        old.setVersion(1);
        old.close();

        // The first DAO access opens the old file through the holder and runs the migration.
        FareRecordDao dao = dao();
        FareRecord withVehicle = trip(6);
        withVehicle.setVehicleInfo("MH12");
        dao.insert(withVehicle);
        List<FareRecord> all = dao.getAll();
        assertEquals("Pune", all.get(0).getCity());
        // The migrated row has no vehicle value and reads back as "-", while a newly inserted trip
        // keeps "MH12".
        assertEquals("-", all.get(0).getVehicleInfo());
        assertEquals("MH12", all.get(1).getVehicleInfo());
    }
}
