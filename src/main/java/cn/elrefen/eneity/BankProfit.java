/*
 * Serializable holder for a name, an int order and a profit String, filled through setters after
 * the empty constructor.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class BankProfit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int order;
	/**
	 * profit is text, so totals need parsing first.
	 */
	private String profit;

	public BankProfit() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}
}
