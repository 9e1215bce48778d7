/*
 * Serializable bean of a goodsNo and a price as strings, plus an int chosed flag.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class CurrencyType implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * chosed is 0 until set; no range is enforced, so any int is accepted.
	 */
	private int chosed;
	private String goodsNo;
	private String price;

	public CurrencyType() {
	}

	public int getChosed() {
		return chosed;
	}

	public void setChosed(int chosed) {
		this.chosed = chosed;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
