package app.fare;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record of one trip: city, fare, places, values and a route of LastLocation points.
 * Most text getters never return null or empty, substituting "-".
 */
public class FareRecord implements Serializable {
    private Long timestamp;
    private String distance, duration;
    private String city, fare, from, vehicleInfo, to;
    private int id;
    /**
     * Starts empty, but setRoute() can replace it with null.
     */
    private ArrayList<LastLocation> route = new ArrayList<>();

    public String getCity() {
        return city;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getDistance() {
        if (TextUtils.isEmpty(distance)) {
            return "-";
        }
        return distance;
    }

    public String getDuration() {
        if (TextUtils.isEmpty(duration)) {
            return "-";
        }
        return duration;
    }

    public String getFare() {
        return fare;
    }

    public String getFrom() {
        if (TextUtils.isEmpty(from) || "-".equals(from)) {
            // An empty "from" and a stored "-" both come back as a dash padded with trailing
            // spaces.
            return "-                                                              ";
        }
        return from;
    }

    public int getId() {
        return id;
    }

    public ArrayList<LastLocation> getRoute() {
        return route;
    }

    public String getTo() {
        if (TextUtils.isEmpty(to) || "-".equals(to)) {
            // Same padded-dash substitution as getFrom().
            return "-                                                              ";
        }
        return to;
    }

    public String getVehicleInfo() {
        if (TextUtils.isEmpty(vehicleInfo)) {
            return "-";
        }
        return vehicleInfo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoute(ArrayList<LastLocation> route) {
        this.route = route;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }
}
