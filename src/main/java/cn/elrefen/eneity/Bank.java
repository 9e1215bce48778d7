/*
 * Serializable holder for one bank with bankCode, bankName and id, all Strings set after the empty
 * constructor.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Bank implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Code and name are set separately, so either may be null while the other is set.
	 */
	private String bankCode;
	private String bankName;
	private String id;

	public Bank() {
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
