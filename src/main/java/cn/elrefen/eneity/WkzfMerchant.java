/*
 * Serializable merchant record with a merName, province, city, address, an allowUse value and four
 * separate image strings. Nothing links the image fields to each other, so an unset one simply
 * reads null.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class WkzfMerchant implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	/**
	 * allowUse is a String rather than a boolean, so callers must compare it as text.
	 */
	private String allowUse;
	private String city;
	/**
	 * Images live in four fixed fields instead of a list; supporting a fifth means adding a field
	 * plus its getter and setter.
	 */
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String merName;
	private String province;

	public WkzfMerchant() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAllowUse() {
		return allowUse;
	}

	public void setAllowUse(String allowUse) {
		this.allowUse = allowUse;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
