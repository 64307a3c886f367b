/*
 * Immutable pair of country and language codes, set only in the constructor; a changed locale
 * needs a new instance.
 */
package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

/**
 * The device locale: country and language codes.
 */
public class LocaleDTO implements LoadedInRuntime {

	private String country;
	private String language;

	public LocaleDTO(String country, String language) {
		this.country = country;
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}
}
