/*
 * Holds one payment entry as three strings: how it was paid, when, and how much; its only
 * constructor takes all three.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class BackRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payWay;
	private String paytime;
	private String payMoneny;

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPayMoneny() {
		return payMoneny;
	}

	public void setPayMoneny(String payMoneny) {
		this.payMoneny = payMoneny;
	}

	/**
	 * No no-argument constructor exists, so code that creates instances without arguments cannot
	 * build this class.
	 */
	public BackRecord(String payWay, String paytime, String payMoneny) {
		super();
		this.payWay = payWay;
		this.paytime = paytime;
		this.payMoneny = payMoneny;
	}

}
