/*
 * LazyValue subclass used by AmazonDevice.getInstance; createInstance builds a new AmazonDevice
 * through createDevice.
 */
package com.welderel.utils.amazon;

import com.galletix.utils.LazyValue;

final class AmazonDeviceFactory extends LazyValue
{
	AmazonDeviceFactory()
	{
	}

	@Override
	protected Object createInstance()
	{
		return createDevice();
	}

	protected AmazonDevice createDevice()
	{
		return new AmazonDevice();
	}
}
