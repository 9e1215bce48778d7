/*
 * Serializable bean of an attrValue and an isChose string; isChose is text, not a boolean, so
 * callers compare its value as a string.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class GoodsStyleS implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attrValue;
	private String isChose;

	public GoodsStyleS() {
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	public String getIsChose() {
		return isChose;
	}

	public void setIsChose(String isChose) {
		this.isChose = isChose;
	}
}
