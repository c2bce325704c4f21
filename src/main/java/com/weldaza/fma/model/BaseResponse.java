package com.weldaza.fma.model;

/** What every SOAP response carries: the status the server sent, and its message. */
public class BaseResponse {
	private String status;
	private String message;

	public boolean isSuccess() { return "Success".equals(status); }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
