/*
 * Passes a resolved address to a thread waiting on the shared flag. Under the flag's monitor it
 * stores the address, sets the flag and wakes every waiter, so a waiter that checks the flag under
 * that same lock cannot miss it.
 */
package com.welderel;

import android.location.Address;

import com.welderel.money.AddressCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

final class AddressLookupCallback implements AddressCallback {
    final AtomicBoolean signal;
    final AtomicReference result;

    AddressLookupCallback(final AtomicBoolean signal, final AtomicReference result) {
        this.signal = signal;
        this.result = result;
    }

    public void onAddressResolved(Address address) {
        synchronized (signal) {
            result.set(address);
            signal.set(true);
            signal.notifyAll();
        }
    }
}
