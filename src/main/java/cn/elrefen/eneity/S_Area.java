/*
 * Serializable pair of a code and a region name, used as a plain value holder with no lookup or
 * validation.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class S_Area implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String regionName;

	public S_Area() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
