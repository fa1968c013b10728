/*
 * Declares how trip records are listed, queried by time range, inserted and deleted.
 */
package app.fare;

import java.util.List;

public interface FareRecordDao {
    List<FareRecord> getAll();

    List<FareRecord> getBetween(Long minTime, Long maxTime);

    void insert(FareRecord record);

    void delete(FareRecord record);
}
