/*
 * Turns a latitude and longitude into at most one Address through the platform Geocoder.
 */
package util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class GeocodeUtil {

    /**
     * The geocoder's first address for the point, or null when it finds none or fails.
     */
    public static Address getAddress(double latitude, double longitude, Context context) {
        try {
            // Asks for a single result, since only the first address is used.
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            // A null list and an empty list both mean no match.
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
