/*
 * LazyValue subclass that BlackBerryDevice.getInstance uses; createInstance delegates to
 * createDevice, which constructs a BlackBerryDevice.
 */
package com.welderel.utils.blackberry;

import com.galletix.utils.LazyValue;

final class BlackBerryDeviceFactory extends LazyValue
{
	BlackBerryDeviceFactory()
	{
	}

	@Override
	protected Object createInstance()
	{
		return createDevice();
	}

	protected BlackBerryDevice createDevice()
	{
		return new BlackBerryDevice();
	}
}
