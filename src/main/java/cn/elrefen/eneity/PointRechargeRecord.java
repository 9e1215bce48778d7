/*
 * Holds one recharge record's creation time, amount, order number and status as Strings behind
 * plain getters and setters, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class PointRechargeRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createTime;
	/**
	 * The amount is text, so sums or comparisons need parsing by the caller, with null or
	 * non-numeric values handled there.
	 */
	private String orderMonery;
	private String orderNo;
	/**
	 * status is free text; the values it may take are not defined here.
	 */
	private String status;

	public PointRechargeRecord() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderMonery() {
		return orderMonery;
	}

	public void setOrderMonery(String orderMonery) {
		this.orderMonery = orderMonery;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
