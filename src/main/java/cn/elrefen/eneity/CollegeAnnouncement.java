/*
 * Serializable bean of a message and its note_time, both plain strings, so any date format in
 * note_time is left to the caller.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class CollegeAnnouncement implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;
	private String note_time;

	public CollegeAnnouncement() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNote_time() {
		return note_time;
	}

	public void setNote_time(String note_time) {
		this.note_time = note_time;
	}
}
