/*
 * Holds configuration values: a version code, an update message and two subscription charges kept
 * as text, so any formatting or parsing is left to callers. It has no logic of its own; an unset
 * versionCode reads as 0 and the unset strings read as null.
 */
package app.fare;

public class AppConfig {

    private int versionCode;
    private String updateMessage;
    private String subscriptionChargeDaily;
    private String subscriptionChargeMonthly;

    public String getSubscriptionChargeDaily() {
        return subscriptionChargeDaily;
    }

    public String getSubscriptionChargeMonthly() {
        return subscriptionChargeMonthly;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSubscriptionChargeDaily(String subscriptionChargeDaily) {
        this.subscriptionChargeDaily = subscriptionChargeDaily;
    }

    public void setSubscriptionChargeMonthly(String subscriptionChargeMonthly) {
        this.subscriptionChargeMonthly = subscriptionChargeMonthly;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
