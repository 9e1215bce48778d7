/*
 * Serializable holder for an entry with an id, merName, phone and a list of detail objects,
 * created empty and filled through setters.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class AkyGroupBuy implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Elements are typed as Object, so readers must cast them; the setter stores the given list
	 * itself, and the field starts null.
	 */
	private List<Object> akyGroupBuyDetailsList;
	private String id;
	private String merName;
	private String phone;

	public AkyGroupBuy() {
	}

	public List<Object> getAkyGroupBuyDetailsList() {
		return akyGroupBuyDetailsList;
	}

	public void setAkyGroupBuyDetailsList(List<Object> akyGroupBuyDetailsList) {
		this.akyGroupBuyDetailsList = akyGroupBuyDetailsList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
