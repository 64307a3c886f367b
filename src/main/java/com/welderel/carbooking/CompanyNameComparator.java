/*
 * Sorts company names by String.compareTo, which is case-sensitive, so "Zeta" sorts before
 * "alpha".
 */
package com.welderel.carbooking;

import java.util.Comparator;

class CompanyNameComparator implements Comparator<String> {
    final ResultsLoadRunnable task;

    CompanyNameComparator(ResultsLoadRunnable task) {
        this.task = task;
    }

    @Override
    public int compare(String object1, String object2) {
        return object1.compareTo(object2);
    }
}
