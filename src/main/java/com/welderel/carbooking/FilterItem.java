/*
 * One row of the company filter, holding its label and whether it is checked; both fields change
 * in place.
 */
package com.welderel.carbooking;

public class FilterItem {
    public String label;
    public boolean checked;
    
    public FilterItem(String label, boolean checked) {
        this.label = label;
        this.checked = checked;
    }
}
