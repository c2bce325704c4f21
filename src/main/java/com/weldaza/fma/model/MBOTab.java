/*
 * Immutable id and name, Serializable with a fixed version id so a tab can be passed or stored in
 * serialized form.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

/** A tab of the schedule screen. */
public class MBOTab implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String name;

	public MBOTab(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
}
