/*
 * User descriptor built by ReportingRequest.buildUser, with the affiliate as decimal app-id text,
 * a variant from store id and app code, and a guid profile.
 */
package com.galletix.reporting.download.dto;

import com.welderel.utils.LoadedInRuntime;

public class UserDTO implements LoadedInRuntime {

	private String accountId;
	/**
	 * Decimal text of the numeric app id, not a number.
	 */
	private String affiliate;
	private CwtProfileDTO cwt;
	private VariantDTO variant;

	public String getAccountId() {
		return accountId;
	}

	public String getAffiliate() {
		return affiliate;
	}

	public CwtProfileDTO getCwt() {
		return cwt;
	}

	public VariantDTO getVariant() {
		return variant;
	}

	public void setAccountId(final String accountId) {
		this.accountId = accountId;
	}

	public void setAffiliate(final String affiliate) {
		this.affiliate = affiliate;
	}

	public void setCwt(final CwtProfileDTO cwt) {
		this.cwt = cwt;
	}

	public void setVariant(final VariantDTO variant) {
		this.variant = variant;
	}
}
