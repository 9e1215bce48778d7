/*
 * Serializable record of one address entry, created empty and filled through setters: address,
 * city, district, province, zipcode, contextName, mobile, sex, moRen and an id. Every field but id
 * is a String that stays null until set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class AdsressMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String city;
	private String contextName;
	private String district;
	/**
	 * The only numeric field; an instance whose id was never set reads 0, which cannot be told
	 * apart from a real id of 0.
	 */
	private long id;
	/**
	 * moRen is plain text, so any check on it is a string comparison, not a boolean test.
	 */
	private String moRen;
	private String mobile;
	private String province;
	private String sex;
	private String zipcode;

	public AdsressMessage() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMoRen() {
		return moRen;
	}

	public void setMoRen(String moRen) {
		this.moRen = moRen;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
