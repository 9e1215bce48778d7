/*
 * Holds one picture record: an int id, a picture type and a storage path, with plain accessors and
 * constructors.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Picture implements Serializable{

	private int id; //编号
	private String PictureType; //照片类型
	private String PictureAddress;//照片路径

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPictureType() {
		return PictureType;
	}

	public void setPictureType(String pictureType) {
		PictureType = pictureType;
	}

	public String getPictureAddress() {
		return PictureAddress;
	}

	public void setPictureAddress(String pictureAddress) {
		PictureAddress = pictureAddress;
	}

	/**
	 * Sets only the type and the path, so id stays 0 until setId is called.
	 */
	public Picture(String pictureType, String pictureAddress) {
		super();
		PictureType = pictureType;
		PictureAddress = pictureAddress;
	}

	public Picture() {
		super();
	} 

}
