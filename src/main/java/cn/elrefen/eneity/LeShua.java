/*
 * Carries fifteen String values, six of them under img-prefixed names, each exposed through a
 * plain getter and setter with no validation or cross-field rules. Instances are Serializable
 * under a fixed version id, so they can be passed as a whole where Java serialization is used.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class LeShua implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts null; setters assign the argument unchanged, so null and an empty string
	 * stay distinct and no trimming or format check happens here.
	 */
	private String address;
	private String bankCardNum;
	private String cardId;
	/**
	 * The six img fields are independent; nothing here requires them to be set together or
	 * inspects what they contain.
	 */
	private String imgScsfz;
	private String imgScyhk;
	private String imgSfzf;
	private String imgSfzz;
	private String imgYhkf;
	private String imgYhkz;
	private String industry;
	private String linkMan;
	private String openBank;
	/**
	 * phone and reservedPhone are separate fields; setting one never updates the other, and
	 * neither is checked for length or digits.
	 */
	private String phone;
	private String remarks;
	private String reservedPhone;

	public LeShua() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBankCardNum() {
		return bankCardNum;
	}

	/**
	 * Keeping the number as a String preserves leading zeros and avoids the overflow a numeric
	 * type could hit; no digit or length check is made.
	 */
	public void setBankCardNum(String bankCardNum) {
		this.bankCardNum = bankCardNum;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getImgScsfz() {
		return imgScsfz;
	}

	public void setImgScsfz(String imgScsfz) {
		this.imgScsfz = imgScsfz;
	}

	public String getImgScyhk() {
		return imgScyhk;
	}

	public void setImgScyhk(String imgScyhk) {
		this.imgScyhk = imgScyhk;
	}

	public String getImgSfzf() {
		return imgSfzf;
	}

	public void setImgSfzf(String imgSfzf) {
		this.imgSfzf = imgSfzf;
	}

	public String getImgSfzz() {
		return imgSfzz;
	}

	public void setImgSfzz(String imgSfzz) {
		this.imgSfzz = imgSfzz;
	}

	public String getImgYhkf() {
		return imgYhkf;
	}

	public void setImgYhkf(String imgYhkf) {
		this.imgYhkf = imgYhkf;
	}

	public String getImgYhkz() {
		return imgYhkz;
	}

	public void setImgYhkz(String imgYhkz) {
		this.imgYhkz = imgYhkz;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getOpenBank() {
		return openBank;
	}

	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getReservedPhone() {
		return reservedPhone;
	}

	public void setReservedPhone(String reservedPhone) {
		this.reservedPhone = reservedPhone;
	}
}
