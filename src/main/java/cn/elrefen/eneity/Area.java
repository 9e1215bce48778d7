/*
 * Serializable holder for an area's name and its isChose flag, both Strings that start null.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Area implements Serializable {
	private static final long serialVersionUID = 1L;
	private String areaName;
	/**
	 * Text, not a boolean, so selection is read by comparing strings.
	 */
	private String isChose;

	public Area() {
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getIsChose() {
		return isChose;
	}

	public void setIsChose(String isChose) {
		this.isChose = isChose;
	}
}
