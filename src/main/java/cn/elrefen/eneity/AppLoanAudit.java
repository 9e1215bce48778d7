/*
 * Serializable record of one audit entry, created empty and filled through setters. It holds agent
 * and merchant names, audit_record, authMerId, bank code and name, card holder name and number,
 * the two card-side fields, certNo, id, isAuthentication, liqCardId, openDate and phone. Every
 * field is a String and starts null.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class AppLoanAudit implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the other fields, agent_name and audit_record keep underscores, and their accessors
	 * follow them, as in getAgent_name.
	 */
	private String agent_name;
	private String audit_record;
	private String authMerId;
	private String bankCode;
	private String bankName;
	private String cardName;
	private String cardNo;
	/**
	 * cardReverse and cardpositive differ in capitalization, and the getters copy it:
	 * getCardReverse but getCardpositive.
	 */
	private String cardReverse;
	private String cardpositive;
	private String certNo;
	/**
	 * id is a String here, unlike the numeric ids of AdsressMessage and Article.
	 */
	private String id;
	/**
	 * A String rather than a boolean, so its getter is getIsAuthentication and any check on it
	 * compares text.
	 */
	private String isAuthentication;
	private String liqCardId;
	private String merchantname;
	/**
	 * Kept as text; no date parsing or format check happens in this class.
	 */
	private String openDate;
	private String phone;

	public AppLoanAudit() {
	}

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public String getAudit_record() {
		return audit_record;
	}

	public void setAudit_record(String audit_record) {
		this.audit_record = audit_record;
	}

	public String getAuthMerId() {
		return authMerId;
	}

	public void setAuthMerId(String authMerId) {
		this.authMerId = authMerId;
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

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardReverse() {
		return cardReverse;
	}

	public void setCardReverse(String cardReverse) {
		this.cardReverse = cardReverse;
	}

	public String getCardpositive() {
		return cardpositive;
	}

	public void setCardpositive(String cardpositive) {
		this.cardpositive = cardpositive;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getLiqCardId() {
		return liqCardId;
	}

	public void setLiqCardId(String liqCardId) {
		this.liqCardId = liqCardId;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
