/*
 * Opens the contactsManager SQLite database at version 6 and uses its upgrade hook to run data
 * steps on FareDataManager rather than to change tables. onCreate creates nothing; onUpgrade drops
 * any contacts table and then runs the steps matching oldVersion. In the first two steps a thrown
 * exception wipes all app user data, while failures in the last two are swallowed.
 */
package app.fare;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public ContactsDatabaseHelper(Context context) {
        super(context, "contactsManager", null, 6);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // This runs before the switch, so the contacts table is removed on every upgrade whatever
        // oldVersion is.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS contacts");
        // Steps chain: each case falls through, so every step from oldVersion on runs.
        switch (oldVersion){
            case 1:
                try {
                    FareDataManager.getInstance().clearDefaultCity();

                }catch (Exception e){

                    clearAppData();
                }
            case 2:
            case 3:
                try {
                    FareDataManager.getInstance().enableEstimatedFare();

                }catch (Exception e){

                    clearAppData();
                }
            case 4:
                try {
                    // Resets the stored default city's waiting charge to 1.5; nothing is saved
                    // when no default city exists.
                    CityFare cityFare = FareDataManager.getInstance().getDefaultCity();
                    if(cityFare != null) {
                        cityFare.setWaitingChargeRate(1.5);
                        FareDataManager.getInstance().saveDefaultCity(cityFare);
                    }

                }catch (Exception e){
                    //Do nothing
                }
            // Old versions 5 and above, and the last step of every older one; failures are ignored.
            default:
                try{
                    FareDataManager.getInstance().enableEstimatedFare();

                }catch (Exception e){

                }
        }


    }

    /**
     * Wipes all of this app's data, including its databases and preferences, through
     * ActivityManager.
     */
    private void clearAppData() {
        ActivityManager am = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
        am.clearApplicationUserData();
    }
}
