/*
 * Holds one repayment record as a plain serializable bean: card and holder details, amounts and
 * fees, a pre-bound agreement number, cashback fields and several order numbers, each reached
 * through a matching getter and setter. No method computes or checks anything, and every setter
 * stores its argument as given. Rules on ranges, formats or consistency between fields therefore
 * have to be kept by the callers that fill and read the record. Amounts and fees are int, while
 * rate and outPayRate are String and feeRate is int, so the fields are read in different ways.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * 还款记录实体类
 */
public class RepayMentRecord implements Serializable {
	/**
	 * Fixed at 1 so Java serialization still reads streams written before compatible field
	 * changes; changing it makes earlier serialized records fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until set, so a fresh object cannot be told apart from one whose id really is 0.
	 */
	private int id; // ID
	private String merId; // 商户号
	private String accountCode; // 卡号
	private String goodsName; // 商品名称
	private String inBankName; // 银行名
	private String inCardNo; // 银行账号
	private String inCardAccount; // 账号属性
	private String inCardPhone; // 预留手机号
	private String inCardCert; // 身份证号
	private String inCardYxq; // 有效期
	private String inCardCvv; // CVV
	/**
	 * As an int it has no fractional part, so a decimal amount must already be scaled to a whole
	 * unit before it is set, and values above 2147483647 cannot be held.
	 */
	private int inSettleAmount; // 交易金额
	/**
	 * Stored apart from inSettleAmount; nothing here derives one from the other, so whoever sets
	 * them must keep the two consistent.
	 */
	private int payCharge; // 所需手续费

	private String outBindAgreeNo; // 预绑定协议号
	private int outOrderAmount; // 订单金额
	/**
	 * Kept as text, unlike the int feeRate, so using it as a number means parsing it and handling
	 * a null or malformed value.
	 */
	private String outPayRate; // 出款费率

	private String areas;
	private int oneFee;
	private String rate;
	/**
	 * A free string; no set of allowed values is enforced here.
	 */
	private String backStatus; // 返现状态
	private String remark;

	/**
	 * The four order-number fields are independent strings, and setting one never touches the
	 * others.
	 */
	private String xf_orderNo;
	private String xfp_orderNo;
	private String hk_orderNo;
	private String hkp_orderNo;
	private String backType;
	/**
	 * A String rather than a date type, so ordering or comparing times depends on the format
	 * callers write.
	 */
	private String createTime;
	/**
	 * These int fields read 0 when never set.
	 */
	private int backAmt;
	private int feeRate;
	private int qdFee;
	private int cb;

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public int getQdFee() {
		return qdFee;
	}

	public void setQdFee(int qdFee) {
		this.qdFee = qdFee;
	}

	public int getOneFee() {
		return oneFee;
	}

	public void setOneFee(int oneFee) {
		this.oneFee = oneFee;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getInBankName() {
		return inBankName;
	}

	public void setInBankName(String inBankName) {
		this.inBankName = inBankName;
	}

	public String getInCardNo() {
		return inCardNo;
	}

	public void setInCardNo(String inCardNo) {
		this.inCardNo = inCardNo;
	}

	public String getInCardAccount() {
		return inCardAccount;
	}

	public void setInCardAccount(String inCardAccount) {
		this.inCardAccount = inCardAccount;
	}

	public String getInCardPhone() {
		return inCardPhone;
	}

	public void setInCardPhone(String inCardPhone) {
		this.inCardPhone = inCardPhone;
	}

	public String getInCardCert() {
		return inCardCert;
	}

	public void setInCardCert(String inCardCert) {
		this.inCardCert = inCardCert;
	}

	public String getInCardYxq() {
		return inCardYxq;
	}

	public void setInCardYxq(String inCardYxq) {
		this.inCardYxq = inCardYxq;
	}

	public String getInCardCvv() {
		return inCardCvv;
	}

	public void setInCardCvv(String inCardCvv) {
		this.inCardCvv = inCardCvv;
	}

	public int getInSettleAmount() {
		return inSettleAmount;
	}

	public void setInSettleAmount(int inSettleAmount) {
		this.inSettleAmount = inSettleAmount;
	}

	public int getPayCharge() {
		return payCharge;
	}

	public void setPayCharge(int payCharge) {
		this.payCharge = payCharge;
	}

	public String getOutBindAgreeNo() {
		return outBindAgreeNo;
	}

	public void setOutBindAgreeNo(String outBindAgreeNo) {
		this.outBindAgreeNo = outBindAgreeNo;
	}

	public int getOutOrderAmount() {
		return outOrderAmount;
	}

	public void setOutOrderAmount(int outOrderAmount) {
		this.outOrderAmount = outOrderAmount;
	}

	public String getOutPayRate() {
		return outPayRate;
	}

	public void setOutPayRate(String outPayRate) {
		this.outPayRate = outPayRate;
	}

	public String getAreas() {
		return areas;
	}

	public void setAreas(String areas) {
		this.areas = areas;
	}

	public String getBackStatus() {
		return backStatus;
	}

	public void setBackStatus(String backStatus) {
		this.backStatus = backStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getXf_orderNo() {
		return xf_orderNo;
	}

	public void setXf_orderNo(String xf_orderNo) {
		this.xf_orderNo = xf_orderNo;
	}

	public String getXfp_orderNo() {
		return xfp_orderNo;
	}

	public void setXfp_orderNo(String xfp_orderNo) {
		this.xfp_orderNo = xfp_orderNo;
	}

	public String getHk_orderNo() {
		return hk_orderNo;
	}

	public void setHk_orderNo(String hk_orderNo) {
		this.hk_orderNo = hk_orderNo;
	}

	public String getHkp_orderNo() {
		return hkp_orderNo;
	}

	public void setHkp_orderNo(String hkp_orderNo) {
		this.hkp_orderNo = hkp_orderNo;
	}

	public String getBackType() {
		return backType;
	}

	public void setBackType(String backType) {
		this.backType = backType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getBackAmt() {
		return backAmt;
	}

	public void setBackAmt(int backAmt) {
		this.backAmt = backAmt;
	}

	public int getFeeRate() {
		return feeRate;
	}

	public void setFeeRate(int feeRate) {
		this.feeRate = feeRate;
	}

	public int getCb() {
		return cb;
	}

	public void setCb(int cb) {
		this.cb = cb;
	}

}
