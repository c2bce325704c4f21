/*
 * Read as a nested object by ResponseParser; setId takes a primitive int, which ResponseParser's
 * int branch handles, so a missing Id leaves 0.
 */
package com.weldaza.fma.model;

public class Program {
	private int id;
	private String name;
	/** "Enrollment" marks a workshop. */
	private String scheduleType;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getScheduleType() { return scheduleType; }
	public void setScheduleType(String scheduleType) { this.scheduleType = scheduleType; }
}
