/*
 * Serializable option with a code, an id, a name and an int isChosed value, all stored as given.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ShopType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private int id;
	/**
	 * Reads 0 until set; no range is enforced, so callers decide which values count as chosen.
	 */
	private int isChosed;
	private String name;

	public ShopType() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsChosed() {
		return isChosed;
	}

	public void setIsChosed(int isChosed) {
		this.isChosed = isChosed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
