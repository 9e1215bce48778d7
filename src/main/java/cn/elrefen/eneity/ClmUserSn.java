/*
 * Serializable bean of brandName, id, SN and status as strings, plus a boolean selection flag that
 * starts false.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ClmUserSn implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brandName;
	private String id;
	private boolean isChosed;
	private String SN;
	private String status;

	public ClmUserSn() {
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Bean introspection names this property isChosed, since the getter is get plus IsChosed.
	 */
	public boolean getIsChosed() {
		return isChosed;
	}

	public void setIsChosed(boolean isChosed) {
		this.isChosed = isChosed;
	}

	/**
	 * Introspection keeps the property name SN because its first two letters are upper case.
	 */
	public String getSN() {
		return SN;
	}

	public void setSN(String SN) {
		this.SN = SN;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
