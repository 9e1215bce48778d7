/*
 * Models one item line within an order: item id, title, attributes, quantity, unit price, paid
 * amount, image path and the tid of the order it belongs to, all kept as Strings. The getters and
 * setters only read and write their fields. toString prints every field in declaration order, for
 * logging or debugging. The class adds no arithmetic, so any link between quantity, price and paid
 * amount is left to callers.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class OrderGoods implements Serializable {
	
	/**
	 * Fixed at 1L, so serialized items stay readable across compatible changes; changing it makes
	 * earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String buyAttr;         //购买的商品属性值
	private String commission;
	private String goodWeight;
	private String goodsAttr;
	private String goodsId;			//商品id 物品编号
	/**
	 * Quantity and unit price are Strings; the class never multiplies them, so payAmount is not
	 * derived from them and may disagree with their product.
	 */
	private String goodsNumber;		//订货数量
	private String goodsPrice;      //单价 商品售价
	private String goodsTitle;			//商品标题 物品名称
	private String imgSmall;        //图片地址
	private String marketPrice;
	private String o_id;            //微店orderid
	private String op_id;
	private String orefund;
	private String payAmount;       //金额
	/**
	 * Several items can carry the same tid, one per item in a multi-item order; nothing here
	 * checks or enforces that grouping.
	 */
	private String tid;			    //订单编号，（订单中多个商品，每个商品所在的订单id）
	private String versionNum;
	
	public String getBuyAttr() {
		return buyAttr;
	}
	public void setBuyAttr(String buyAttr) {
		this.buyAttr = buyAttr;
	}
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getGoodWeight() {
		return goodWeight;
	}
	public void setGoodWeight(String goodWeight) {
		this.goodWeight = goodWeight;
	}
	public String getGoodsAttr() {
		return goodsAttr;
	}
	public void setGoodsAttr(String goodsAttr) {
		this.goodsAttr = goodsAttr;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsNumber() {
		return goodsNumber;
	}
	public void setGoodsNumber(String goodsNumber) {
		this.goodsNumber = goodsNumber;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public String getGoodsTitle() {
		return goodsTitle;
	}
	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}
	public String getImgSmall() {
		return imgSmall;
	}
	public void setImgSmall(String imgSmall) {
		this.imgSmall = imgSmall;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getO_id() {
		return o_id;
	}
	public void setO_id(String o_id) {
		this.o_id = o_id;
	}
	public String getOp_id() {
		return op_id;
	}
	public void setOp_id(String op_id) {
		this.op_id = op_id;
	}
	public String getOrefund() {
		return orefund;
	}
	public void setOrefund(String orefund) {
		this.orefund = orefund;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}
	/**
	 * String concatenation turns unset fields into the text "null", for example goodsId=null; a
	 * new field only appears in this output if it is added here by hand.
	 */
	@Override
	public String toString() {
		return "OrderGoods [buyAttr=" + buyAttr + ", commission=" + commission + ", goodWeight=" + goodWeight
				+ ", goodsAttr=" + goodsAttr + ", goodsId=" + goodsId + ", goodsNumber=" + goodsNumber + ", goodsPrice="
				+ goodsPrice + ", goodsTitle=" + goodsTitle + ", imgSmall=" + imgSmall + ", marketPrice=" + marketPrice
				+ ", o_id=" + o_id + ", op_id=" + op_id + ", orefund=" + orefund + ", payAmount=" + payAmount + ", tid="
				+ tid + ", versionNum=" + versionNum + "]";
	}
	
	
}
