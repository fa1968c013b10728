// Stand-in for Firebase's FirebaseApp: there is no Firebase project here, so there is nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /**
     * Never null here; Firebase returns null when no project options load.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
