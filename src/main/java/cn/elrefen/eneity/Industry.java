/*
 * Serializable bean pairing a menuId with a menuName, both strings that stay null until their
 * setters are called.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Industry implements Serializable {
	private static final long serialVersionUID = 1L;
	private String menuId;
	private String menuName;

	public Industry() {
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
