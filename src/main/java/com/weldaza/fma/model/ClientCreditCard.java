/*
 * Immutable card summary set only by the constructor, with expiry month and year kept as strings;
 * Serializable so it can be written inside a serialized Client.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class ClientCreditCard implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String lastFour;
	private final String cardHolder;
	private final String expMonth;
	private final String expYear;

	public ClientCreditCard(String lastFour, String cardHolder, String expMonth, String expYear) {
		this.lastFour = lastFour;
		this.cardHolder = cardHolder;
		this.expMonth = expMonth;
		this.expYear = expYear;
	}

	public String getLastFour() { return lastFour; }
	public String getCardHolder() { return cardHolder; }
	public String getExpMonth() { return expMonth; }
	public String getExpYear() { return expYear; }
}
