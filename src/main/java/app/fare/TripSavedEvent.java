/*
 * Carries a stored trip to event bus subscribers; DashboardActivity reacts only to its arrival and
 * never reads the trip.
 */
package app.fare;

/**
 * Posted on the event bus once SaveTripService has stored a trip.
 */
public class TripSavedEvent {
    private FareRecord trip;

    public void setTrip(FareRecord trip) {
        this.trip = trip;
    }
}
