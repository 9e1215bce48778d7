/*
 * Describes a bank by its name and three codes, all strings, built either empty and filled through
 * setters or all at once.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class BankInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankName;
	private String bankCode;
	private String enCode;
	private String rateCode;
	
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getEnCode() {
		return enCode;
	}
	public void setEnCode(String enCode) {
		this.enCode = enCode;
	}
	public String getRateCode() {
		return rateCode;
	}
	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}
	/**
	 * Leaves all four fields null until the setters run.
	 */
	public BankInfo() {
		super();
	}
	/**
	 * Four String parameters in the order name, code, enCode, rateCode; swapping two of them still
	 * compiles.
	 */
	public BankInfo(String bankName, String bankCode, String enCode,
			String rateCode) {
		super();
		this.bankName = bankName;
		this.bankCode = bankCode;
		this.enCode = enCode;
		this.rateCode = rateCode;
	}
	
}
