/*
 * Serializable holder for one membershipEndTime Date; the setter keeps the caller's Date reference
 * and the getter hands back that same object.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class Store implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date membershipEndTime;

	public Store() {
	}

	public Date getMembershipEndTime() {
		return membershipEndTime;
	}

	public void setMembershipEndTime(Date membershipEndTime) {
		this.membershipEndTime = membershipEndTime;
	}
}
