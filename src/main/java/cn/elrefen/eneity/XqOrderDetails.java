/*
 * Serializable per-goods entry listing a goods id, image, name, quantity, price and
 * specifiCationsName, all as strings. It is the element type of the details list in XqOrderManage.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class XqOrderDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String goodsImg;
	private String goodsName;
	/**
	 * Quantity and price are strings, so a line total such as 2 at 9.90 must be parsed and
	 * multiplied by the caller: 2 × 9.90 = 19.80.
	 */
	private String goodsNum;
	private String goodsPrice;
	private String specifiCationsName;

	public XqOrderDetails() {
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getSpecifiCationsName() {
		return specifiCationsName;
	}

	public void setSpecifiCationsName(String specifiCationsName) {
		this.specifiCationsName = specifiCationsName;
	}
}
