/*
 * Pairs a BigDecimal amount with a java.util.Currency; both are set once in the constructor and
 * only read afterwards.
 */
package com.galletix.currency;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * An amount in a currency.
 */
public class Money {

	private final BigDecimal amount;
	private final Currency currency;

	public Money(BigDecimal amount, Currency currency) {
		this.amount = amount;
		this.currency = currency;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public Currency getCurrency() {
		return currency;
	}
}
