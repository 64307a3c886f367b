/*
 * Callback that receives an Address once one has been resolved.
 */
package com.welderel.money;

import android.location.Address;

public interface AddressCallback {
	public void onAddressResolved(Address address);
}
