package app.fare;

import android.location.Location;

/**
 * Mutable holder. The location stays null until set and is kept by reference.
 */
public class LocationHolder {
    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
