/*
 * Serializable bean of an int goodsId, a double goodsPrice and four strings: title, goodsDesc,
 * image and saleNumber.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsDesc;
	private int goodsId;
	/**
	 * goodsPrice is a binary double, so a price such as 0.1 is held as its nearest double, and
	 * summing prices can show digits beyond the cent.
	 */
	private double goodsPrice;
	private String image;
	/**
	 * saleNumber is text, unlike goodsId, so it cannot be used in arithmetic without parsing.
	 */
	private String saleNumber;
	private String title;

	public Goods() {
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSaleNumber() {
		return saleNumber;
	}

	public void setSaleNumber(String saleNumber) {
		this.saleNumber = saleNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
