/*
 * Serializable holder of a studio locale string and the apptStartByBookTime flag, which is boxed
 * and may be null, so a caller needing a boolean must handle that case.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class LocationMBOSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String studioLocale;
	private final Boolean apptStartByBookTime;

	public LocationMBOSettings(String studioLocale, Boolean apptStartByBookTime) {
		this.studioLocale = studioLocale;
		this.apptStartByBookTime = apptStartByBookTime;
	}

	public String getStudioLocale() { return studioLocale; }
	public Boolean getApptStartByBookTime() { return apptStartByBookTime; }
}
