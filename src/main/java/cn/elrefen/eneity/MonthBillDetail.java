/*
 * Holds one repayment entry (method, time, type and amount) as strings fixed at construction. Only
 * getters exist, so the values cannot change afterwards.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MonthBillDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String backWay;
	private String backTime;
	private String backType;
	private String backMoneny;
	
	public String getBackWay() {
		return backWay;
	}
	public String getBackTime() {
		return backTime;
	}
	public String getBackType() {
		return backType;
	}
	public String getBackMoneny() {
		return backMoneny;
	}
	/**
	 * All four parameters are Strings, so passing them in the wrong order still compiles.
	 */
	public MonthBillDetail(String backWay, String backTime, String backType, String backMoneny) {
		super();
		this.backWay = backWay;
		this.backTime = backTime;
		this.backType = backType;
		this.backMoneny = backMoneny;
	}
}
