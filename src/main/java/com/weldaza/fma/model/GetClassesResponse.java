/*
 * Holds the classes of a GetClasses reply that passed the parser's filtering.
 */
package com.weldaza.fma.model;

import java.util.ArrayList;
import java.util.List;

public class GetClassesResponse extends BaseResponse {
	private final List<ClassData> classes = new ArrayList<ClassData>();

	public List<ClassData> getClasses() { return classes; }
}
