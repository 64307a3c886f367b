/*
 * Serializable value object. equals and hashCode both use code and name, null-safely, so equal
 * airlines hash alike and can serve as set or map keys.
 */
package com.welderel.flightstatus;

import java.io.Serializable;

/**
 * An airline by its code and name. Shown in lists as "name (code)"; equal when code and name are.
 */
public class Airline implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public Airline() {
	}

	public Airline(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Airline)) {
			return false;
		}
		Airline other = (Airline) obj;
		return (code == null ? other.code == null : code.equals(other.code))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// Example: with code and name both null the hash is 0.
		return 31 * (code == null ? 0 : code.hashCode()) + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		// Null fields print as the text null, for example "null (AB)".
		return name + " (" + code + ")";
	}
}
