/*
 * Serializable card record with an int id, a card number, bank name, card type, amount, a default
 * flag, an openCardId, a platMerchantCode and two extend fields. All values except id are strings,
 * and none is validated here.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ZNHCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String amount;
	private String bankName;
	private String cardNo;
	private String cardType;
	private String extend2;
	private String extend3;
	/**
	 * id is a primitive int and reads 0 until set, while every other field reads null.
	 */
	private int id;
	/**
	 * isDefalut is a String, so callers compare it as text; the accessors keep this spelling,
	 * giving the bean property isDefalut.
	 */
	private String isDefalut;
	private String openCardId;
	private String platMerchantCode;

	public ZNHCard() {
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getExtend3() {
		return extend3;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsDefalut() {
		return isDefalut;
	}

	public void setIsDefalut(String isDefalut) {
		this.isDefalut = isDefalut;
	}

	public String getOpenCardId() {
		return openCardId;
	}

	public void setOpenCardId(String openCardId) {
		this.openCardId = openCardId;
	}

	public String getPlatMerchantCode() {
		return platMerchantCode;
	}

	public void setPlatMerchantCode(String platMerchantCode) {
		this.platMerchantCode = platMerchantCode;
	}
}
