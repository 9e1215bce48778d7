/*
 * Holds a short summary of one order as five Strings: number, time, status, total price and item
 * count. It can be built empty and filled through setters, or filled all at once through the
 * five-argument constructor. No value is parsed or checked.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Orders implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String orderNum;     //订单编号，一个订单可能包含多个商品，orderNum对应多个商品
	private String orderTime;    //订单时间
	private String orderStute;   //订单状态
	private String orderPrice;     //Orders总价格
	private String goodsNum;    //商品数量

	/**
	 * No-argument constructor leaves all five fields null; it is the one reflection-based tools
	 * can use before calling the setters.
	 */
	public Orders(){
		
	}
	
	/**
	 * All five parameters are Strings, so passing them in the wrong order still compiles and
	 * silently stores, for example, a price in the time field.
	 */
	public Orders(String orderNum, String orderTime, String orderStute,
			String orderPrice, String goodsNum) {
		this.orderNum = orderNum;
		this.orderTime = orderTime;
		this.orderStute = orderStute;
		this.orderPrice = orderPrice;
		this.goodsNum = goodsNum;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderStute() {
		return orderStute;
	}

	public void setOrderStute(String orderStute) {
		this.orderStute = orderStute;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	
}
