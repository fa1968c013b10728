/*
 * Holds one route point as two public, mutable doubles that callers read and write directly.
 */
package app.fare;

import java.io.Serializable;

/**
 * One point of a trip's route. Serializable, since it travels inside FareRecord in intent extras,
 * and stored as JSON through Gson.
 */
public class LastLocation implements Serializable {
    public double latitude;
    public double longitude;
}
