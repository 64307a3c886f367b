/*
 * Sort orders for flight results; ordinals index the sort titles.
 */
package com.welderel;

enum SortBy {
    DEPARTURE,
    ARRIVAL,
    DURATION
}
