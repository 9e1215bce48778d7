/*
 * Serializable bean of four strings, brandName, phone, sn and zrmerName, each null until its
 * setter runs. No constructor takes values, so the fields are filled one by one after creation.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ClmUserSnZrlog implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brandName;
	private String phone;
	private String sn;
	private String zrmerName;

	public ClmUserSnZrlog() {
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getZrmerName() {
		return zrmerName;
	}

	public void setZrmerName(String zrmerName) {
		this.zrmerName = zrmerName;
	}
}
