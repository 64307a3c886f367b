/*
 * Holds BlackBerryDevice's lazily computed QNX check, which stays null until first computed.
 */
package com.welderel.utils.blackberry;

final class BlackBerryDeviceCache
{
	final BlackBerryDevice device;

	volatile Boolean blackBerry;

	BlackBerryDeviceCache(final BlackBerryDevice device)
	{
		this.device = device;
	}
}
