/*
 * Serializable bean of eleven string fields, such as bankCode, bank_card, cardCvv, cardYxq, certId
 * and phone, plus an int selected flag. Each value passes through its setter unchanged, with no
 * format, length or null checks, so validation falls to whoever fills the bean.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class CriedCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankCode;
	/**
	 * The underscore in bank_card carries into the accessor names getBank_card and setBank_card,
	 * so mappers keyed on bean property names see bank_card.
	 */
	private String bank_card;
	private String cardCvv;
	private String cardYxq;
	private String certId;
	private String id;
	private String liqCardId;
	private String openAcctName;
	private String openBankName;
	private String openCardId;
	private String phone;
	/**
	 * selected starts at 0 after the no-arg constructor; nothing here limits it to 0 or 1.
	 */
	private int selected;

	public CriedCard() {
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBank_card() {
		return bank_card;
	}

	public void setBank_card(String bank_card) {
		this.bank_card = bank_card;
	}

	public String getCardCvv() {
		return cardCvv;
	}

	public void setCardCvv(String cardCvv) {
		this.cardCvv = cardCvv;
	}

	public String getCardYxq() {
		return cardYxq;
	}

	public void setCardYxq(String cardYxq) {
		this.cardYxq = cardYxq;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLiqCardId() {
		return liqCardId;
	}

	public void setLiqCardId(String liqCardId) {
		this.liqCardId = liqCardId;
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

	public String getOpenCardId() {
		return openCardId;
	}

	public void setOpenCardId(String openCardId) {
		this.openCardId = openCardId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
