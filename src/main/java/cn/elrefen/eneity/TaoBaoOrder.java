/*
 * Represents one affiliate order row: order and product identity, shop, quantity, money amounts,
 * ratios, fees, subsidy data, times, category, source and ad slot, each with a plain getter and
 * setter. Every amount, ratio and time is held as a String, so the class keeps values exactly as
 * received and leaves parsing, rounding and validation to its callers. Only id and number are int.
 * Setters never check or convert their input.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * 淘宝客订单
 */
public class TaoBaoOrder implements Serializable {
	/**
	 * An explicit version keeps previously serialized orders readable when fields are added or
	 * removed compatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Reads 0 until set.
	 */
	private int id;
	/**
	 * The underscore carries into getPlatform_id and setPlatform_id, so bean-based tools see the
	 * property as platform_id.
	 */
	private String platform_id; // 平台 id

	private String orderNumber; // 订单编号
	private String productId; // 商品ID
	private String productInformation; // 商品信息
	private String ownShop; // 所属店铺
	/**
	 * The only numeric field besides id; it cannot be null and reads 0 when unset.
	 */
	private int number; // 件数
	/**
	 * Amounts stay text, so summing or comparing them needs parsing, for example with BigDecimal,
	 * after a null or empty value has been handled.
	 */
	private String price;// 订单金额
	private String paymentAmount;// 付款金额
	private String orderStatus; // 订单状态
	private String orderType; // 订单类型

	private String dealingPlatform; // 成交平台
	private String serviceSource;// 服务来源

	private String estimatedIncome;// 预估收入
	private String effectEstimate; // 效果预估
	private String feesServices; // 技术服务费
	/**
	 * Ratios are kept in whatever form the source gives; no percent conversion happens here.
	 */
	private String subsidyRatio; // 补贴比率

	/**
	 * Times are plain strings, so sorting them gives time order only if every value shares one
	 * fixed-width format.
	 */
	private String createTime; // 创建时间
	private String clickTime; // 点击时间
	private String settlementTime;// 结算时间
	private String categoryName;// 第一方类目名称
	/**
	 * Source and ad slot come as id and name pairs; nothing here ensures that a name matches its
	 * id.
	 */
	private String sourceId;
	private String sourceName;
	private String adSlotId;
	private String adSlotName;
	private String subsidyAmount; // 补贴金额
	private String incomeRatio; // 收入比率
	private String treasurer; // 掌柜旺旺
	private String settlementAmount; // 结算金额
	private String divisionRatio; // 分成比率

	private String commissionRatio; // 佣金比例

	private String commissionAmount; // 佣金金额

	private String subsidyType; // 补贴类型

	/**
	 * Stored apart from commissionAmount; no split between them is computed in this class.
	 */
	private String userCommission; // 用户佣金

	public String getUserCommission() {
		return userCommission;
	}

	public void setUserCommission(String userCommission) {
		this.userCommission = userCommission;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getClickTime() {
		return clickTime;
	}

	public void setClickTime(String clickTime) {
		this.clickTime = clickTime;
	}

	public String getProductInformation() {
		return productInformation;
	}

	public void setProductInformation(String productInformation) {
		this.productInformation = productInformation;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTreasurer() {
		return treasurer;
	}

	public void setTreasurer(String treasurer) {
		this.treasurer = treasurer;
	}

	public String getOwnShop() {
		return ownShop;
	}

	public void setOwnShop(String ownShop) {
		this.ownShop = ownShop;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getIncomeRatio() {
		return incomeRatio;
	}

	public void setIncomeRatio(String incomeRatio) {
		this.incomeRatio = incomeRatio;
	}

	public String getDivisionRatio() {
		return divisionRatio;
	}

	public void setDivisionRatio(String divisionRatio) {
		this.divisionRatio = divisionRatio;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getEffectEstimate() {
		return effectEstimate;
	}

	public void setEffectEstimate(String effectEstimate) {
		this.effectEstimate = effectEstimate;
	}

	public String getSettlementAmount() {
		return settlementAmount;
	}

	public void setSettlementAmount(String settlementAmount) {
		this.settlementAmount = settlementAmount;
	}

	public String getEstimatedIncome() {
		return estimatedIncome;
	}

	public void setEstimatedIncome(String estimatedIncome) {
		this.estimatedIncome = estimatedIncome;
	}

	public String getSettlementTime() {
		return settlementTime;
	}

	public void setSettlementTime(String settlementTime) {
		this.settlementTime = settlementTime;
	}

	public String getCommissionRatio() {
		return commissionRatio;
	}

	public void setCommissionRatio(String commissionRatio) {
		this.commissionRatio = commissionRatio;
	}

	public String getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(String commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public String getFeesServices() {
		return feesServices;
	}

	public void setFeesServices(String feesServices) {
		this.feesServices = feesServices;
	}

	public String getSubsidyRatio() {
		return subsidyRatio;
	}

	public void setSubsidyRatio(String subsidyRatio) {
		this.subsidyRatio = subsidyRatio;
	}

	public String getSubsidyAmount() {
		return subsidyAmount;
	}

	public void setSubsidyAmount(String subsidyAmount) {
		this.subsidyAmount = subsidyAmount;
	}

	public String getSubsidyType() {
		return subsidyType;
	}

	public void setSubsidyType(String subsidyType) {
		this.subsidyType = subsidyType;
	}

	public String getDealingPlatform() {
		return dealingPlatform;
	}

	public void setDealingPlatform(String dealingPlatform) {
		this.dealingPlatform = dealingPlatform;
	}

	public String getServiceSource() {
		return serviceSource;
	}

	public void setServiceSource(String serviceSource) {
		this.serviceSource = serviceSource;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getAdSlotId() {
		return adSlotId;
	}

	public void setAdSlotId(String adSlotId) {
		this.adSlotId = adSlotId;
	}

	public String getAdSlotName() {
		return adSlotName;
	}

	public void setAdSlotName(String adSlotName) {
		this.adSlotName = adSlotName;
	}

	/**
	 * JavaBeans introspection maps this getter to the property platform_id, the same as the field
	 * name.
	 */
	public String getPlatform_id() {
		return platform_id;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

}
