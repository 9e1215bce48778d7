/*
 * Carries a merchant's record: names, merchant and certificate identifiers, card number, holder,
 * bank number and name, review and usage status, contact person and phone, and an authentication
 * flag. Several values exist twice under different spellings, one camelCase and one with
 * underscores, and each pair is two separate fields. The accessors only store and return, so no
 * field is derived from another.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MerchantMsg implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String merName;
	/**
	 * card_no has no camelCase twin. By contrast, bankNo, merchantCode and cardHolder each have an
	 * underscore partner declared below.
	 */
	private String card_no;
	private String bankNo;
	private String merId;
	private String checkStatus;
	private String allowUse;
	private String cardHolder;
	private String merchantCode;
	private String certId;
	private String merchant_no;
	private String merchant_cn_name;
	private String link_person;
	private String link_phone;
	/**
	 * Separate from bankNo: setBank_no leaves bankNo untouched, so a reader must call the getter
	 * with the same spelling the data was written under.
	 */
	private String bank_no;
	private String bankName;
	/**
	 * Stored as a String, like the status fields, and this class checks no allowed values.
	 */
	private String isAuthentication;
	/**
	 * Same split as bank_no: merchant_code and merchantCode never update each other.
	 */
	private String merchant_code;
	/**
	 * card_holder and cardHolder are also independent. When only one is filled, the other getter
	 * returns null.
	 */
	private String card_holder;
	
	
	public String getCardHolder() {
		return cardHolder;
	}
	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}
	public String getMerchantCode() {
		return merchantCode;
	}
	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getBankNo() {
		return bankNo;
	}
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
	public String getAllowUse() {
		return allowUse;
	}
	public void setAllowUse(String allowUse) {
		this.allowUse = allowUse;
	}
	public String getCertId() {
		return certId;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public String getMerName() {
		return merName;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMerchant_no() {
		return merchant_no;
	}
	public void setMerchant_no(String merchant_no) {
		this.merchant_no = merchant_no;
	}
	public String getMerchant_cn_name() {
		return merchant_cn_name;
	}
	public void setMerchant_cn_name(String merchant_cn_name) {
		this.merchant_cn_name = merchant_cn_name;
	}
	public String getLink_person() {
		return link_person;
	}
	public void setLink_person(String link_person) {
		this.link_person = link_person;
	}
	public String getLink_phone() {
		return link_phone;
	}
	public void setLink_phone(String link_phone) {
		this.link_phone = link_phone;
	}
	public String getIsAuthentication() {
		return isAuthentication;
	}
	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}
	public String getBank_no() {
		return bank_no;
	}
	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}
	public String getMerchant_code() {
		return merchant_code;
	}
	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}
	public String getCard_holder() {
		return card_holder;
	}
	public void setCard_holder(String card_holder) {
		this.card_holder = card_holder;
	}
	
	
}
