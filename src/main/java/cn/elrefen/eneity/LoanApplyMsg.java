/*
 * Holds eight String values for one record (two times, a name, a phone, a payment amount, a
 * profit, its type and product text) behind plain getters and setters. Nothing is parsed or
 * validated, and instances are Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class LoanApplyMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * createTime and settlementTime are stored as text with no parsing, so their format is
	 * whatever the setter receives and no ordering between them is checked.
	 */
	private String createTime;
	private String name;
	/**
	 * paymentAmount and profit are Strings, so no arithmetic or rounding happens here; callers
	 * that add or compare amounts must parse them first and handle null or non-numeric text.
	 */
	private String paymentAmount;
	private String phone;
	private String productInformation;
	private String profit;
	private String profitType;
	private String settlementTime;

	public LoanApplyMsg() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProductInformation() {
		return productInformation;
	}

	public void setProductInformation(String productInformation) {
		this.productInformation = productInformation;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getProfitType() {
		return profitType;
	}

	public void setProfitType(String profitType) {
		this.profitType = profitType;
	}

	public String getSettlementTime() {
		return settlementTime;
	}

	public void setSettlementTime(String settlementTime) {
		this.settlementTime = settlementTime;
	}
}
