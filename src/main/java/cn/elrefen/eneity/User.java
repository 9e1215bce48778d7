/*
 * Serializable pair of a numeric uid and a user name; uid is a primitive long and reads 0 until
 * set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private long uid;
	private String userName;

	public User() {
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
