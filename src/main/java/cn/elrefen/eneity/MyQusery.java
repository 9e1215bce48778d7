/*
 * Holds a member, body text and time for one entry, settable field by field or through the
 * three-argument constructor, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MyQusery implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contain;
	private String member;
	private String time;

	public MyQusery() {
	}

	/**
	 * Arguments run member, contain, time, not declaration order; all are Strings, so a swapped
	 * pair still compiles.
	 */
	public MyQusery(String member, String contain, String time) {
		this.member = member;
		this.contain = contain;
		this.time = time;
	}

	public String getContain() {
		return contain;
	}

	public void setContain(String contain) {
		this.contain = contain;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
