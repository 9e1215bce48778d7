/*
 * Serializable bean of fifteen string fields, such as amount, salary, cars, houseProperty,
 * socialSecurity, accumulationFund and sendType, with no constructor arguments. Every value,
 * including numeric-looking ones like amount and salary, is held as text and passed through its
 * setter unchanged, so parsing, defaults and checks happen outside this class. A new instance has
 * every field null.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class DaiKuanParms implements Serializable {
	private static final long serialVersionUID = 1L;
	private String accumulationFund;
	/**
	 * amount and salary are strings, so a value such as 5000 has to be parsed, for example with
	 * Integer.parseInt, before any comparison; parsing null or blank text throws
	 * NumberFormatException.
	 */
	private String amount;
	private String cars;
	/**
	 * createTime is text here, unlike the Date-typed createTime in CjRecord, so no time zone or
	 * format is applied.
	 */
	private String createTime;
	private String gbankRecord;
	private String goods;
	private String hasCriedCard;
	private String houseProperty;
	/**
	 * The underscores in limTime_gr and yyzz_time carry into their accessor names, giving the bean
	 * properties limTime_gr and yyzz_time.
	 */
	private String limTime_gr;
	private String salary;
	private String sbankRecord;
	private String sendType;
	private String socialSecurity;
	private String workTime;
	private String yyzz_time;

	public DaiKuanParms() {
	}

	public String getAccumulationFund() {
		return accumulationFund;
	}

	public void setAccumulationFund(String accumulationFund) {
		this.accumulationFund = accumulationFund;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGbankRecord() {
		return gbankRecord;
	}

	public void setGbankRecord(String gbankRecord) {
		this.gbankRecord = gbankRecord;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getHasCriedCard() {
		return hasCriedCard;
	}

	public void setHasCriedCard(String hasCriedCard) {
		this.hasCriedCard = hasCriedCard;
	}

	public String getHouseProperty() {
		return houseProperty;
	}

	public void setHouseProperty(String houseProperty) {
		this.houseProperty = houseProperty;
	}

	public String getLimTime_gr() {
		return limTime_gr;
	}

	public void setLimTime_gr(String limTime_gr) {
		this.limTime_gr = limTime_gr;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getSbankRecord() {
		return sbankRecord;
	}

	public void setSbankRecord(String sbankRecord) {
		this.sbankRecord = sbankRecord;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getSocialSecurity() {
		return socialSecurity;
	}

	public void setSocialSecurity(String socialSecurity) {
		this.socialSecurity = socialSecurity;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getYyzz_time() {
		return yyzz_time;
	}

	public void setYyzz_time(String yyzz_time) {
		this.yyzz_time = yyzz_time;
	}
}
