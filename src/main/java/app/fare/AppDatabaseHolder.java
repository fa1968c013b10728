/*
 * Keeps one Room database named MyTrips for the process behind a lazily created singleton. The
 * first getInstance call builds it with the 1-to-2 migration registered and main-thread queries
 * allowed; later calls return that same holder and database.
 */
package app.fare;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.kk.autorickshawfarecalculator.db.AppDatabase;

public class AppDatabaseHolder {

    private static AppDatabaseHolder instance;
    private final AppDatabase database;

    private AppDatabaseHolder(Context context) {
        database= Room.databaseBuilder(context,AppDatabase.class, "MyTrips")
                .addMigrations(migration12)
                .allowMainThreadQueries()
                .build();
    }

    // Schema version 1 to 2: adds the vehicleInfo column to Trip.
    static final Migration migration12 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Trip "
                    + " ADD COLUMN vehicleInfo TEXT");
        }
    };

    /**
     * Synchronized so that two threads racing on first use cannot build two databases; the context
     * passed on any later call is ignored.
     */
    public static synchronized AppDatabaseHolder getInstance(Context context){
        if(instance == null){
            instance = new AppDatabaseHolder(context);
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
