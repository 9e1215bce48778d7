/*
 * Carries one payment order as a Serializable bean: plain fields with matching getters and
 * setters, no validation and no logic, so any value, null included, is stored as given.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class AkyOrder implements Serializable {
	/**
	 * Serialized copies load only while this number matches; change it only if older saved orders
	 * should be rejected.
	 */
	private static final long serialVersionUID = 1L;
    //流水单编号
	private String transSeqId;
	//订单金额
	private String transAmt;
	private String gateId;
	//服务器订单ID
	private String tid;
	private String merId;
	private String mobile;
	/**
	 * Boxed Long, so an unset id reads back as null, and unboxing it into a long throws
	 * NullPointerException.
	 */
	private Long order_id;
	//费率
	private String transFee;
	private String user_phone;
	//易生商户ID
	private String userId;
	//订单生成结果(00:成功；01:失败)
	private String transStat;
	//结算类型(0 T0结算；1 T1结算；)
	private String liqType;
	//订单支付失败原因
	private String failCase;
	//请求次数
	private int requestCount;
	public Long getOrder_id() {
		return order_id;
	}
	public void setOrder_id(Long order_id) {
		this.order_id = order_id;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTransSeqId() {
		return transSeqId;
	}
	public void setTransSeqId(String transSeqId) {
		this.transSeqId = transSeqId;
	}
	/**
	 * Amount and fee are text, so callers must parse them before any arithmetic; no format is
	 * checked here.
	 */
	public String getTransAmt() {
		return transAmt;
	}
	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}
	public String getGateId() {
		return gateId;
	}
	public void setGateId(String gateId) {
		this.gateId = gateId;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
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
	/**
	 * mobile and user_phone are separate fields; setting one never updates the other.
	 */
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTransFee() {
		return transFee;
	}
	public void setTransFee(String transFee) {
		this.transFee = transFee;
	}
	public String getFailCase() {
		return failCase;
	}
	public void setFailCase(String failCase) {
		this.failCase = failCase;
	}
	/**
	 * An int, so an order whose count was never set reports 0.
	 */
	public int getRequestCount() {
		return requestCount;
	}
	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}
	
}
