/*
 * Holds the appointments an AddOrUpdateAppointments reply lists; its parser appends to the
 * returned list.
 */
package com.weldaza.fma.model;

import java.util.ArrayList;
import java.util.List;

public class AddOrUpdateAppointmentsResponse extends BaseResponse {
	private final List<Appointment> appointments = new ArrayList<Appointment>();

	public List<Appointment> getAppointments() { return appointments; }
}
