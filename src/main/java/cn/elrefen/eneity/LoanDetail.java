/*
 * Holds one record of five String values plus an int status, each behind a plain getter and
 * setter, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class LoanDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createTime;
	private String goodsName;
	/**
	 * loanLimit is text, so any numeric use needs parsing by the caller.
	 */
	private String loanLimit;
	private String loanTime;
	private String loanType;
	/**
	 * As a primitive int, an unset status reads 0 rather than null, so a caller cannot tell a
	 * missing status from an explicit 0.
	 */
	private int status;

	public LoanDetail() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getLoanLimit() {
		return loanLimit;
	}

	public void setLoanLimit(String loanLimit) {
		this.loanLimit = loanLimit;
	}

	public String getLoanTime() {
		return loanTime;
	}

	public void setLoanTime(String loanTime) {
		this.loanTime = loanTime;
	}

	public String getLoanType() {
		return loanType;
	}

	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
