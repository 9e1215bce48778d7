/*
 * Holds a name, phone, creation time and an int order for one customer entry, each behind a plain
 * getter and setter, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MsCustomer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createTime;
	private String name;
	/**
	 * order defaults to 0 when unset; nothing here keeps it unique or within any range.
	 */
	private int order;
	private String phone;

	public MsCustomer() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
