/*
 * Value holder for a trip list row: key, title, subtitle, labels, icon resource ids, and start and
 * end dates. equals and hashCode cover all seven fields and compare the icon arrays by content, so
 * two summaries built from the same data are equal.
 */
package com.welderel.ui;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TripSummary {
    private String key;
    private String title;
    private String subtitle;
    private List<String> labels;
    /**
     * getIconId reads only the first id.
     */
    private int[] iconIds;
    private Date startDate;
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
    }

    /**
     * The array must be non-null and non-empty.
     */
    public int getIconId() {
        return iconIds[0];
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * TripsAdapter reads indexes 0, 1 and 2, so a row needs at least three labels.
     */
    public List<String> getLabels() {
        return labels;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * A null field equals only a null field. The classes must match exactly, so a subclass
     * instance never equals a TripSummary.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TripSummary that = (TripSummary) o;

        if (!Arrays.equals(iconIds, that.iconIds)) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (labels != null ? !labels.equals(that.labels) : that.labels != null) return false;
        if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) return false;
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
            return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        return !(key != null ? !key.equals(that.key) : that.key != null);

    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order as in equals, with multiplier 31 and 0 for nulls, so
        // a summary with every field null hashes to 0.
        int result = iconIds != null ? Arrays.hashCode(iconIds) : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (labels != null ? labels.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
