package com.welderel;

import com.welderel.flightsearch.Airport;

import java.io.Serializable;
import java.util.Date;

/**
 * A recent search: route plus a travel day, with a zero-based month. equals and hashCode use all
 * five fields, while toString gives the map key "year:month:day-from:to".
 */
public class FlightSearchActivity$SearchEntry implements Serializable, Comparable<FlightSearchActivity$SearchEntry> {

    private static final long serialVersionUID = 1L;
    public final Airport from;
    public final Airport to;
    public final int year;
    public final int month;
    public final int day;

    public FlightSearchActivity$SearchEntry(Airport from, Airport to, int y, int m, int d) {
        super();
        this.from = from;
        this.to = to;
        this.year = y;
        this.month = m;
        this.day = d;
    }

    @Override
    public int compareTo(FlightSearchActivity$SearchEntry another) {
        int compare = year - another.year;
        if (compare == 0) {
            compare = month - another.month;
            if (compare == 0) {
                compare = day - another.day;
                if (compare == 0) {
                    compare = 0;
                }
            }
        }
        return compare;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FlightSearchActivity$SearchEntry other = (FlightSearchActivity$SearchEntry) obj;
        if (day != other.day)
            return false;
        if (from == null) {
            if (other.from != null)
                return false;
        } else if (!from.equals(other.from))
            return false;
        if (month != other.month)
            return false;
        if (to == null) {
            if (other.to != null)
                return false;
        } else if (!to.equals(other.to))
            return false;
        if (year != other.year)
            return false;
        return true;
    }

    public Date getEntryLocalDate() {
        return FlightSearchActivity.makeDate(year, month, day);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + day;
        result = prime * result + ((from == null) ? 0 : from.hashCode());
        result = prime * result + month;
        result = prime * result + ((to == null) ? 0 : to.hashCode());
        result = prime * result + year;
        return result;
    }

    @Override
    public String toString() {
        // Throws if from or to is null.
        return new StringBuffer().append(year).append(":").append(month).append(":").append(day).append("-").append(from.toString()).append(":")
                .append(to.toString()).toString();
    }
}
