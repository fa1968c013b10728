package app.fare;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record with title, values, remarks and a list of LastLocation items. Most text
 * getters never return null or empty, substituting "-".
 */
public class FareRecord implements Serializable {
    private Long timestamp;
    private String primaryValue, secondaryValue;
    private String title, subtitle, remark, extra, note;
    private int priority;
    /**
     * Starts empty, but setItems() can replace it with null.
     */
    private ArrayList<LastLocation> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getPrimaryValue() {
        if (TextUtils.isEmpty(primaryValue)) {
            return "-";
        }
        return primaryValue;
    }

    public String getSecondaryValue() {
        if (TextUtils.isEmpty(secondaryValue)) {
            return "-";
        }
        return secondaryValue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getRemark() {
        if (TextUtils.isEmpty(remark) || "-".equals(remark)) {
            // An empty remark and a stored "-" both come back as a dash padded with trailing
            // spaces.
            return "-                                                              ";
        }
        return remark;
    }

    public int getPriority() {
        return priority;
    }

    public ArrayList<LastLocation> getItems() {
        return items;
    }

    public String getNote() {
        if (TextUtils.isEmpty(note) || "-".equals(note)) {
            // Same padded-dash substitution as getRemark().
            return "-                                                              ";
        }
        return note;
    }

    public String getExtra() {
        if (TextUtils.isEmpty(extra)) {
            return "-";
        }
        return extra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setItems(ArrayList<LastLocation> items) {
        this.items = items;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
