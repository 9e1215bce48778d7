/*
 * Holds one order's contact details, times, fees, log-prefixed values, pay and status codes, and
 * the list of its OrderProduct lines. Every member is a plain getter and setter with no checks, so
 * the order and its lines stay consistent only as far as the code filling them keeps them so.
 * Instances are Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contactAddress;
	private String contactName;
	private String contactPhone;
	/**
	 * createTime, finishTime, payTime and logTime are all text; no parsing or ordering between
	 * them is checked.
	 */
	private String createTime;
	private String finishTime;
	/**
	 * freightFee is a String while OrderProduct.price is a float, so adding freight to line totals
	 * needs parsing by the caller, with null or non-numeric text handled there.
	 */
	private String freightFee;
	private int id;
	/**
	 * logId, logName, logNum and logTime are independent Strings; nothing requires them to be set
	 * together.
	 */
	private String logId;
	private String logName;
	private String logNum;
	private String logTime;
	/**
	 * Java serialization of an Order also serializes this list, so it must hold a Serializable
	 * List implementation; OrderProduct itself is Serializable.
	 */
	private List<OrderProduct> orderProductList;
	private String payTime;
	/**
	 * payType and statusId are primitive ints, so unset values read 0; their meanings are not
	 * defined here.
	 */
	private int payType;
	private int statusId;
	private String systemNumber;

	public Order() {
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getFreightFee() {
		return freightFee;
	}

	public void setFreightFee(String freightFee) {
		this.freightFee = freightFee;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getLogNum() {
		return logNum;
	}

	public void setLogNum(String logNum) {
		this.logNum = logNum;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	/**
	 * Returns the stored reference, null until set, so callers iterating it must check for null.
	 */
	public List<OrderProduct> getOrderProductList() {
		return orderProductList;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through this order.
	 */
	public void setOrderProductList(List<OrderProduct> orderProductList) {
		this.orderProductList = orderProductList;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getSystemNumber() {
		return systemNumber;
	}

	public void setSystemNumber(String systemNumber) {
		this.systemNumber = systemNumber;
	}
}
