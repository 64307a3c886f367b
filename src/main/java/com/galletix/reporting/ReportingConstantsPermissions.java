package com.galletix.reporting;

/**
 * Elements reported with a permission event: whether the user granted or denied it.
 */
public final class ReportingConstantsPermissions
{
	public enum elements
	{
		permissionGranted, permissionDenied
	}

	private ReportingConstantsPermissions()
	{
	}
}
