package com.weldaza.fma.model;

/** What every SOAP response carries: the status the server sent, and its message. */
public class BaseResponse {
	public static final String STATUS_SUCCESS = "Success";

	private String status;
	private String message;

	public boolean isSuccess() { return STATUS_SUCCESS.equals(status); }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
