/*
 * Wraps a single alert kind; the enum has one value, for missing billing info.
 */
package com.weldaza.fma.model;

public class ClientAlert {
	public enum ClientAlertType {
		MISSING_BILLING_INFO
	}

	private final ClientAlertType type;

	public ClientAlert(ClientAlertType type) {
		this.type = type;
	}

	public ClientAlertType getType() { return type; }
}
