/*
 * Holds a merchant's profile (identity, fee rates, settlement switches, upline and channel
 * contacts, team counts and withdrawal limits) as strings in a Serializable bean. Every getter and
 * setter only reads or writes its own field, with no parsing or checks, so unset values are null
 * and numbers and flags arrive as text. Most fields are declared below the accessors; Java
 * resolves fields regardless of their position in the class, so moving declarations changes
 * nothing.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * 易生用户信息
 * 
 */
public class AkyUserInfo implements Serializable {

	/**
	 * Serialized copies load only while this stays 1; change it only when old stored profiles must
	 * no longer load.
	 */
	private static final long serialVersionUID = 1L;
    // 商户证件号
	private String certId;
	// userId
	private String merId;
	// merUserId
	private String loginId;

	// 商户名称
	private String merName;
	// 法人姓名
	private String corpName;
	// 商户类型0:个体工商户1:企业
	private String merType;
	// 商户类型
	private String merTypeName;
	// T0签约费率
	private String feeRateT0;
	// T1签约费率
	private String feeRateT1;
	
	/**
	 * Has no field comment; like the rest it is an uninterpreted string.
	 */
	private String tgSmSum;
	
	//云闪付费率
	private String DebitFeeRateT0;
	//云闪付T1费率
	private String DebitFeeRateT1;

	// 注册时间
	private String openDate;

	public String getTgSmSum() {
		return tgSmSum;
	}

	public void setTgSmSum(String tgSmSum) {
		this.tgSmSum = tgSmSum;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	/**
	 * The field comment lists codes "0" and "1"; merTypeName is set separately, so nothing keeps
	 * the code and its name in agreement.
	 */
	public String getMerType() {
		return merType;
	}

	public void setMerType(String merType) {
		this.merType = merType;
	}

	public String getMerTypeName() {
		return merTypeName;
	}

	public void setMerTypeName(String merTypeName) {
		this.merTypeName = merTypeName;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	/**
	 * chnlId, chnlName and chnlMp are declared near the end of the class; a field used inside a
	 * method may appear later in the source.
	 */
	public String getChnlId() {
		return chnlId;
	}

	public void setChnlId(String chnlId) {
		this.chnlId = chnlId;
	}

	public String getChnlName() {
		return chnlName;
	}

	public void setChnlName(String chnlName) {
		this.chnlName = chnlName;
	}

	public String getChnlMp() {
		return chnlMp;
	}

	public void setChnlMp(String chnlMp) {
		this.chnlMp = chnlMp;
	}

	/**
	 * Rates are strings with no unit or scale enforced; parse them at the caller, for example with
	 * new BigDecimal, before computing a fee.
	 */
	public String getFeeRateT0() {
		return feeRateT0;
	}

	public void setFeeRateT0(String feeRateT0) {
		this.feeRateT0 = feeRateT0;
	}

	public String getFeeRateT1() {
		return feeRateT1;
	}

	public void setFeeRateT1(String feeRateT1) {
		this.feeRateT1 = feeRateT1;
	}

	public String getDebitFeeRateT0() {
		return DebitFeeRateT0;
	}

	/**
	 * No this. is needed: the parameter starts lowercase and the field uppercase, so they are
	 * different names; renaming the parameter to match the field would make this line assign the
	 * parameter to itself.
	 */
	public void setDebitFeeRateT0(String debitFeeRateT0) {
		DebitFeeRateT0 = debitFeeRateT0;
	}

	public String getDebitFeeRateT1() {
		return DebitFeeRateT1;
	}

	public void setDebitFeeRateT1(String debitFeeRateT1) {
		DebitFeeRateT1 = debitFeeRateT1;
	}

	public String getFeeRateLiq1() {
		return feeRateLiq1;
	}

	public void setFeeRateLiq1(String feeRateLiq1) {
		this.feeRateLiq1 = feeRateLiq1;
	}

	public String getFeeRateLiq2() {
		return feeRateLiq2;
	}

	public void setFeeRateLiq2(String feeRateLiq2) {
		this.feeRateLiq2 = feeRateLiq2;
	}

	public String getFeeRateLiq3() {
		return feeRateLiq3;
	}

	public void setFeeRateLiq3(String feeRateLiq3) {
		this.feeRateLiq3 = feeRateLiq3;
	}

	public String getFeeRateCredit() {
		return feeRateCredit;
	}

	public void setFeeRateCredit(String feeRateCredit) {
		this.feeRateCredit = feeRateCredit;
	}

	public String getTotAmtT1() {
		return totAmtT1;
	}

	public void setTotAmtT1(String totAmtT1) {
		this.totAmtT1 = totAmtT1;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	/**
	 * Per the field comment "1" means yes; compare as a string, since nothing here converts it to
	 * a boolean.
	 */
	public String getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getT0Stat() {
		return t0Stat;
	}

	public void setT0Stat(String t0Stat) {
		this.t0Stat = t0Stat;
	}

	public String getT1Stat() {
		return t1Stat;
	}

	public void setT1Stat(String t1Stat) {
		this.t1Stat = t1Stat;
	}

	public String getLiqStat() {
		return liqStat;
	}

	public void setLiqStat(String liqStat) {
		this.liqStat = liqStat;
	}

	public String getFaceImgUrl() {
		return faceImgUrl;
	}

	public void setFaceImgUrl(String faceImgUrl) {
		this.faceImgUrl = faceImgUrl;
	}

	public String getIsFirstTrans() {
		return isFirstTrans;
	}

	public void setIsFirstTrans(String isFirstTrans) {
		this.isFirstTrans = isFirstTrans;
	}

	public String getHighMerId() {
		return highMerId;
	}

	public void setHighMerId(String highMerId) {
		this.highMerId = highMerId;
	}

	public String getHighMerName() {
		return highMerName;
	}

	public void setHighMerName(String highMerName) {
		this.highMerName = highMerName;
	}

	public String getHighMerMp() {
		return highMerMp;
	}

	public void setHighMerMp(String highMerMp) {
		this.highMerMp = highMerMp;
	}



	public String getTgRecordSumLev2() {
		return tgRecordSumLev2;
	}

	public void setTgRecordSumLev2(String tgRecordSumLev2) {
		this.tgRecordSumLev2 = tgRecordSumLev2;
	}

	public String getPosUseAmt() {
		return posUseAmt;
	}

	public void setPosUseAmt(String posUseAmt) {
		this.posUseAmt = posUseAmt;
	}

	public String getBjStockNum() {
		return bjStockNum;
	}

	public void setBjStockNum(String bjStockNum) {
		this.bjStockNum = bjStockNum;
	}

	public String getTgBalSum() {
		return tgBalSum;
	}

	public void setTgBalSum(String tgBalSum) {
		this.tgBalSum = tgBalSum;
	}

	public String getTgRecordSum() {
		return tgRecordSum;
	}

	public void setTgRecordSum(String tgRecordSum) {
		this.tgRecordSum = tgRecordSum;
	}

	public String getTgRecordSumLev1() {
		return tgRecordSumLev1;
	}

	public void setTgRecordSumLev1(String tgRecordSumLev1) {
		this.tgRecordSumLev1 = tgRecordSumLev1;
	}

	/**
	 * Reverse of isAuthentication and isFirstTrans: the field comment gives "1" as not set and "0"
	 * as set, so a check for "1" means the password is still missing.
	 */
	public String getIsSetTransPwd() {
		return isSetTransPwd;
	}

	public void setIsSetTransPwd(String isSetTransPwd) {
		this.isSetTransPwd = isSetTransPwd;
	}

	/**
	 * Per the field comment "1" marks a channel merchant; the flag is stored independently of
	 * whether chnlId is filled.
	 */
	public String getIsChnl() {
		return isChnl;
	}

	public void setIsChnl(String isChnl) {
		this.isChnl = isChnl;
	}

	public String getMinLiqAmt() {
		return minLiqAmt;
	}

	public void setMinLiqAmt(String minLiqAmt) {
		this.minLiqAmt = minLiqAmt;
	}

	/**
	 * Stored apart from minLiqAmt; nothing here ensures the minimum does not exceed the maximum,
	 * so a caller relying on that must compare parsed values.
	 */
	public String getMaxLiqAmt() {
		return maxLiqAmt;
	}

	public void setMaxLiqAmt(String maxLiqAmt) {
		this.maxLiqAmt = maxLiqAmt;
	}

	// T1提现手续费
	private String feeRateLiq1;
	// T0提现手续费
	private String feeRateLiq2;
	/**
	 * Has no field comment, unlike the two withdrawal fees before it.
	 */
	private String feeRateLiq3;
	// 年费（元/年）
	private String feeRateCredit;	
	// t1未结算金额
	private String totAmtT1;

	// 是否实名认证(信息完善)0否 1是
	private String isAuthentication;
	// 是否授权T0
	private String t0Stat;
	// 是否是T1清算
	private String t1Stat;
	// 是否开启结算
	private String liqStat;
	// 上级商户ID
	private String highMerId;
	// 上级商户名称
	private String highMerName;
	// 上级手机号
	private String highMerMp;
	
	// 渠道商户ID
	private String chnlId;
	// 渠道商户名称
	private String chnlName;
	// 渠道商户手机号
	private String chnlMp;
	// 分润金额
	private String tgBalSum;
	// 用户头像url
	private String faceImgUrl;
	// 是否是首次交易 0否 1是
	private String isFirstTrans;
	// POS机表数量
	private String bjStockNum;
	// 一级团队人数
	private String tgRecordSumLev1;
	// 二及团队人数
	private String tgRecordSumLev2;
	// POS机开通（个）
	private String posUseAmt;
	/**
	 * Not derived from tgRecordSumLev1 and tgRecordSumLev2; each is set on its own, so no sum is
	 * maintained.
	 */
	private String tgRecordSum;

	// 是否设置交易密码1为未设置，0为已设置
	private String isSetTransPwd;

	// 是否是渠道商户0否1是
	private String isChnl;
	
	//最小提款限额
	private String minLiqAmt;
	
	//最大提款限额
	private String maxLiqAmt;
	
}
