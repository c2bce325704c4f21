package com.weldaza.fma.accounts;

/**
 * What a SOAP message needs to identify the gym: the source credentials and the site id.
 */
public class GymCredentials {
	private final String sourceName;
	private final String password;
	private final int siteId;

	public GymCredentials(String sourceName, String password, int siteId) {
		this.sourceName = sourceName;
		this.password = password;
		this.siteId = siteId;
	}

	public String getSourceName() { return sourceName; }
	public String getPassword() { return password; }
	public int getSiteId() { return siteId; }
}
