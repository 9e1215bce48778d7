/*
 * Serializable option pairing a specification name with its id and price, all strings stored as
 * given.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class XqSpecificationsProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Price is text; comparing or summing prices needs parsing by the caller.
	 */
	private String price;
	private String specificationsName;

	public XqSpecificationsProduct() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSpecificationsName() {
		return specificationsName;
	}

	public void setSpecificationsName(String specificationsName) {
		this.specificationsName = specificationsName;
	}
}
