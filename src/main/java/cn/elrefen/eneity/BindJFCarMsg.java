/*
 * Holds one bound card record: card number, bank, phone, merchant and account details, gateway and
 * channel ids, bind status and remark, plus an int id and a selection marker. Every card field is
 * a String with no format check, and each accessor only reads or writes its own field.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class BindJFCarMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int, so an unset id reads as 0.
	 */
	private int id;
	/**
	 * An int rather than a boolean; no range is enforced, so any int, not just 0 or 1, can be
	 * stored.
	 */
	private int selected;
	private String cardNo;
	private String openCardId;
	private String bankName;
	/**
	 * A String, so leading zeros or a plus sign are kept as given.
	 */
	private String phoneno;
	private String merId;
	private String certNo;
	private String accountName;
	private String gateId;
	private String channelId;
	/**
	 * Kept as raw text; this class defines no status codes.
	 */
	private String bindStatus;
	private String remark;
	/**
	 * Both cardCvv and cardYxq are ordinary non-transient fields, so they travel with the object
	 * when it is serialized.
	 */
	private String cardCvv;



	private String cardYxq;

	public String getCardYxq() {
		return cardYxq;
	}

	public void setCardYxq(String cardYxq) {
		this.cardYxq = cardYxq;
	}

	public String getCardCvv() {
		return cardCvv;
	}

	public void setCardCvv(String cardCvv) {
		this.cardCvv = cardCvv;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGateId() {
		return gateId;
	}

	public void setGateId(String gateId) {
		this.gateId = gateId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getOpenCardId() {
		return openCardId;
	}

	public void setOpenCardId(String openCardId) {
		this.openCardId = openCardId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

}
