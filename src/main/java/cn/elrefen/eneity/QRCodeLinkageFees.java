/*
 * Holds six String values for one fee entry, covering fee percent and top, mid, a product handling
 * charge, product name and type, each behind a plain getter and setter.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class QRCodeLinkageFees implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * feePercent and feeTop are separate text values; nothing here computes a fee from them or
	 * checks that they are numeric.
	 */
	private String feePercent;
	private String feeTop;
	private String mid;
	/**
	 * productHandlingCharge is independent of feePercent and feeTop; setting one never updates the
	 * others.
	 */
	private String productHandlingCharge;
	private String productName;
	/**
	 * productType and productName are not linked; keeping them consistent is up to the caller.
	 */
	private String productType;

	public QRCodeLinkageFees() {
	}

	public String getFeePercent() {
		return feePercent;
	}

	public void setFeePercent(String feePercent) {
		this.feePercent = feePercent;
	}

	public String getFeeTop() {
		return feeTop;
	}

	public void setFeeTop(String feeTop) {
		this.feeTop = feeTop;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getProductHandlingCharge() {
		return productHandlingCharge;
	}

	public void setProductHandlingCharge(String productHandlingCharge) {
		this.productHandlingCharge = productHandlingCharge;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
