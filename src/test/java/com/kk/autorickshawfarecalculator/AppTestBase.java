/*
 * Base for the app's Robolectric tests, with helpers that write the JSON database file, build city
 * JSON, and drain the main looper. Tests that post, fetch or open databases rely on the @After
 * reset, which clears the file property and the geocoder failure flag, closes and drops the
 * database holder, and drops the FareDataManager and default EventBus singletons through
 * reflection.
 */
package com.kk.autorickshawfarecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import app.fare.AppDatabaseHolder;
import app.fare.FareDataManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Robolectric creates MyApplication from the manifest for each test. The app's singletons outlive
 * a test in the shared sandbox, so they are reset after each one. The geocoder places every point
 * in Pune, with "Near <latitude>" as its address line, unless told to fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.GeocoderShadow.class)
public abstract class AppTestBase {
    /**
     * The Application Robolectric built for the current test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Points the Firebase stand-in at a new file holding this JSON tree. */
    protected static File writeDatabase(String json) throws Exception {
        // A fresh temp file per call, deleted when the JVM exits. The property it sets is read by
        // the app when it fetches data.
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
        return file;
    }

    /**
     * Only the name, minimum fare and waiting charge vary. Doubles print with a decimal point, so
     * city("Pune", 25, 1.5) yields "minimumFare": 25.0.
     */
    protected static String city(String name, double minimumFare, double waitingCharge) {
        return "{\"cityName\": \"" + name + "\", \"minimumFare\": " + minimumFare + ", \"minimumKm\": 1.5,"
                + " \"fareRate\": 15.0, \"nightStartTime\": 23.0, \"nightEndTime\": 5.0, \"nightRate\": 0.5,"
                + " \"waitingChargeRate\": " + waitingCharge + "}";
    }

    /**
     * Runs every task queued on the main looper, such as asynchronous fetch callbacks.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Static, so it applies to every Geocoder; resetSingletons puts it back to false after
         * each test.
         */
        public static boolean fail;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (fail) {
                throw new IOException("Geocoder unavailable");
            }
            Address address = new Address(Locale.US);
            address.setLocality("Pune");
            address.setAddressLine(0, "Near " + latitude);
            return Collections.singletonList(address);
        }
    }

    @After
    public void resetSingletons() throws Exception {
        System.clearProperty("firebase.database.file");
        GeocoderShadow.fail = false;
        // The database is closed before the holder is dropped, so the next test opens its own
        // database on a closed file.
        AppDatabaseHolder holder = (AppDatabaseHolder) clearStatic(AppDatabaseHolder.class, "instance");
        if (holder != null) {
            holder.getDatabase().close();
        }
        clearStatic(FareDataManager.class, "instance");
        // Dropping the default EventBus discards subscribers a test registered, such as
        // FareDataManagerTest, so they do not receive later tests' posts.
        clearStatic(EventBus.class, "defaultInstance");
    }

    /**
     * Returns the previous value so the caller can still close it. A name the class does not
     * declare throws NoSuchFieldException.
     */
    protected static Object clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
