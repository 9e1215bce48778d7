/*
 * Serializable category entry with a name, an int id and an int isChosed value, both ints reading
 * 0 until set. No range or uniqueness checks are made.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class XqProductCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String categoryName;
	private int id;
	private int isChosed;

	public XqProductCategory() {
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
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
}
