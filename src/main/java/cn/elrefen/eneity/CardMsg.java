/*
 * Holds one credit card's statement and settlement data for a user: the due and bill amounts as
 * float, dates, bank and card identifiers, holder name, credit line and reserved phone. Each
 * accessor only copies its field; nothing is derived or checked.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/*******
 * 卡信息表记录每个用户的信用卡结算和账单信
 * 
 * 
 */
public class CardMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	// 账单日,月份
	private String accountDate;
	// 本期到期还款日
	private String backDate;
	/**
	 * A float keeps about seven significant digits: 12345678.90 becomes 12345679.0, and 123456.78
	 * is held as 123456.78125, so large amounts lose cents.
	 */
	private float amountDue;
	private String backWay;
	/**
	 * bankCardId, cardNum and liqCardId are separate strings; the class never links them or copies
	 * one into another.
	 */
	private String bankCardId;
	private String bankCode;

	private String bankName;
	/**
	 * Same float limits as amountDue; when unset it reads 0.0, which cannot be told apart from a
	 * zero bill.
	 */
	private float billMoneny;
	private String billState;
	private String billingCycleDate;
	private String cardNum;
	/**
	 * The grace period is text, as in BillM, so a day count must be parsed before use.
	 */
	private String gracePeriod;
	/**
	 * id is a String, so compare it with equals, not ==.
	 */
	private String id;

	private String repaymentDate;
	// 还款账户名
	private String userName;
	// 信用额度
	private String creditLine;
	// 银行预留
	private String bankPhone;
	// 易生生成的卡ID
	private String liqCardId;

	public String getBankPhone() {
		return bankPhone;
	}

	public void setBankPhone(String bankPhone) {
		this.bankPhone = bankPhone;
	}

	public String getLiqCardId() {
		return liqCardId;
	}

	public void setLiqCardId(String liqCardId) {
		this.liqCardId = liqCardId;
	}

	/**
	 * The credit line is text while the bill amounts are float, so comparing them needs parsing
	 * first.
	 */
	public String getCreditLine() {
		return creditLine;
	}

	public void setCreditLine(String creditLine) {
		this.creditLine = creditLine;
	}

	public String getAccountDate() {
		return accountDate;
	}

	public void setAccountDate(String accountDate) {
		this.accountDate = accountDate;
	}

	public String getBackDate() {
		return backDate;
	}

	public void setBackDate(String backDate) {
		this.backDate = backDate;
	}

	public float getAmountDue() {
		return amountDue;
	}

	public void setAmountDue(float amountDue) {
		this.amountDue = amountDue;
	}

	public String getBackWay() {
		return backWay;
	}

	public void setBackWay(String backWay) {
		this.backWay = backWay;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public float getBillMoneny() {
		return billMoneny;
	}

	public void setBillMoneny(float billMoneny) {
		this.billMoneny = billMoneny;
	}

	public String getBillState() {
		return billState;
	}

	public void setBillState(String billState) {
		this.billState = billState;
	}

	public String getBillingCycleDate() {
		return billingCycleDate;
	}

	public void setBillingCycleDate(String billingCycleDate) {
		this.billingCycleDate = billingCycleDate;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getGracePeriod() {
		return gracePeriod;
	}

	public void setGracePeriod(String gracePeriod) {
		this.gracePeriod = gracePeriod;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRepaymentDate() {
		return repaymentDate;
	}

	public void setRepaymentDate(String repaymentDate) {
		this.repaymentDate = repaymentDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
