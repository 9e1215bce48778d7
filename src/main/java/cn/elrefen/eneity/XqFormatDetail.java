/*
 * Serializable node of a tree: a specificationsName, an int isChosed and a list of child nodes of
 * this same type.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class XqFormatDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int isChosed;
	private String specificationsName;
	/**
	 * Null or empty means a leaf; serializing a node walks every descendant through this list, so
	 * the list itself must be serializable.
	 */
	private List<XqFormatDetail> xqFormatDetails;

	public XqFormatDetail() {
	}

	public int getIsChosed() {
		return isChosed;
	}

	public void setIsChosed(int isChosed) {
		this.isChosed = isChosed;
	}

	public String getSpecificationsName() {
		return specificationsName;
	}

	public void setSpecificationsName(String specificationsName) {
		this.specificationsName = specificationsName;
	}

	public List<XqFormatDetail> getXqFormatDetails() {
		return xqFormatDetails;
	}

	public void setXqFormatDetails(List<XqFormatDetail> xqFormatDetails) {
		this.xqFormatDetails = xqFormatDetails;
	}
}
