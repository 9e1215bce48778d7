/*
 * Serializable bean of a cityName and a String id, both null until set; the id is text, not a
 * number.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cityName;
	private String id;

	public City() {
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
