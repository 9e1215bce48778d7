/*
 * Carries one bill's details as text: identifier, due date, amount, repayment method, card digits,
 * state, repaid sum, grace period and repayment amount, plus a separate status value. Each field
 * has a plain getter and setter with no checks.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MBillDetail implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String id;							//账单id
	/**
	 * Every date and amount here is a String, so no format or range is enforced. Code that
	 * compares dates or adds amounts must parse them first.
	 */
	private String backDate;					//应还日期
	private String billMoneny;					//账单金额
	private String backWay;						//还款方式
	private String bankCardId;					//指定卡号后四位
	private String billState;					//账单状态
	private String amountDue;					//账单已还款的金额以及利润
	private String gracePeriod;					//宽限期
	private String backMoney;					//还款金额
	/**
	 * Independent of billState: setting one never changes the other, so a caller must decide which
	 * of the two it reads.
	 */
	private String status;
	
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
