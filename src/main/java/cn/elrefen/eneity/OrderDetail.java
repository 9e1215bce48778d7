/*
 * Holds one order record as plain string fields: order number, payment and order status, money
 * amounts, creation, payment and update times, buyer and seller names, the receiver's address,
 * logistics, invoice and refund markers, and a separate set of cash totals. Every accessor reads
 * or writes its field directly, with no parsing, conversion or validation. Amounts and times
 * therefore stay strings exactly as a caller set them, and any arithmetic or date handling is left
 * to callers. Implementing Serializable lets whole records be serialized as one object.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

//淘宝订单详情
public class OrderDetail implements Serializable {
	
	/**
	 * Fixed at 1L, so serialized copies stay readable after compatible field changes; changing the
	 * value makes Java serialization reject earlier copies with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String tid; 			//订单编号
	private String status;			//付款状态
	private String payStatus;       //支付状态
	/**
	 * Money values such as this one are Strings, so the class cannot add or compare them; callers
	 * must parse them and handle null when a value was never set.
	 */
	private String goodsAmount;		//商品总额
	private String shippingAmount;	        //运费总额
	private String amount;			//金额
	/**
	 * The whole item detail of the order is kept in one String; this class fixes no format for it
	 * and never splits it into separate items.
	 */
	private String goodsOrderDetail ; //微店正式提供的订单详情
	private String gmtCreate;	    //创建时间
	private String payTime;	        //付款时间
	private String buyNick;			//买家用户名
	private String sellerNick;      //卖家昵称
	private String buyerNote;		//买家留言备注
	private String receiver;		//收货人姓名
	private String province;        //收货地址所在省
	private String city;			//所在城市
	private String district;        //收货地址所在县
	private String address;         //收货地址详情
	private String zipCode;         //收货人邮编
	private String mobile;			//手机号码
	private String gmtModify;       //更新时间
	private String tradeSrc;        //交易来源
	private String complaintStatus;  //投诉状态
	private String creditRateStatus;  //评价状态
	private String trefund;           //退款标示
	private String isInvoice;           //是否开发票
	private String originalAmount;   //原来的支付金额
	private String logisticsStatus;    //淘宝物流状态
	/**
	 * Underscored names such as op_id and r_id carry through to their accessors, so
	 * reflection-based bean mapping sees properties named op_id and r_id, and renaming a getter or
	 * setter changes that name.
	 */
	private String op_id;
	private String r_id;
	private String totalGoodsNum;  //商品数量
	private String sendGoodsDate;
	private String logisticsDefName;
	private String shippingOrderNo;  //微店-物流单号
	
	/**
	 * Three more amount strings kept apart from goodsAmount, shippingAmount and amount; this class
	 * never relates them to each other, so any total has to be worked out by the caller.
	 */
	private String totalCash;
	private String totalZhnbamount;
	private String paidCash;
	/**
	 * Its accessors are getrStatus and setrStatus, which bean introspection resolves to a property
	 * named rStatus; capitalising the r would change that property name.
	 */
	private String rStatus;	
	private String refundId;
	
	public String getTotalGoodsNum() {
		return totalGoodsNum;
	}
	public void setTotalGoodsNum(String totalGoodsNum) {
		this.totalGoodsNum = totalGoodsNum;
	}
	public String getSendGoodsDate() {
		return sendGoodsDate;
	}
	public void setSendGoodsDate(String sendGoodsDate) {
		this.sendGoodsDate = sendGoodsDate;
	}
	public String getLogisticsDefName() {
		return logisticsDefName;
	}
	public void setLogisticsDefName(String logisticsDefName) {
		this.logisticsDefName = logisticsDefName;
	}
	
	public String getShippingOrderNo() {
		return shippingOrderNo;
	}
	public void setShippingOrderNo(String shippingOrderNo) {
		this.shippingOrderNo = shippingOrderNo;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getOp_id() {
		return op_id;
	}
	public void setOp_id(String op_id) {
		this.op_id = op_id;
	}
	/**
	 * These accessors use t_id, which is declared just below them; Java lets a field be declared
	 * anywhere in the class body, so its position does not affect use.
	 */
	public String getT_id() {
		return t_id;
	}
	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	private String t_id;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getGoodsAmount() {
		return goodsAmount;
	}
	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}
	public String getShippingAmount() {
		return shippingAmount;
	}
	public void setShippingAmount(String shippingAmount) {
		this.shippingAmount = shippingAmount;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public String getBuyNick() {
		return buyNick;
	}
	public void setBuyNick(String buyNick) {
		this.buyNick = buyNick;
	}
	public String getSellerNick() {
		return sellerNick;
	}
	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}
	public String getBuyerNote() {
		return buyerNote;
	}
	public void setBuyerNote(String buyerNote) {
		this.buyerNote = buyerNote;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getGmtModify() {
		return gmtModify;
	}
	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}
	public String getTradeSrc() {
		return tradeSrc;
	}
	public void setTradeSrc(String tradeSrc) {
		this.tradeSrc = tradeSrc;
	}
	public String getComplaintStatus() {
		return complaintStatus;
	}
	public void setComplaintStatus(String complaintStatus) {
		this.complaintStatus = complaintStatus;
	}
	public String getCreditRateStatus() {
		return creditRateStatus;
	}
	public void setCreditRateStatus(String creditRateStatus) {
		this.creditRateStatus = creditRateStatus;
	}
	/**
	 * trefund is kept as a String marker; this class gives no fixed set of values, so callers
	 * decide what counts as refunded.
	 */
	public String getTrefund() {
		return trefund;
	}
	public void setTrefund(String trefund) {
		this.trefund = trefund;
	}
	public String getIsInvoice() {
		return isInvoice;
	}
	public void setIsInvoice(String isInvoice) {
		this.isInvoice = isInvoice;
	}
	public String getOriginalAmount() {
		return originalAmount;
	}
	public void setOriginalAmount(String originalAmount) {
		this.originalAmount = originalAmount;
	}
	public String getLogisticsStatus() {
		return logisticsStatus;
	}
	public void setLogisticsStatus(String logisticsStatus) {
		this.logisticsStatus = logisticsStatus;
	}
	public String getTotalCash() {
		return totalCash;
	}
	public void setTotalCash(String totalCash) {
		this.totalCash = totalCash;
	}
	public String getTotalZhnbamount() {
		return totalZhnbamount;
	}
	public void setTotalZhnbamount(String totalZhnbamount) {
		this.totalZhnbamount = totalZhnbamount;
	}
	public String getPaidCash() {
		return paidCash;
	}
	public void setPaidCash(String paidCash) {
		this.paidCash = paidCash;
	}
	public String getGoodsOrderDetail() {
		return goodsOrderDetail;
	}
	public void setGoodsOrderDetail(String goodsOrderDetail) {
		this.goodsOrderDetail = goodsOrderDetail;
	}
	public String getR_id() {
		return r_id;
	}
	public void setR_id(String r_id) {
		this.r_id = r_id;
	}
	/**
	 * Like every accessor here, it returns the stored reference unchanged, so an unset field comes
	 * back as null.
	 */
	public String getrStatus() {
		return rStatus;
	}
	public void setrStatus(String rStatus) {
		this.rStatus = rStatus;
	}
	public String getRefundId() {
		return refundId;
	}
	public void setRefundId(String refundId) {
		this.refundId = refundId;
	}
}
