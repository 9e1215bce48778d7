/*
 * Serializable entry with an id, an applyDate, an assistantId, a bankName, a location and a
 * status, all strings passed through unchanged.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class YuYue implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * applyDate is text rather than a Date, so ordering entries by it depends on the string format
	 * the caller stores.
	 */
	private String applyDate;
	private String assistantId;
	private String bankName;
	private String id;
	private String location;
	/**
	 * status has no fixed set of values here; any string is accepted.
	 */
	private String status;

	public YuYue() {
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getAssistantId() {
		return assistantId;
	}

	public void setAssistantId(String assistantId) {
		this.assistantId = assistantId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
