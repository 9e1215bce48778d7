/*
 * Serializable bean pairing a provinceName with an isc string, filled through either constructor
 * or the setters.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ChoseProvince implements Serializable {
	private static final long serialVersionUID = 1L;
	private String isc;
	private String provinceName;

	public ChoseProvince() {
	}

	/**
	 * Arguments come as provinceName then isc, the reverse of the field declarations.
	 */
	public ChoseProvince(String provinceName, String isc) {
		this.provinceName = provinceName;
		this.isc = isc;
	}

	public String getIsc() {
		return isc;
	}

	public void setIsc(String isc) {
		this.isc = isc;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
