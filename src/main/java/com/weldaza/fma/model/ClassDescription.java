/*
 * Part of a ClassData; ResponseParser reads its Program child as another nested object, leaving
 * program null when absent.
 */
package com.weldaza.fma.model;

public class ClassDescription {
	private Integer id;
	private String name;
	private Program program;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Program getProgram() { return program; }
	public void setProgram(Program program) { this.program = program; }
}
