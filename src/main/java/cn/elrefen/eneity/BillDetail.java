/*
 * Holds one repayment summary for a card (bank, message, amounts, day count and dates), with a
 * no-argument constructor or one taking every field in declaration order.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class BillDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankIcon;
	private String bankName;
	private String userMsg;
	/**
	 * Amounts are double, so decimal sums can drift: 0.1 + 0.2 gives 0.30000000000000004; round
	 * before showing or comparing.
	 */
	private double backMoneny;
	/**
	 * Day count as int, default 0; the class enforces no range.
	 */
	private int backDays;
	private String backTime;
	private double currentAmount;
	private String billingCycle;
	private double minBackMoneny;
	/**
	 * A String, not a boolean; whatever value is set passes through unchecked.
	 */
	private String noBill;

	/**
	 * Leaves the numeric fields at 0 and the strings at null.
	 */
	public BillDetail() {
		super();
	}

	/**
	 * backMoneny, currentAmount and minBackMoneny are all double and sit at positions 4, 7 and 9;
	 * mixing them up compiles silently.
	 */
	public BillDetail(String bankIcon, String bankName, String userMsg,
			double backMoneny, int backDays, String backTime,
			double currentAmount, String billingCycle, double minBackMoneny,
			String noBill) {
		super();
		this.bankIcon = bankIcon;
		this.bankName = bankName;
		this.userMsg = userMsg;
		this.backMoneny = backMoneny;
		this.backDays = backDays;
		this.backTime = backTime;
		this.currentAmount = currentAmount;
		this.billingCycle = billingCycle;
		this.minBackMoneny = minBackMoneny;
		this.noBill = noBill;
	}

	public String getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(String bankIcon) {
		this.bankIcon = bankIcon;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getUserMsg() {
		return userMsg;
	}

	public void setUserMsg(String userMsg) {
		this.userMsg = userMsg;
	}

	public double getBackMoneny() {
		return backMoneny;
	}

	public void setBackMoneny(double backMoneny) {
		this.backMoneny = backMoneny;
	}

	public int getBackDays() {
		return backDays;
	}

	public void setBackDays(int backDays) {
		this.backDays = backDays;
	}

	public String getBackTime() {
		return backTime;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public double getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(double currentAmount) {
		this.currentAmount = currentAmount;
	}

	public String getBillingCycle() {
		return billingCycle;
	}

	public void setBillingCycle(String billingCycle) {
		this.billingCycle = billingCycle;
	}

	public double getMinBackMoneny() {
		return minBackMoneny;
	}

	public void setMinBackMoneny(double minBackMoneny) {
		this.minBackMoneny = minBackMoneny;
	}

	public String getNoBill() {
		return noBill;
	}

	public void setNoBill(String noBill) {
		this.noBill = noBill;
	}

}
