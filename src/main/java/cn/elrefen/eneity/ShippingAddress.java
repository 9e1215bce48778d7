/*
 * Serializable address record combining text parts (province, city, district, area, address), the
 * city_id and area_ids values, a code, a contact name and phone, and two int flag fields. Values
 * are only stored and returned; nothing keeps the text parts consistent with the id fields.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ShippingAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String area;
	/**
	 * Plural name, but a single String; any list format inside it is up to the code that sets and
	 * reads it.
	 */
	private String area_ids;
	private String city;
	private String city_id;
	private String code;
	private String district;
	/**
	 * Primitive int, so an unset id reads as 0 and cannot be told apart from a real id of 0.
	 */
	private int id;
	/**
	 * Both flags are plain ints with no range check; any value, not just 0 or 1, is accepted.
	 */
	private int isChose;
	private int isDefault;
	private String name;
	private String phone;
	private String province;

	public ShippingAddress() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_ids() {
		return area_ids;
	}

	public void setArea_ids(String area_ids) {
		this.area_ids = area_ids;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsChose() {
		return isChose;
	}

	public void setIsChose(int isChose) {
		this.isChose = isChose;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
