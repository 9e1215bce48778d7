/*
 * Serializable bean of eight strings, id, cId, name, phone, province, city, status and
 * talkRecords, each null until its setter runs.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class DianxiaoCustomer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	private String id;
	private String name;
	private String phone;
	private String province;
	private String status;
	/**
	 * talkRecords is a single String, so several entries must be joined into that text by the
	 * caller.
	 */
	private String talkRecords;
	private String cId;

	public DianxiaoCustomer() {
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTalkRecords() {
		return talkRecords;
	}

	public void setTalkRecords(String talkRecords) {
		this.talkRecords = talkRecords;
	}

	/**
	 * Bean introspection names this property CId, not cId, because the two letters after get are
	 * both upper case; mappers that go by field names still see cId.
	 */
	public String getCId() {
		return cId;
	}

	public void setCId(String cId) {
		this.cId = cId;
	}
}
