package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (shrunk name a): names an API a client is built for.
 */
public final class a {
	private final String name;

	public a(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
