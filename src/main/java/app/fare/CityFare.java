/*
 * Stores one city's fare settings, each with a usable default, plus a text timestamp of its last
 * update that can be parsed into a Date. Getters return fields as stored, except that a night
 * start of 0.0 reads back as 24.0 and the timestamp parser substitutes a fixed moment when no text
 * is set.
 */
package app.fare;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CityFare {
    private String cityName;
    private Double minimumFare = 0.0;
    private Double minimumKm =0.0;
    private Double fareRate = 0.0;
    private Double nightStartTime = 24.0;
    private Double nightEndTime = 6.0;
    private Double nightRate = 0.0;
    private Double waitingChargeRate = 1.5;
    private String updatedDate;

    public String getCityName() {
        return cityName;
    }

    public Double getFareRate() {
        return fareRate;
    }

    public Double getMinimumFare() {
        return minimumFare;
    }

    public Double getMinimumKm() {
        return minimumKm;
    }

    public Double getNightEndTime() {
        return nightEndTime;
    }

    public Double getNightRate() {
        return nightRate;
    }

    /**
     * A stored 0.0 is reported as 24.0, the field's default; for example setNightStartTime(0.0)
     * followed by getNightStartTime() yields 24.0, while 22.0 comes back unchanged.
     */
    public Double getNightStartTime() {
        if(nightStartTime == 0.0){
            return 24.0;
        }
        return nightStartTime;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    /**
     * Parses updatedDate with the pattern yyyy/MM/dd HH:mm:ss in the default time zone; a new
     * formatter is made on each call because SimpleDateFormat keeps mutable state.
     */
    public Date getUpdatedDateInDateFormat() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try
        {
            if(updatedDate == null || updatedDate.isEmpty()){
                return dateFormat.parse("2015/12/01 00:00:00");
            }

            return dateFormat.parse(updatedDate);
        }
        catch(ParseException e)
        {
            // Text that does not parse is only logged, so callers get null and must check for it.
            e.printStackTrace();
        }
        return null;
    }

    public Double getWaitingChargeRate() {
        return waitingChargeRate;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFareRate(Double fareRate) {
        this.fareRate = fareRate;
    }

    public void setMinimumFare(Double minimumFare) {
        this.minimumFare = minimumFare;
    }

    public void setMinimumKm(Double minimumKm) {
        this.minimumKm = minimumKm;
    }

    public void setNightEndTime(Double nightEndTime) {
        this.nightEndTime = nightEndTime;
    }

    public void setNightRate(Double nightRate) {
        this.nightRate = nightRate;
    }

    public void setNightStartTime(Double nightStartTime) {
        this.nightStartTime = nightStartTime;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setWaitingChargeRate(Double waitingChargeRate) {
        this.waitingChargeRate = waitingChargeRate;
    }
}
