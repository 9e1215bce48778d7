/*
 * Serializable bean of an attrName and a goodsStyle string with a long id, which is 0 until set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class GoodsStyleB implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attrName;
	private String goodsStyle;
	/**
	 * A long keeps the full 64-bit range, so ids beyond the int limit fit here.
	 */
	private long id;

	public GoodsStyleB() {
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getGoodsStyle() {
		return goodsStyle;
	}

	public void setGoodsStyle(String goodsStyle) {
		this.goodsStyle = goodsStyle;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
