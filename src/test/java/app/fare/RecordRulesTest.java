/*
 * Checks rules that CityFare and FareRecord apply in their getters: night start 0 is read as 24,
 * the updated date is parsed with a fallback, and missing trip text is replaced by dashes.
 */
package app.fare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;

public class RecordRulesTest extends AppTestBase {

    @Test
    public void cityFareReadsNightStartZeroAs24AndParsesItsUpdatedDate() throws Exception {
        CityFare city = new CityFare();
        // A stored 0 is read back as 24.0, while any other hour, such as 22.0, is returned
        // unchanged.
        city.setNightStartTime(0.0);
        assertEquals(24.0, city.getNightStartTime(), 0);
        city.setNightStartTime(22.0);
        assertEquals(22.0, city.getNightStartTime(), 0);

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // With no updated date set, the getter parses its built-in default of 2015/12/01 00:00:00.
        assertEquals(format.parse("2015/12/01 00:00:00"), city.getUpdatedDateInDateFormat());
        // An empty string falls back to the same default.
        city.setUpdatedDate("");
        assertEquals(format.parse("2015/12/01 00:00:00"), city.getUpdatedDateInDateFormat());
        city.setUpdatedDate("2024/02/01 10:30:00");
        assertEquals(format.parse("2024/02/01 10:30:00"), city.getUpdatedDateInDateFormat());
        // Text in another format, such as "01-02-2024", yields null rather than throwing.
        city.setUpdatedDate("01-02-2024");
        assertNull(city.getUpdatedDateInDateFormat());
    }

    @Test
    public void fareRecordShowsDashesForMissingText() {
        FareRecord trip = new FareRecord();
        // From and To pad their dash with spaces, while distance, duration and vehicle info use a
        // bare "-".
        String paddedDash = "-                                                              ";
        assertEquals("-", trip.getDistance());
        assertEquals("-", trip.getDuration());
        assertEquals("-", trip.getVehicleInfo());
        assertEquals(paddedDash, trip.getFrom());
        // An explicit "-" is treated the same as missing and padded.
        trip.setTo("-");
        assertEquals(paddedDash, trip.getTo());
        trip.setTo("Airport");
        assertEquals("Airport", trip.getTo());
    }
}
