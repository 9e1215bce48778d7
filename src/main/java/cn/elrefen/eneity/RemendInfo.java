/*
 * Serializable bundle of several count values plus a search flag, set and read field by field with
 * no derived values or cross-field checks.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class RemendInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every count is a String, so an unset count reads as null rather than zero, and any
	 * arithmetic needs parsing by the caller.
	 */
	private String byCount;
	private String fcCount;
	private String hjCount;
	private String orderCount;
	private String teamCount;
	private String zsCount;
	/**
	 * The only primitive field, so it reads false until set; its getter is named isSearch, giving
	 * the bean property name search.
	 */
	private boolean search;
	private String ztOrderCount;

	public RemendInfo() {
	}

	public String getByCount() {
		return byCount;
	}

	public void setByCount(String byCount) {
		this.byCount = byCount;
	}

	public String getFcCount() {
		return fcCount;
	}

	public void setFcCount(String fcCount) {
		this.fcCount = fcCount;
	}

	public String getHjCount() {
		return hjCount;
	}

	public void setHjCount(String hjCount) {
		this.hjCount = hjCount;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(String teamCount) {
		this.teamCount = teamCount;
	}

	public String getZsCount() {
		return zsCount;
	}

	public void setZsCount(String zsCount) {
		this.zsCount = zsCount;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public String getZtOrderCount() {
		return ztOrderCount;
	}

	public void setZtOrderCount(String ztOrderCount) {
		this.ztOrderCount = ztOrderCount;
	}
}
