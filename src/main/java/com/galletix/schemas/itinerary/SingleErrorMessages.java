/*
 * Carries the error element of a sync response: a numeric code, its message and an optional bundle
 * of extra key/value details. The predicates read the code in layers: present, non-zero (errored),
 * and equal to the authentication-failed code. getExtraInfo tolerates a missing bundle.
 */
package com.galletix.schemas.itinerary;

/**
 * The errorMessages element of a sync response: a code, its message and extra key/value info. A
 * code of 0 means success; AUTHENTICATION_FAILED means the stored credentials were refused.
 */
public class SingleErrorMessages
	implements Cloneable
{
	public static final long AUTHENTICATION_FAILED = 401L;

	private Long code;
	private String message;
	private ExtraInfoBundle extraInfoBundle;

	public Long getCode() { return code; }
	public void setCode(Long code) { this.code = code; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public ExtraInfoBundle getExtraInfoBundle() { return extraInfoBundle; }
	public void setExtraInfoBundle(ExtraInfoBundle extraInfoBundle) { this.extraInfoBundle = extraInfoBundle; }

	public String getExtraInfo(String key) {
		// With no bundle, every key looks up as null instead of throwing.
		return extraInfoBundle == null ? null : extraInfoBundle.getExtraInfo(key);
	}

	public boolean hasErrorCode() {
		return code != null;
	}

	public boolean isErrored() {
		// A null code counts as not errored, and 0 means success; code 401 is both errored and an
		// authentication failure.
		return code != null && code.longValue() != 0L;
	}

	public boolean isAuthenticationFailed() {
		return code != null && code.longValue() == AUTHENTICATION_FAILED;
	}

	public boolean isEmpty() {
		// True only when all three fields are null; a code of 0 alone already makes it non-empty.
		return code == null && message == null && extraInfoBundle == null;
	}

	@Override
	public SingleErrorMessages clone() {
		try {
			// Shallow copy: the clone shares the same ExtraInfoBundle object with the original.
			return (SingleErrorMessages) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException("clone should be supported");
		}
	}
}
