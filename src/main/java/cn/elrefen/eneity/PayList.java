/*
 * Represents one payment transaction: creation date and time, login name, order and transaction
 * numbers, amount, fee, type, status, settlement mode, failure text, payer account and channel.
 * Most fields are plain get and set pairs. The order time is not kept on its own, because its
 * getter rebuilds it from the creation date and time each time it is called. Unlike the other
 * classes in this package it does not implement Serializable.
 */
package cn.elrefen.eneity;

public class PayList {

	/**
	 * Left out of the full constructor, so it is null until setAcq_response_msg is called.
	 */
	private String acq_response_msg; // 交易返回说明
	private String orderTime; // 交易时间关联创建日期createDate;创建时间createTime；

	private String createDate; // 创建日期
	private String createTime; // 创建时间
	private String loginId; // 客户端登陆的用户名
	private String transSeqId; // 订单号
	private String credNo; // 交易流水
	private String ordRemark; // 订单备注
	private String transAmt; // 交易金额
	private String transFee; // 手续费
	private String transType; // 交易类型
	private String transStat; // 交易状态
	private String liqType; // 清算模式
	private String failRemark; // 失败返回信息
	private String acctId; 	 // 付款账号
	private String acctName; // 付款人客户名
	private String clientModel; // 平台终端号
	private String gateId; // 通道ID
	private String gateName; // 通道名称

	public String getAcq_response_msg() {
		return acq_response_msg;
	}

	public void setAcq_response_msg(String acq_response_msg) {
		this.acq_response_msg = acq_response_msg;
	}

	/**
	 * Rebuilds orderTime on every call by joining createDate and createTime with no separator, and
	 * stores the result in the field, so a value passed to setOrderTime is replaced on the next
	 * read. With createDate "AB" and createTime "12" it returns "AB12". A null part becomes the
	 * text "null", so createDate "AB" with no time gives "ABnull".
	 */
	public String getOrderTime() {
		return orderTime = createDate + createTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * The no-argument constructor leaves every field null, so getOrderTime on a fresh object
	 * returns "nullnull".
	 */
	public PayList() {

	}

	/**
	 * Takes 17 Strings in a fixed order that matches the field list from createDate to gateName;
	 * since all share one type, a swapped argument compiles without error.
	 */
	public PayList(String createDate, String createTime, String loginId, String transSeqId, String credNo,
			String ordRemark, String transAmt, String transFee, String transType, String transStat, String liqType,
			String failRemark, String acctId, String acctName, String clientModel, String gateId, String gateName) {

		this.createDate = createDate;
		this.createTime = createTime;
		this.loginId = loginId;
		this.transSeqId = transSeqId;
		this.credNo = credNo;
		this.ordRemark = ordRemark;
		this.transAmt = transAmt;
		this.transFee = transFee;
		this.transType = transType;
		this.transStat = transStat;
		this.liqType = liqType;
		this.failRemark = failRemark;
		this.acctId = acctId;
		this.acctName = acctName;
		this.clientModel = clientModel;
		this.gateId = gateId;
		this.gateName = gateName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getTransSeqId() {
		return transSeqId;
	}

	public void setTransSeqId(String transSeqId) {
		this.transSeqId = transSeqId;
	}

	public String getCredNo() {
		return credNo;
	}

	public void setCredNo(String credNo) {
		this.credNo = credNo;
	}

	public String getOrdRemark() {
		return ordRemark;
	}

	public void setOrdRemark(String ordRemark) {
		this.ordRemark = ordRemark;
	}

	public String getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}

	public String getTransFee() {
		return transFee;
	}

	public void setTransFee(String transFee) {
		this.transFee = transFee;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getTransStat() {
		return transStat;
	}

	public void setTransStat(String transStat) {
		this.transStat = transStat;
	}

	public String getLiqType() {
		return liqType;
	}

	public void setLiqType(String liqType) {
		this.liqType = liqType;
	}

	public String getFailRemark() {
		return failRemark;
	}

	public void setFailRemark(String failRemark) {
		this.failRemark = failRemark;
	}

	public String getAcctId() {
		return acctId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getAcctName() {
		return acctName;
	}

	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}

	public String getClientModel() {
		return clientModel;
	}

	public void setClientModel(String clientModel) {
		this.clientModel = clientModel;
	}

	public String getGateId() {
		return gateId;
	}

	public void setGateId(String gateId) {
		this.gateId = gateId;
	}

	public String getGateName() {
		return gateName;
	}

	public void setGateName(String gateName) {
		this.gateName = gateName;
	}

}
