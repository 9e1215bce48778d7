/*
 * Carries one shared-merchant entry: a transaction date, merchant info text, the registered
 * merchant's id, name and phone, a type name and two flags. All of these are strings behind plain
 * getters and setters that store values unchanged, with no checks.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * 分享商家信息
 */
public class ShareMerchant implements Serializable {
	/**
	 * A fixed serialization version keeps stored or transmitted objects readable after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String transDate;

	private String merInfo;

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getMerInfo() {
		return merInfo;
	}

	public void setMerInfo(String merInfo) {
		this.merInfo = merInfo;
	}

	public String getRegMerId() {
		return regMerId;
	}

	public void setRegMerId(String regMerId) {
		this.regMerId = regMerId;
	}

	public String getRegMerName() {
		return regMerName;
	}

	public void setRegMerName(String regMerName) {
		this.regMerName = regMerName;
	}

	public String getRegMobile() {
		return regMobile;
	}

	public void setRegMobile(String regMobile) {
		this.regMobile = regMobile;
	}

	public String getIsFirstTrans() {
		return isFirstTrans;
	}

	public void setIsFirstTrans(String isFirstTrans) {
		this.isFirstTrans = isFirstTrans;
	}

	public String getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getMerTypeName() {
		return merTypeName;
	}

	public void setMerTypeName(String merTypeName) {
		this.merTypeName = merTypeName;
	}
	/**
	 * These fields are declared below the accessors; Java resolves them anywhere in the class
	 * body, so their position has no effect.
	 */
	private String regMerId;
	private String regMerName;
	private String regMobile;
	private String merTypeName;
	/**
	 * Both flags are strings, so callers compare them as text, and an unset flag is null rather
	 * than false.
	 */
	private String isAuthentication;
	private String isFirstTrans; 

}
