/*
 * Describes one loan by a customer: customer name and phone, amount, time, channel code and name,
 * merchant id and name, and a profit figure, plus an int id and an ordering number. The accessors
 * store and return values unchanged.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class LoanLowerCustomerRecord implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int id;
	/**
	 * This is a plain int, so a record whose order was never set reads 0.
	 */
	private int order;
	private String name;
	private String phone;
	/**
	 * Amount, time and profit are held as Strings and nothing parses them here. Any sorting or
	 * arithmetic needs the caller to convert them and to handle malformed text.
	 */
	private String loanAmt;
	private String loanTime;
	private String channl;
	private String channlName;
	private String merId;
	private String merchantname;
	private String profit;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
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
	public String getLoanAmt() {
		return loanAmt;
	}
	public void setLoanAmt(String loanAmt) {
		this.loanAmt = loanAmt;
	}
	public String getLoanTime() {
		return loanTime;
	}
	public void setLoanTime(String loanTime) {
		this.loanTime = loanTime;
	}
	public String getChannl() {
		return channl;
	}
	public void setChannl(String channl) {
		this.channl = channl;
	}
	public String getChannlName() {
		return channlName;
	}
	public void setChannlName(String channlName) {
		this.channlName = channlName;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getMerchantname() {
		return merchantname;
	}
	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}
	public String getProfit() {
		return profit;
	}
	public void setProfit(String profit) {
		this.profit = profit;
	}
	
	
}
