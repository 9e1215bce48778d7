/*
 * Serializable bean of a name, an img_path string and an int isChosed flag.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class GuiGeType2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String img_path;
	/**
	 * isChosed starts at 0 after the no-arg constructor and accepts any int.
	 */
	private int isChosed;
	private String name;

	public GuiGeType2() {
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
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
