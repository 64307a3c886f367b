/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.galletix.booking;

public class BookingBase {

	public BookingBase() {
	}
}
