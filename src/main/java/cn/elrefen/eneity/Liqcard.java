/*
 * Carries one bank card record for a merchant: account number and holder name, bank and branch
 * identifiers with their names, area and province codes, card type, phone and a default flag. Each
 * field is read and written only through its own getter and setter, with no checks or conversions,
 * so values are stored exactly as given.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Liqcard implements Serializable{

	/**
	 * Fixed at 1 so serialized forms keep matching after fields are added or removed. Java then
	 * fills missing fields with defaults and skips unknown ones instead of rejecting the stream.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is a primitive int, so it reads 0 until setId is called and cannot hold an absent
	 * value.
	 */
	private int id;
	private String merId;
	private String openAcctId;
	private String openBranchId;
	private String openBranchName;
	private String openBankId;
	private String openBankName;
	private String openAreaId;
	private String openProvId;
	private String openAcctName;
	/**
	 * Kept as a String. Nothing here limits it to particular values, so callers compare it with
	 * whatever text the source supplies.
	 */
	private String isDefault;
	private String liqCardId;
	private String cardType;
	private String phone;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getOpenAcctId() {
		return openAcctId;
	}
	public void setOpenAcctId(String openAcctId) {
		this.openAcctId = openAcctId;
	}
	public String getOpenBranchId() {
		return openBranchId;
	}
	public void setOpenBranchId(String openBranchId) {
		this.openBranchId = openBranchId;
	}
	public String getOpenBankId() {
		return openBankId;
	}
	public void setOpenBankId(String openBankId) {
		this.openBankId = openBankId;
	}
	public String getOpenAreaId() {
		return openAreaId;
	}
	public void setOpenAreaId(String openAreaId) {
		this.openAreaId = openAreaId;
	}
	public String getOpenAcctName() {
		return openAcctName;
	}
	public void setOpenAcctName(String openAcctName) {
		this.openAcctName = openAcctName;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getOpenProvId() {
		return openProvId;
	}
	public void setOpenProvId(String openProvId) {
		this.openProvId = openProvId;
	}
	public String getLiqCardId() {
		return liqCardId;
	}
	public void setLiqCardId(String liqCardId) {
		this.liqCardId = liqCardId;
	}
	public String getOpenBankName() {
		return openBankName;
	}
	public void setOpenBankName(String openBankName) {
		this.openBankName = openBankName;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getOpenBranchName() {
		return openBranchName;
	}
	public void setOpenBranchName(String openBranchName) {
		this.openBranchName = openBranchName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
}
