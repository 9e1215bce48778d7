/*
 * Serializable record bean with text fields for context, prize, status, remark and
 * orderIdOrAddress, an int id and prizesType, and a Date createTime, all set and read through
 * plain accessors.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class CjRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String context;
	/**
	 * The getter returns the stored Date itself, so a caller that calls setTime on it changes this
	 * record's value too.
	 */
	private Date createTime;
	private int id;
	private String orderIdOrAddress;
	private String prizeName;
	/**
	 * prizesType and id default to 0 when never set.
	 */
	private int prizesType;
	private String remark;
	/**
	 * status and statusName are separate fields; setting one leaves the other unchanged.
	 */
	private String status;
	private String statusName;

	public CjRecord() {
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderIdOrAddress() {
		return orderIdOrAddress;
	}

	public void setOrderIdOrAddress(String orderIdOrAddress) {
		this.orderIdOrAddress = orderIdOrAddress;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public int getPrizesType() {
		return prizesType;
	}

	public void setPrizesType(int prizesType) {
		this.prizesType = prizesType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
