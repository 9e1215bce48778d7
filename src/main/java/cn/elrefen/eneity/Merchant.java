/*
 * Holds a license name and code, a user name and an int status, settable field by field or all at
 * once through the four-argument constructor. Instances are Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Merchant implements Serializable {
	private static final long serialVersionUID = 1L;
	private String licenseCode;
	private String licenseName;
	/**
	 * Defaults to 0 when the no-arg constructor is used.
	 */
	private int status;
	private String userName;

	public Merchant() {
	}

	/**
	 * The arguments run name, code, user name, status, not the field declaration order; all three
	 * leading ones are Strings, so swapping licenseName and licenseCode at a call site still
	 * compiles.
	 */
	public Merchant(String licenseName, String licenseCode, String userName, int status) {
		this.licenseName = licenseName;
		this.licenseCode = licenseCode;
		this.userName = userName;
		this.status = status;
	}

	public String getLicenseCode() {
		return licenseCode;
	}

	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	public String getLicenseName() {
		return licenseName;
	}

	public void setLicenseName(String licenseName) {
		this.licenseName = licenseName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
