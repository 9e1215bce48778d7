/*
 * Serializable record of one bank card: cardType, isDefault, liqCardId, openAcctId, openAcctName
 * and openBankName, all Strings, filled either by setters or by the six-argument constructor.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Cardinfos implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardType;
	/**
	 * isDefault is text, so the default card is found by string comparison.
	 */
	private String isDefault;
	private String liqCardId;
	private String openAcctId;
	private String openAcctName;
	private String openBankName;

	public Cardinfos() {
	}

	/**
	 * Argument order differs from field order: openAcctId, openAcctName, isDefault, cardType,
	 * liqCardId, openBankName. All six are Strings, so swapped arguments still compile and
	 * silently land in the wrong fields.
	 */
	public Cardinfos(String openAcctId, String openAcctName, String isDefault, String cardType, String liqCardId, String openBankName) {
		this.openAcctId = openAcctId;
		this.openAcctName = openAcctName;
		this.isDefault = isDefault;
		this.cardType = cardType;
		this.liqCardId = liqCardId;
		this.openBankName = openBankName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getLiqCardId() {
		return liqCardId;
	}

	public void setLiqCardId(String liqCardId) {
		this.liqCardId = liqCardId;
	}

	public String getOpenAcctId() {
		return openAcctId;
	}

	public void setOpenAcctId(String openAcctId) {
		this.openAcctId = openAcctId;
	}

	public String getOpenAcctName() {
		return openAcctName;
	}

	public void setOpenAcctName(String openAcctName) {
		this.openAcctName = openAcctName;
	}

	public String getOpenBankName() {
		return openBankName;
	}

	public void setOpenBankName(String openBankName) {
		this.openBankName = openBankName;
	}
}
