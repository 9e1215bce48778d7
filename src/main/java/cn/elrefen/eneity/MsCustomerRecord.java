/*
 * Holds a bank name, a check date, an int order and cName for one entry, each behind a plain
 * getter and setter, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MsCustomerRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankName;
	/**
	 * checkDate is kept as text, so no date parsing or range check happens here.
	 */
	private String checkDate;
	/**
	 * order defaults to 0 when unset and is not kept unique here.
	 */
	private int order;
	private String cName;

	public MsCustomerRecord() {
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}
}
