package app.fare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Test;

public class FareDataManagerTest extends AppTestBase {

    @Test
    public void startFetchesUpdateInfoAndUsageControlAndLeavesAdsOn() throws Exception {
        writeDatabase("{\"AppUpdateInfo\": {\"versionCode\": 7, \"updateMessage\": \"New rates\"},"
                + " \"UsageControl\": {\"usageCount\": 3, \"thresholdValue\": 20}}");
        idle();
        FareDataManager manager = FareDataManager.getInstance();
        assertEquals(7, manager.getVersionCode());
        assertEquals("New rates", manager.getUpdateMessage());
        assertEquals(Long.valueOf(20), manager.userData.getThresholdValue());
        assertTrue(manager.shouldShowAds());
    }
}
