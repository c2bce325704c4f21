/*
 * Pairs a gym's SOAP credentials with its settings; both are final and set only by the
 * constructor.
 */
package com.weldaza.fma.model;

import com.weldaza.fma.accounts.GymCredentials;

public class GymInfo {
	private final GymCredentials contact;
	private final GymSettings settings;

	public GymInfo(GymCredentials contact, GymSettings settings) {
		this.contact = contact;
		this.settings = settings;
	}

	public GymCredentials getContact() { return contact; }
	public GymSettings getSettings() { return settings; }
}
