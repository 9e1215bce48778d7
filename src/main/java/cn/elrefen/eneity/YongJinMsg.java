/*
 * Carries one record that combines account data (number, type, balances, status), merchant, agent
 * and organisation identifiers, rate and commission values, a trade amount with order numbers, and
 * trade and check times. Each setter stores its argument as given and each getter returns it, with
 * no checks or conversion. Fields mix snake_case and camelCase, and bean tools take property names
 * from the accessors, so getFreeze_balance maps to freeze_balance while getOrgorderNo maps to
 * orgorderNo.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class YongJinMsg implements Serializable {
	
	/**
	 * Fixed at 1, so fields can be added without breaking reads of earlier serialized copies; the
	 * new fields then read back as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive int, so an unset id reads as 0 and cannot be told apart from an id of 0.
	 */
	private int id;
	
	private String accountNo;
	
	private String accountType;
	
	private String freeze_balance;
	
	/**
	 * balance is a float while freeze_balance above is text, so comparing or subtracting them
	 * requires parsing freeze_balance first. An unset balance reads 0.0.
	 */
	private float balance;
	
	private String org_no;
	
	private String status;
	
	private String agent_no;
	
	//商户号
	private String merchant_no;
	
	//商户编号
	private String merchant_code;
	
	private String merchant_type;
	
	// 费率
	private String rate;
	
	/**
	 * Held as text like rate and amt, so any sum has to parse each value before doing arithmetic.
	 */
	private String commission;// 佣金
	
	private String link_phone;
	
	private String isAuthentication;

	/**
	 * The setter keeps the Date object it is given, not a copy, so later changes the caller makes
	 * to that object show up through getTradeTime. The same holds for checkTime.
	 */
	private Date tradeTime;

	private Date checkTime;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getFreeze_balance() {
		return freeze_balance;
	}

	public void setFreeze_balance(String freeze_balance) {
		this.freeze_balance = freeze_balance;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getOrg_no() {
		return org_no;
	}

	public void setOrg_no(String org_no) {
		this.org_no = org_no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAgent_no() {
		return agent_no;
	}

	public void setAgent_no(String agent_no) {
		this.agent_no = agent_no;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMerchant_no() {
		return merchant_no;
	}

	public void setMerchant_no(String merchant_no) {
		this.merchant_no = merchant_no;
	}

	public String getMerchant_code() {
		return merchant_code;
	}

	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}

	public String getMerchant_type() {
		return merchant_type;
	}

	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getHighMerId() {
		return highMerId;
	}

	public void setHighMerId(String highMerId) {
		this.highMerId = highMerId;
	}

	/**
	 * Declared after its accessors. A Java method may use a field declared later in the class, so
	 * this placement changes nothing at run time; the same goes for chnlMerId and the fields below
	 * it.
	 */
	private String highMerId;
	
	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getChnlMerId() {
		return chnlMerId;
	}

	public void setChnlMerId(String chnlMerId) {
		this.chnlMerId = chnlMerId;
	}

	public String getMerchant_cn_name() {
		return merchant_cn_name;
	}

	public void setMerchant_cn_name(String merchant_cn_name) {
		this.merchant_cn_name = merchant_cn_name;
	}

	public String getLink_phone() {
		return link_phone;
	}

	public void setLink_phone(String link_phone) {
		this.link_phone = link_phone;
	}

	private String chnlMerId;
	
	private String merchant_cn_name;
	
	// 交易金额
	private String amt;
	
	private String remark;
	
	private String orderNo;
	
	private String orgorderNo;
	
	private String org_merchant_cn_name;
	
	private String famt;
	
	private String fanyType;

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrgorderNo() {
		return orgorderNo;
	}

	public void setOrgorderNo(String orgorderNo) {
		this.orgorderNo = orgorderNo;
	}

	public String getOrg_merchant_cn_name() {
		return org_merchant_cn_name;
	}

	public void setOrg_merchant_cn_name(String org_merchant_cn_name) {
		this.org_merchant_cn_name = org_merchant_cn_name;
	}

	public String getFamt() {
		return famt;
	}

	public void setFamt(String famt) {
		this.famt = famt;
	}

	public String getFanyType() {
		return fanyType;
	}

	public void setFanyType(String fanyType) {
		this.fanyType = fanyType;
	}

	public Date getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}

	public Date getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}
}
