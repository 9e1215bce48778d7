/*
 * Holds one month's bill summary as strings: month, year, cycle date, amount and a display value.
 * Getters and setters expose each value after construction.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class MonthBill implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String month;
	private String year;
	private String circleDate;
	private String moneny;
	private String show;
	
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getCircleDate() {
		return circleDate;
	}
	public void setCircleDate(String circleDate) {
		this.circleDate = circleDate;
	}
	public String getMoneny() {
		return moneny;
	}
	public void setMoneny(String moneny) {
		this.moneny = moneny;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	/**
	 * As the only constructor, it removes Java's implicit no-argument one, so every instance needs
	 * all five values. Month comes before year in the argument order.
	 */
	public MonthBill(String month, String year, String circleDate, String moneny, String show) {
		this.month = month;
		this.year = year;
		this.circleDate = circleDate;
		this.moneny = moneny;
		this.show = show;
	}
	
	
}
