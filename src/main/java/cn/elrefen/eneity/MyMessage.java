/*
 * Holds a title, status, body text and time for one message, settable one field at a time or all
 * together through the four-argument constructor.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MyMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contain;
	/**
	 * status is free text; no allowed set of values is defined or checked here.
	 */
	private String status;
	private String time;
	private String title;

	public MyMessage() {
	}

	/**
	 * Arguments run title, status, contain, time; all four are Strings, so a swapped pair compiles
	 * without complaint.
	 */
	public MyMessage(String title, String status, String contain, String time) {
		this.title = title;
		this.status = status;
		this.contain = contain;
		this.time = time;
	}

	public String getContain() {
		return contain;
	}

	public void setContain(String contain) {
		this.contain = contain;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
