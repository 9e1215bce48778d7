/*
 * Carries one plan record: amounts and fees, the plan's location, card and bank, creation and
 * spending times, status fields, merchant, agent and organisation identifiers, and three spare
 * text fields. Every amount is kept as a String, so callers parse values before any arithmetic and
 * format them back when storing; the class itself performs no calculation. Accessors store and
 * return values unchanged and may be called in any order.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Most
 * edits to fields or non-private methods change it and break reading of older serialized copies.
 */
public class ZnhPlan implements Serializable {
	/**
	 * 智能划账方案表id
	 */
	private int  id;
	/**
	 * 方案实际金额
	 */
	private String totalMoney;
	
	private String planType;
	
	private String planProvince;
	
	private String planCity;
	
	private String planCityCode;
	
	/**
	 * 方案卡卡号
	 */
	private String  cardNo;
	/**
	 * 方案卡所属银行
	 */
	private String bank;
	/**
	 * 方案创建时间
	 */
	private String createTime;
	/**
	 * 信用卡ID
	 */
	private String creditCardId;
	
	/**
	 * planStatus and status are separate fields; setting one leaves the other untouched.
	 */
	private String planStatus;
	
	private String exnted1; //备用
	
	private String exnted2; //备用
	
	private String exnted3; //备用
	/**
	 * 方案编号
	 */
	private  String planNo;
	
	/**
	 * 总金额
	 */
	private String rzMoney;
	
	/**
	 * 方案手续费
	 */
	private String rzProcedures;
	
	
	/**
	 * 消费时间
	 */
	private  String znhTime;
	
	/**
	 *  消费方案列表
	 */
	private String znhNumberOfPeriodsList;

	/**
	 *  最终到质押卡的钱
	 */
	private String zzmoney;
	/**
	 * 升级服务费
	 */
	private String serviceCharge;

	/**
	 *  商户编号
	 */
	private String merId;

	/**
	 *  商户姓名
	 */
	private String merName;

	/**
	 *  代理id
	 */
	private String agentId;

	private String orgNo;

	private String hkmoney;
	/**
	 * 是否为重点商户
	 * 0不是，1是
	 */
	private String status;

	/**
	 * int, so a record whose id was never set reports 0.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public String getPlanProvince() {
		return planProvince;
	}

	public void setPlanProvince(String planProvince) {
		this.planProvince = planProvince;
	}

	public String getPlanCity() {
		return planCity;
	}

	public void setPlanCity(String planCity) {
		this.planCity = planCity;
	}

	public String getPlanCityCode() {
		return planCityCode;
	}

	public void setPlanCityCode(String planCityCode) {
		this.planCityCode = planCityCode;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreditCardId() {
		return creditCardId;
	}

	public void setCreditCardId(String creditCardId) {
		this.creditCardId = creditCardId;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public String getExnted1() {
		return exnted1;
	}

	public void setExnted1(String exnted1) {
		this.exnted1 = exnted1;
	}

	public String getExnted2() {
		return exnted2;
	}

	public void setExnted2(String exnted2) {
		this.exnted2 = exnted2;
	}

	public String getExnted3() {
		return exnted3;
	}

	public void setExnted3(String exnted3) {
		this.exnted3 = exnted3;
	}

	public String getPlanNo() {
		return planNo;
	}

	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}

	/**
	 * rzMoney and rzProcedures have same-named String fields in ZnhPlanSong, so a plan's values
	 * can be passed to each period with a plain set call and no conversion.
	 */
	public String getRzMoney() {
		return rzMoney;
	}

	public void setRzMoney(String rzMoney) {
		this.rzMoney = rzMoney;
	}

	public String getRzProcedures() {
		return rzProcedures;
	}

	public void setRzProcedures(String rzProcedures) {
		this.rzProcedures = rzProcedures;
	}

	public String getZnhTime() {
		return znhTime;
	}

	public void setZnhTime(String znhTime) {
		this.znhTime = znhTime;
	}

	/**
	 * The value is one String rather than a collection, so any item structure inside it is fixed
	 * by the code that writes it. ZnhPlanSong has a field with the same name and type, so the text
	 * can be copied across unchanged.
	 */
	public String getZnhNumberOfPeriodsList() {
		return znhNumberOfPeriodsList;
	}

	public void setZnhNumberOfPeriodsList(String znhNumberOfPeriodsList) {
		this.znhNumberOfPeriodsList = znhNumberOfPeriodsList;
	}

	public String getZzmoney() {
		return zzmoney;
	}

	public void setZzmoney(String zzmoney) {
		this.zzmoney = zzmoney;
	}

	public String getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(String serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public void setOrgNo(String orgNo) {
		this.orgNo = orgNo;
	}

	public String getHkmoney() {
		return hkmoney;
	}

	public void setHkmoney(String hkmoney) {
		this.hkmoney = hkmoney;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Takes the flag as text with no trim applied, so "1" and " 1" are stored as different values.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
