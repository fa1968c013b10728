/*
 * Wraps a list of CityFare records; the list is null until set and is returned as held.
 */
package app.fare;

import java.util.List;

public class CityFareList {
    private List<CityFare> cityFares;

    public List<CityFare> getCityFares() {
        return cityFares;
    }

    public void setCityFares(List<CityFare> cityFares) {
        this.cityFares = cityFares;
    }
}
