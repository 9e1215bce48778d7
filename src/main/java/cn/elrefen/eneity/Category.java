/*
 * Serializable bean pairing a catCode with a catName, both strings that stay null until their
 * setters are called.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private String catCode;
	private String catName;

	public Category() {
	}

	public String getCatCode() {
		return catCode;
	}

	public void setCatCode(String catCode) {
		this.catCode = catCode;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
