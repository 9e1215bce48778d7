/*
 * Serializable order header with an order number, id, state, buyer name and phone, address, money
 * fields, three log-prefixed fields and a creation time, plus the list of XqOrderDetails it
 * contains. The header stores totals as given; nothing here recomputes totalMoney from the lines,
 * freight or youhui, so those values agree only if the code that sets them keeps them so.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class XqOrderManage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String createTime;
	private String freight;
	private String id;
	private String logId;
	private String logName;
	private String logNum;
	private String orderNo;
	private String state;
	/**
	 * Money values are text; no arithmetic or format check happens in this class.
	 */
	private String totalMoney;
	private String userName;
	private String userPhone;
	/**
	 * The setter keeps the caller's list reference and the getter returns it, so changes to that
	 * list show through this order; a null list means no lines were set.
	 */
	private List<XqOrderDetails> xqOrderDetailsList;
	private String youhui;

	public XqOrderManage() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public List<XqOrderDetails> getXqOrderDetailsList() {
		return xqOrderDetailsList;
	}

	public void setXqOrderDetailsList(List<XqOrderDetails> xqOrderDetailsList) {
		this.xqOrderDetailsList = xqOrderDetailsList;
	}

	public String getYouhui() {
		return youhui;
	}

	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}
}
