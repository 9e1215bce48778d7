/*
 * Serializable order entry with a bank name, card number, creation time, pay amount and two status
 * strings, planStatus and status. The two statuses are kept separately, and nothing here relates
 * one to the other.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ZnhOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankName;
	private String cardNo;
	private String createTime;
	/**
	 * payAmount is text and is neither checked nor parsed here.
	 */
	private String payAmount;
	private String planStatus;
	private String status;

	public ZnhOrder() {
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
