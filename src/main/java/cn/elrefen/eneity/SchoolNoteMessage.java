/*
 * Serializable wrapper around a single message string, stored and returned exactly as set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class SchoolNoteMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;

	public SchoolNoteMessage() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
