/*
 * Pairs a bank code with a bank name behind plain getters and setters, Serializable under a fixed
 * version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class NationalBankList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Code and name are independent; setting one never updates the other.
	 */
	private String bankCode;
	private String bankName;

	public NationalBankList() {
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
}
