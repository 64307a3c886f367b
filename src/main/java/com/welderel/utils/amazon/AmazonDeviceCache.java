/*
 * Holds AmazonDevice's lazily computed results; null means not yet computed, and the fields are
 * volatile because the first read of each happens without the lock.
 */
package com.welderel.utils.amazon;

final class AmazonDeviceCache
{
	final AmazonDevice device;

	volatile Boolean kindle;
	volatile Boolean mapsSdk;
	volatile Class<?> mapActivity;

	AmazonDeviceCache(final AmazonDevice device)
	{
		this.device = device;
	}
}
