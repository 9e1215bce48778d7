/*
 * Serializable entry with a goods id, attribute ids, a quantity, a unit price, an image, an
 * isSelect value and a title, stored and returned without validation.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ShopCarGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsAttrIds;
	private String goodsId;
	private int goodsNumber;
	/**
	 * goodsNumber and goodsPrice are the only numeric fields and read 0 and 0.0 until set; no line
	 * total is kept, so callers compute it.
	 */
	private double goodsPrice;
	private long id;
	private String image;
	/**
	 * isSelect is text, not a boolean or int, so callers compare it as a string.
	 */
	private String isSelect;
	private String title;

	public ShopCarGoods() {
	}

	public String getGoodsAttrIds() {
		return goodsAttrIds;
	}

	public void setGoodsAttrIds(String goodsAttrIds) {
		this.goodsAttrIds = goodsAttrIds;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
