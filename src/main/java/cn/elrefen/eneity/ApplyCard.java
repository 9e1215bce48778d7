/*
 * Serializable holder for one bank entry: bankCode, bankName, the isSeclect flag and a queryUrl,
 * all Strings filled through setters after the empty constructor.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ApplyCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankCode;
	private String bankName;
	/**
	 * Spelled isSeclect in the field and accessors alike; it is a String, so its state is compared
	 * as text.
	 */
	private String isSeclect;
	private String queryUrl;

	public ApplyCard() {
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

	public String getIsSeclect() {
		return isSeclect;
	}

	public void setIsSeclect(String isSeclect) {
		this.isSeclect = isSeclect;
	}

	public String getQueryUrl() {
		return queryUrl;
	}

	public void setQueryUrl(String queryUrl) {
		this.queryUrl = queryUrl;
	}
}
