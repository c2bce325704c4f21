/*
 * Holds the bookable slots of a GetBookableItems reply; its parser appends to the returned list.
 */
package com.weldaza.fma.model;

import java.util.ArrayList;
import java.util.List;

public class GetBookableItemsResponse extends BaseResponse {
	private final List<Appointment> scheduleItems = new ArrayList<Appointment>();

	public List<Appointment> getScheduleItems() { return scheduleItems; }
}
