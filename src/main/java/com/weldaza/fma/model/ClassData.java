/*
 * Holds one class from a GetClasses reply. ResponseParser fills it by calling the setter whose
 * name matches each child element, ignoring case, so renaming a setter changes which element it
 * reads.
 */
package com.weldaza.fma.model;

import java.util.Date;

/** One scheduled class; its name is its description's. */
public class ClassData {
	private Integer id;
	private Date startDateTime;
	private Date endDateTime;
	/**
	 * Boxed fields stay null when the reply omits the element, so readers must check before
	 * unboxing.
	 */
	private Boolean active;
	private Boolean hideCancel;
	private Boolean isCanceled;
	/**
	 * Read as a nested object through its own setters; GetClassesResponseParser follows it to the
	 * program's schedule type.
	 */
	private ClassDescription classDescription;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Date getStartDateTime() { return startDateTime; }
	public void setStartDateTime(Date startDateTime) { this.startDateTime = startDateTime; }
	public Date getEndDateTime() { return endDateTime; }
	public void setEndDateTime(Date endDateTime) { this.endDateTime = endDateTime; }
	public Boolean getActive() { return active; }
	public void setActive(Boolean active) { this.active = active; }
	public Boolean getHideCancel() { return hideCancel; }
	public void setHideCancel(Boolean hideCancel) { this.hideCancel = hideCancel; }
	public Boolean getIsCanceled() { return isCanceled; }
	public void setIsCanceled(Boolean isCanceled) { this.isCanceled = isCanceled; }
	public ClassDescription getClassDescription() { return classDescription; }
	public void setClassDescription(ClassDescription classDescription) { this.classDescription = classDescription; }
}
