package com.weldaza.fma.model;

public class ClientAlert {
	public enum ClientAlertType {
		MISSING_BILLING_INFO
	}

	private final ClientAlertType type;
	private final String message;

	public ClientAlert(ClientAlertType type, String message) {
		this.type = type;
		this.message = message;
	}

	public ClientAlertType getType() { return type; }
	public String getMessage() { return message; }
}
