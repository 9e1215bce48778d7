/*
 * Serializable bean of eight strings, among them faceImgUrl, phone, openDate, merchant_no,
 * merchant_cn_name and merchant_type, plus the int subordinateCount. isAssistant and
 * isAuthentication are strings, not booleans, so their accessors are getIsAssistant and
 * getIsAuthentication and their values are compared as text.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class FenSiMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String faceImgUrl;
	private String isAssistant;
	private String isAuthentication;
	/**
	 * Underscored names such as merchant_cn_name carry into the accessor names, giving the bean
	 * property merchant_cn_name.
	 */
	private String merchant_cn_name;
	private String merchant_no;
	private String merchant_type;
	private String openDate;
	private String phone;
	/**
	 * subordinateCount starts at 0 and is stored as given; nothing here keeps it non-negative.
	 */
	private int subordinateCount;

	public FenSiMsg() {
	}

	public String getFaceImgUrl() {
		return faceImgUrl;
	}

	public void setFaceImgUrl(String faceImgUrl) {
		this.faceImgUrl = faceImgUrl;
	}

	public String getIsAssistant() {
		return isAssistant;
	}

	public void setIsAssistant(String isAssistant) {
		this.isAssistant = isAssistant;
	}

	public String getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getMerchant_cn_name() {
		return merchant_cn_name;
	}

	public void setMerchant_cn_name(String merchant_cn_name) {
		this.merchant_cn_name = merchant_cn_name;
	}

	public String getMerchant_no() {
		return merchant_no;
	}

	public void setMerchant_no(String merchant_no) {
		this.merchant_no = merchant_no;
	}

	public String getMerchant_type() {
		return merchant_type;
	}

	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSubordinateCount() {
		return subordinateCount;
	}

	public void setSubordinateCount(int subordinateCount) {
		this.subordinateCount = subordinateCount;
	}
}
