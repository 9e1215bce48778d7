/*
 * Holds one order line: text detail, logo, quantity, float price, product id and name, and a
 * status code, each behind a plain getter and setter, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class OrderProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String detail;
	private int id;
	private String logo;
	/**
	 * num defaults to 0 and no lower bound is enforced, so zero or negative quantities are
	 * accepted.
	 */
	private int num;
	/**
	 * float is binary floating point, so a price like 0.1 is not stored exactly and a line total
	 * of price times num can carry rounding error; 0.1f * 3 is not exactly 0.3.
	 */
	private float price;
	/**
	 * productId is a String, separate from the int id field above.
	 */
	private String productId;
	private String productName;
	/**
	 * statusId defaults to 0 when unset.
	 */
	private int statusId;

	public OrderProduct() {
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
}
