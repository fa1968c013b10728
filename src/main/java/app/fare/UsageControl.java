package app.fare;

/**
 * Boxed fields stay null until set. Callers must null-check them before unboxing or comparing.
 */
public class UsageControl {
    private Boolean disableUsageControl;
    private Long usageCount;
    private Long thresholdValue;


    public Boolean getDisableUsageControl() {
        return disableUsageControl;
    }

    public Long getThresholdValue() {
        return thresholdValue;
    }

    public Long getUsageCount() {
        return usageCount;
    }

    public void setDisableUsageControl(Boolean disableUsageControl) {
        this.disableUsageControl = disableUsageControl;
    }

    public void setThresholdValue(Long thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public void setUsageCount(Long usageCount) {
        this.usageCount = usageCount;
    }
}
