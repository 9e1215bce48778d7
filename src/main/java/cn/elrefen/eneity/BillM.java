/*
 * Holds one bill's statement and repayment data, every field a String, so dates, amounts and flags
 * pass through exactly as set; getters and setters only copy values.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/*******
 * 账单明细
 * 
 */
public class BillM implements Serializable {
	private static final long serialVersionUID = 1L;
	// 账单日,月份
	private String accountDate;
	/**
	 * The amounts here are text; CardMsg keeps amountDue and billMoneny under the same names as
	 * float, so moving values between the two needs parsing.
	 */
	private String amountDue;
	//本期还款日
	private String backDate;
	private String backMoney;
	private String backWay;
	private String bankCardId;
	//本期账单金额
	private String billMoneny;
	private String billState;
	private String billingCycleDate;
	private String cardMsg;
	//免息期天数
	private String gracePeriod;
	/**
	 * id is a String here, while BindJFCarMsg uses an int id.
	 */
	private String id;
	//本期还款日
	private String repaymentDate;
	//是否账单未出	0:是	1:否
	private String show;
	
	
	public String getAccountDate() {
		return accountDate;
	}
	public void setAccountDate(String accountDate) {
		this.accountDate = accountDate;
	}
	
	/**
	 * Per the field comment "0" means the bill is not yet issued and "1" that it is; compare the
	 * text rather than a parsed number, since the value can be null.
	 */
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	
	
	public String getAmountDue() {
		return amountDue;
	}
	public void setAmountDue(String amountDue) {
		this.amountDue = amountDue;
	}
	public String getBackDate() {
		return backDate;
	}
	public void setBackDate(String backDate) {
		this.backDate = backDate;
	}
	public String getBackMoney() {
		return backMoney;
	}
	public void setBackMoney(String backMoney) {
		this.backMoney = backMoney;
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
	public String getBillMoneny() {
		return billMoneny;
	}
	public void setBillMoneny(String billMoneny) {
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
	public String getCardMsg() {
		return cardMsg;
	}
	public void setCardMsg(String cardMsg) {
		this.cardMsg = cardMsg;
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
	/**
	 * backDate carries the same field comment as repaymentDate, yet they are separate fields;
	 * setting one leaves the other unchanged.
	 */
	public String getRepaymentDate() {
		return repaymentDate;
	}
	public void setRepaymentDate(String repaymentDate) {
		this.repaymentDate = repaymentDate;
	}
	

}
