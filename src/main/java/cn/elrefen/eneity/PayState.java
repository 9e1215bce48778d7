/*
 * Pairs a pay name with a pay code, set through setters or the two-argument constructor,
 * Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class PayState implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payCode;
	private String payName;

	public PayState() {
	}

	/**
	 * Arguments run name then code, the reverse of declaration order; both are Strings, so
	 * swapping them still compiles.
	 */
	public PayState(String payName, String payCode) {
		this.payName = payName;
		this.payCode = payCode;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}
}
