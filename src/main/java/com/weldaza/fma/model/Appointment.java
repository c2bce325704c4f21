package com.weldaza.fma.model;

import java.util.Date;

/**
 * A booked appointment, or a bookable slot, which has no id and status yet; a slot's bookable
 * start is the first time in it that is free to book.
 */
public class Appointment {
	private Integer id;
	private String status;
	private Long staffId;
	private Integer sessionTypeId;
	private Date startDateTime;
	private Date endDateTime;
	private Date bookableStartDateTime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Long getStaffId() { return staffId; }
	public void setStaffId(Long staffId) { this.staffId = staffId; }
	public Integer getSessionTypeId() { return sessionTypeId; }
	public void setSessionTypeId(Integer sessionTypeId) { this.sessionTypeId = sessionTypeId; }
	public Date getStartDateTime() { return startDateTime; }
	public void setStartDateTime(Date startDateTime) { this.startDateTime = startDateTime; }
	public Date getEndDateTime() { return endDateTime; }
	public void setEndDateTime(Date endDateTime) { this.endDateTime = endDateTime; }
	public Date getBookableStartDateTime() { return bookableStartDateTime; }
	public void setBookableStartDateTime(Date bookableStartDateTime) { this.bookableStartDateTime = bookableStartDateTime; }
}
