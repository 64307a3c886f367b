package com.galletix.request.prototype;

/**
 * A named service of the account profile and whether it is enabled (null when not sent).
 */
public class ServiceSettings
{
	private String name;
	private Boolean enabled;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Boolean getEnabled() { return enabled; }
	public void setEnabled(Boolean enabled) { this.enabled = enabled; }
}
