/*
 * Serializable bean holding one imgLarge string, null until setImgLarge stores a value.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class GoodsGallery implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgLarge;

	public GoodsGallery() {
	}

	public String getImgLarge() {
		return imgLarge;
	}

	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}
}
